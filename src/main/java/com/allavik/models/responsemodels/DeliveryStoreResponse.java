/*
 * Maps the nearest-city delivery reply: a status pair, a City record, a separate flat CityData
 * block with names, codes and coordinates, a currency sign, and the delivery and ad lists. Gson
 * fills each field from its JSON key and builds the nested CityData the same way.
 */
package com.allavik.models.responsemodels;

import com.allavik.models.datamodels.Ads;
import com.allavik.models.datamodels.City;
import com.allavik.models.datamodels.Deliveries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeliveryStoreResponse {

    @SerializedName("error_code")
    @Expose
    private int errorCode;
    @SerializedName("success")
    @Expose
    private boolean success;
    /**
     * city and cityData come from different keys and have different types. One being present says
     * nothing about whether the other is.
     */
    @SerializedName("city")
    @Expose
    private City city;
    @SerializedName("city_data")
    @Expose
    private CityData cityData;
    @SerializedName("currency_sign")
    @Expose
    private String currencySign;
    @SerializedName("deliveries")
    @Expose
    private List<Deliveries> deliveries;
    @SerializedName("ads")
    @Expose
    private List<Ads> ads;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public City getCity() {
        return city;
    }

    public CityData getCityData() {
        return cityData;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public List<Deliveries> getDeliveries() {
        return deliveries;
    }

    public List<Ads> getAds() {
        return ads;
    }

    /**
     * Declared static so that Gson can instantiate it without an outer DeliveryStoreResponse.
     */
    public static class CityData {

        @SerializedName("country")
        @Expose
        private String country;
        @SerializedName("country_code")
        @Expose
        private String countryCode;
        @SerializedName("country_code_2")
        @Expose
        private String countryCode2;
        /**
         * Three city strings are kept side by side under city1, city2 and city3, and nothing here
         * chooses between them.
         */
        @SerializedName("city1")
        @Expose
        private String city1;
        @SerializedName("city2")
        @Expose
        private String city2;
        @SerializedName("city3")
        @Expose
        private String city3;
        @SerializedName("city_code")
        @Expose
        private String cityCode;
        /**
         * Both coordinates default to 0.0 when missing, which is the real point (0, 0). These
         * values alone can't tell an absent location from one at that spot.
         */
        @SerializedName("latitude")
        @Expose
        private double latitude;
        @SerializedName("longitude")
        @Expose
        private double longitude;

        public String getCountry() {
            return country;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryCode2() {
            return countryCode2;
        }

        public String getCity1() {
            return city1;
        }

        public String getCity2() {
            return city2;
        }

        public String getCity3() {
            return city3;
        }

        public String getCityCode() {
            return cityCode;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
