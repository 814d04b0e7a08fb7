/*
 * Static helpers for an Android app: three routines judge from a store's weekly schedule whether
 * it is open at a given moment, and the rest convert units, format text, show toasts, manage one
 * shared progress dialog and start activities. The schedule routines parse a timestamp, shift it
 * by the store's time zone offset, map the weekday to 0 for Sunday through 6 for Saturday, and
 * test the first StoreTime entry for that day against its DayTime slots. The static dialog and
 * progressView fields are shared state: showProgressDialog sets both and dismissProgressDialog
 * clears both. The code-based toast helpers build a string resource name from a number and fall
 * back to that name, or to no toast, when the resource is missing.
 */
package com.allavik.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LayoutDirection;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.goeat.user.R;
import com.allavik.LoginActivity;
import com.allavik.adapters.StoreListAdapter;
import com.allavik.component.CustomCircularProgressView;
import com.allavik.models.DataTime;
import com.allavik.models.datamodels.DayTime;
import com.allavik.models.datamodels.Store;
import com.allavik.models.datamodels.StoreClosedResult;
import com.allavik.models.datamodels.StoreTime;
import com.allavik.parser.ResponseParser;
import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class AppUtils {


    /************** PRIVATE DATA **************/
    private static CustomCircularProgressView progressView;

    /**
     * Holds the dialog from showProgressDialog until dismissProgressDialog clears it; while it is
     * showing, further show calls return early, so at most one progress dialog is up at a time.
     */
    private static Dialog dialog;

    /**
     * Returns true only when the store day is flagged open full time, or when the shifted time
     * falls strictly inside the first slot of that day; a closed day, a day with no slots, a time
     * outside that slot, no entry for the day and a parse failure all return false.
     */
    public static boolean isStoreOpen(Context context, List<StoreTime> storeTimeList, String value, String timeZonevalue) {

        StoreClosedResult closedResult = new StoreClosedResult();
        closedResult.setReOpenAt(context.getResources().getString(R.string.text_open));

        try {
            // Set time zone
            Calendar userTime = Calendar.getInstance();
            // Because 'Z' is quoted as a literal, the text is read in the device's default zone;
            // adding the store zone offset below makes the Calendar fields show the store's wall
            // clock, so 12:00 input with a +02:00 zone reads 14:00.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            Date date = sdf.parse(value);

            TimeZone timeZoneX = TimeZone.getTimeZone(timeZonevalue);
            // The offset is taken at the parsed instant, so it includes daylight saving for that
            // date.
            long offset = timeZoneX.getOffset(date.getTime());

            userTime.setTimeInMillis(date.getTime() + offset);

            // DAY_OF_WEEK runs 1 for Sunday to 7 for Saturday; after the decrement Sunday is 0,
            // which is the scale compared with getDay().
            int day = userTime.get(Calendar.DAY_OF_WEEK);
            day--;

            // Only the first entry matching today's number is checked; the break after it ends the
            // loop even if more entries share the day.
            for (StoreTime time : storeTimeList) {
                if (time.getDay() == day) {
                    if (time.isStoreOpenFullTime()) return true;
                    else if (time.isStoreOpen()) {
                        if (time.getDayTime().isEmpty()) return false;
                        else {
                            for (DayTime dayTime : time.getDayTime()) {
                                String openHourMin = dayTime.getStoreOpenTime();
                                String closeHourMin = dayTime.getStoreCloseTime();

                                // Slot times are split on ':' into hour and minute; a value
                                // without ':' throws ArrayIndexOutOfBoundsException, which the
                                // ParseException handler does not catch.
                                String openTime[] = openHourMin.split(":");
                                String closeTime[] = closeHourMin.split(":");

                                //Open Time Calendar
                                Calendar openCalendar = Calendar.getInstance();
                                // Starting from userTime keeps its date and milliseconds, and only
                                // hour, minute and second are replaced, so the slot is built on
                                // the same day as the checked moment.
                                openCalendar.setTimeInMillis(userTime.getTimeInMillis());
                                openCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(openTime[0]));
                                openCalendar.set(Calendar.MINUTE, Integer.valueOf(openTime[1]));
                                openCalendar.set(Calendar.SECOND, 0);

                                //Close Time Calendar
                                Calendar closeCalendar = Calendar.getInstance();
                                closeCalendar.setTimeInMillis(userTime.getTimeInMillis());
                                closeCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(closeTime[0]));
                                closeCalendar.set(Calendar.MINUTE, Integer.valueOf(closeTime[1]));
                                closeCalendar.set(Calendar.SECOND, 0);

                                // The test is strict: with a 09:00–17:00 slot, 09:00:00 exactly
                                // and 17:00:00 exactly both fall outside it, while 09:00:01 is
                                // inside.
                                if (userTime.after(openCalendar) && userTime.before(closeCalendar)) {
                                    String openTimeAt = ResponseParser.getInstance().hourMinuteFormat.format(openCalendar.getTimeInMillis());
                                    return true;
                                } else if (userTime.before(openCalendar)) {
                                    if (TextUtils.isEmpty("")) {
                                        String openTimeAt = ResponseParser.getInstance().hourMinuteFormat.format(openCalendar.getTimeInMillis());
                                        closedResult.setTime(openTimeAt);
                                    }
                                }
                                // Only the first time slot of the day is checked
                                return false;
                            }

                        }
                    } else
                        return false;
                    break;

                }
            }
            // Reached only when no entry matches today's day number; the method then returns
            // false.
            closedResult.setStoreClosed(false);

        } catch (ParseException e) {
            // A timestamp that fails to parse is logged and the method returns false.
            AppLog.logError(StoreListAdapter.class.getName(), e);
        }
        return false;
    }

    /**
     * Works out whether the store is closed at the given time and, if so, when it can be ordered from again.
     */
    public static StoreClosedResult getStoreClosedStatus(Context context, Store store, List<StoreTime> storeTimeList, String value, String timeZonevalue, boolean isFilterSet, Calendar filterCal) {
        // The result starts with the open text and an unset closed flag; the text is replaced only
        // on the closed paths below.
        StoreClosedResult closedResult = new StoreClosedResult();
        closedResult.setReOpenAt(context.getResources().getString(R.string.text_open));

        try {
            // Set time zone
            Calendar userTime = Calendar.getInstance();

            // Only the year, day of month, day of year, month, hour and minute are copied from the
            // filter. The milliseconds stay at the current time's values.
            if (isFilterSet) {
                // Set Date and Time here
                userTime.set(Calendar.YEAR, filterCal.get(Calendar.YEAR));
                userTime.set(Calendar.DAY_OF_MONTH, filterCal.get(Calendar.DAY_OF_MONTH));
                userTime.set(Calendar.DAY_OF_YEAR, filterCal.get(Calendar.DAY_OF_YEAR));
                userTime.set(Calendar.MONTH, filterCal.get(Calendar.MONTH));
                userTime.set(Calendar.HOUR_OF_DAY, filterCal.get(Calendar.HOUR_OF_DAY));
                userTime.set(Calendar.MINUTE, filterCal.get(Calendar.MINUTE));
                userTime.set(Calendar.SECOND, 0);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                // With no timestamp or no zone, userTime keeps the device's current time, so the
                // check runs against now.
                if (null != value) {
                    Date date = sdf.parse(value);

                    if (null != timeZonevalue) {
                        TimeZone timeZone = TimeZone.getTimeZone(timeZonevalue);
                        long offset = timeZone.getOffset(date.getTime());

                        userTime.setTimeInMillis(date.getTime() + offset);
                    }
                }
            }
            int day = userTime.get(Calendar.DAY_OF_WEEK);
            day--;

            // Set only when a later slot today was found, and it selects the same-day reopening
            // message below instead of the search over following days.
            String openTimeAt = "";
            // Closed until shown otherwise is not the default here: no entry for today, or a
            // full-time day, leaves the store open.
            closedResult.setStoreClosed(false);
            for (StoreTime time : storeTimeList) {
                if (time.getDay() == day) {
                    if (time.isStoreOpenFullTime()) break;
                    else if (time.isStoreOpen()) {
                        if (time.getDayTime().isEmpty()) {
                            closedResult.setStoreClosed(true);
                            break;
                        } else {
                            // Slots are tried in list order. The first slot containing the time
                            // makes the store open, the first slot that starts later makes it
                            // closed and records its start, and a slot already over marks it
                            // closed and moves on. With slots 09:00–12:00 and 18:00–22:00 at
                            // 14:00, the first slot is over and the second gives a reopening time
                            // of 18:00.
                            for (DayTime dayTime : time.getDayTime()) {
                                String openHourMin = dayTime.getStoreOpenTime();
                                String closeHourMin = dayTime.getStoreCloseTime();

                                String openTime[] = openHourMin.split(":");
                                String closeTime[] = closeHourMin.split(":");


                                //Open Time Calendar
                                Calendar openCalendar = Calendar.getInstance();
                                openCalendar.setTimeInMillis(userTime.getTimeInMillis());
                                openCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(openTime[0]));
                                openCalendar.set(Calendar.MINUTE, Integer.valueOf(openTime[1]));
                                openCalendar.set(Calendar.SECOND, 0);

                                //Close Time Calendar
                                Calendar closeCalendar = Calendar.getInstance();
                                closeCalendar.setTimeInMillis(userTime.getTimeInMillis());
                                closeCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(closeTime[0]));
                                closeCalendar.set(Calendar.MINUTE, Integer.valueOf(closeTime[1]));
                                closeCalendar.set(Calendar.SECOND, 0);

                                // An exact match on the opening minute counts as open here. In
                                // checkStoreClosed and isStoreOpen the strict after/before test
                                // treats that moment as closed. At the closing minute, all three
                                // treat the store as closed.
                                if ((userTime.after(openCalendar) && userTime.before(closeCalendar)) || userTime.equals(openCalendar)) {
                                    closedResult.setStoreClosed(false);
                                    break;
                                } else if (userTime.before(openCalendar) && TextUtils.isEmpty(openTimeAt)) {
                                    // The start is formatted with ResponseParser's
                                    // hourMinuteFormat; the next-day branch below uses the slot's
                                    // raw string instead.
                                    openTimeAt = ResponseParser.getInstance().hourMinuteFormat.format(openCalendar.getTimeInMillis());
                                    closedResult.setStoreClosed(true);
                                    break;
                                }
                                // Reached when this slot has already ended; a later slot can still
                                // clear the flag or record a start, and if none does, openTimeAt
                                // stays empty and the following days are searched.
                                closedResult.setStoreClosed(true);


                            }
                        }
                    } else closedResult.setStoreClosed(true);
                    break;

                }
            }

            if (closedResult.isStoreClosed()) {
                if (TextUtils.isEmpty(openTimeAt)) {
                    DataTime dataTime = null;
                    // true when the next open day is open around the clock
                    boolean isStoreClose = false;
                    // The loop indexes the list by day number, so entry n must be day n. With
                    // seven entries and today Friday (5), i = 0..6 visits days 6, 0, 1, 2, 3, 4
                    // and finally 5 again.
                    for (int i = 0; i < storeTimeList.size(); i++) {

                        int openDay = day + 1 + i;
                        int findDay = openDay % 7;

                        // A full-time day needs no opening time, so a single space is stored as
                        // its time and only the weekday is shown.
                        if (storeTimeList.get(findDay).isStoreOpenFullTime()) {
                            dataTime = new DataTime(storeTimeList.get(findDay).getDay(), " ");
                            isStoreClose = true;
                            break;
                        } else if (storeTimeList.get(findDay).isStoreOpen() && !storeTimeList.get(findDay).getDayTime().isEmpty()) {
                            dataTime = new DataTime(storeTimeList.get(findDay).getDay(), storeTimeList.get(findDay).getDayTime().get(0).getStoreOpenTime());
                            break;
                        }
                    }
                    // If no day qualified, dataTime stays null and the result falls through to the
                    // closed-for-the-week text.
                    if (isStoreClose) {
                        // A stored day of 7 is folded to 0 so that adding 1 below gives a valid
                        // Calendar weekday.
                        if (dataTime.getDay() == 7) {
                            dataTime.setDay(0);
                        }
                        // Adding 1 turns the 0–6 day back into Calendar's 1–7 scale; only the
                        // weekday's display name is read afterwards, e.g. day 0 gives
                        // Calendar.SUNDAY and "Sunday" in an English locale.
                        userTime.set(Calendar.DAY_OF_WEEK, dataTime.getDay() + 1);

                        String scheduleDateTxt;

                        // Stores using pickup slots get the pre-order wording and others the
                        // schedule wording; both name only the weekday here, since the day is open
                        // around the clock.
                        if (store.isUsePickupSlots()) {
                            scheduleDateTxt = context.getResources().getString(R.string.text_pre_order_delivery) + " " + userTime.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                        } else {
                            scheduleDateTxt = context.getResources().getString(R.string.text_schedul_for) + " " + userTime.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                        }

                        closedResult.setReOpenAt(scheduleDateTxt);
                    } else if (dataTime != null) {
                        if (dataTime.getDay() == 7) {
                            dataTime.setDay(0);
                        }

                        userTime.set(Calendar.DAY_OF_WEEK, dataTime.getDay() + 1);

                        String scheduleDateTxt;

                        if (store.isUsePickupSlots()) {
                            scheduleDateTxt = context.getResources().getString(R.string.text_pre_order_delivery) + " " + userTime.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) + " " + dataTime.getTime();
                        } else {
                            scheduleDateTxt = context.getResources().getString(R.string.text_schedul_for) + " " + userTime.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) + " " + dataTime.getTime();
                        }

                        closedResult.setReOpenAt(scheduleDateTxt);
                        closedResult.setTime(dataTime.getTime());
                    } else
                        closedResult.setReOpenAt(context.getResources().getString(R.string.store_close_for_week));
                } else {
                    // The store reopens later today, so the text carries only the formatted time,
                    // with pre-order wording for pickup-slot stores and reopen wording for others.
                    String scheduleDateTxt;
                    if (store.isUsePickupSlots()) {
                        scheduleDateTxt = context.getResources().getString(R.string.text_pre_order_delivery) + " " + openTimeAt;
                    } else {
                        scheduleDateTxt = context.getResources().getString(R.string.text_reopen_at) + " " + openTimeAt;
                    }
                    closedResult.setReOpenAt(scheduleDateTxt);
                    closedResult.setTime(openTimeAt);
                }
            }
        } catch (ParseException e) {
            // On a parse failure the result is returned with whatever was set before it, including
            // the open text from the start.
            AppLog.logError(StoreListAdapter.class.getName(), e);
        }
        return closedResult;
    }

    /**
     * Like getStoreClosedStatus but without the filter, the null checks or the search over
     * following days: it sets only the closed flag and, when the time is before a slot, that
     * slot's formatted start via setTime, leaving the open text in place.
     */
    public static StoreClosedResult checkStoreClosed(Context context, List<StoreTime> storeTimeList, String value, String timeZonevalue) {
        StoreClosedResult closedResult = new StoreClosedResult();
        closedResult.setReOpenAt(context.getResources().getString(R.string.text_open));

        try {

            Calendar userTime = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            Date date = sdf.parse(value);

            TimeZone timeZone = TimeZone.getTimeZone(timeZonevalue);
            long offset = timeZone.getOffset(date.getTime());

            userTime.setTimeInMillis(date.getTime() + offset);

            int day = userTime.get(Calendar.DAY_OF_WEEK);
            day--;

            closedResult.setStoreClosed(false);
            for (StoreTime time : storeTimeList) {
                if (time.getDay() == day) {
                    if (time.isStoreOpenFullTime()) break;
                    else if (time.isStoreOpen()) {
                        if (time.getDayTime().isEmpty()) {
                            closedResult.setStoreClosed(true);
                            break;
                        } else {
                            // An ended slot marks closed and continues, a containing slot marks
                            // open and stops, and a slot starting later marks closed, records its
                            // start and stops.
                            for (DayTime dayTime : time.getDayTime()) {
                                String openHourMin = dayTime.getStoreOpenTime();
                                String closeHourMin = dayTime.getStoreCloseTime();

                                String openTime[] = openHourMin.split(":");
                                String closeTime[] = closeHourMin.split(":");

                                //Open Time Calendar
                                Calendar openCalendar = Calendar.getInstance();
                                openCalendar.setTimeInMillis(userTime.getTimeInMillis());
                                openCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(openTime[0]));
                                openCalendar.set(Calendar.MINUTE, Integer.valueOf(openTime[1]));
                                openCalendar.set(Calendar.SECOND, 0);

                                //Close Time Calendar
                                Calendar closeCalendar = Calendar.getInstance();
                                closeCalendar.setTimeInMillis(userTime.getTimeInMillis());
                                closeCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(closeTime[0]));
                                closeCalendar.set(Calendar.MINUTE, Integer.valueOf(closeTime[1]));
                                closeCalendar.set(Calendar.SECOND, 0);

                                // The strict comparison treats the exact opening and closing
                                // instants as closed.
                                if (userTime.after(openCalendar) && userTime.before(closeCalendar)) {
                                    String openTimeAt = ResponseParser.getInstance().hourMinuteFormat.format(openCalendar.getTimeInMillis());
                                    closedResult.setStoreClosed(false);
                                    break;
                                } else if (userTime.before(openCalendar)) {
                                    if (TextUtils.isEmpty("")) {
                                        String openTimeAt = ResponseParser.getInstance().hourMinuteFormat.format(openCalendar.getTimeInMillis());
                                        closedResult.setTime(openTimeAt);
                                    }
                                    closedResult.setStoreClosed(true);
                                    break;
                                } else
                                    closedResult.setStoreClosed(true);
                            }
                        }
                    } else closedResult.setStoreClosed(true);
                    // Only the first entry for today is evaluated.
                    break;
                }
            }
        } catch (ParseException e) {
            AppLog.logError(StoreListAdapter.class.getName(), e);
        }
        return closedResult;
    }

    /**
     * applyDimension returns a float and the cast truncates, so 10 dp at density 2.625 gives 26.25
     * and then 26 px.
     */
    public static int dpToPx(Context context, float valueInDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, metrics);
    }

    /**
     * Returns the drawable's own bitmap when it has one; otherwise draws it into a new ARGB_8888
     * bitmap at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) return bitmapDrawable.getBitmap();
        }
        // Drawables with no intrinsic size, such as a ColorDrawable that reports -1, get a 1x1
        // bitmap and are drawn as a single pixel.
        Bitmap bitmap = (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)     // Single color bitmap will be created of 1x1 pixel
                : Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawing needs bounds; this sets the drawable's bounds to the bitmap size, and the change
        // stays on the drawable after the call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String source) {
        // From API 24 the two-argument form is used, and FROM_HTML_MODE_LEGACY keeps the same
        // output as the older one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(source);
        }
    }

    /**
     * Builds 20 characters, each picked independently from 62 letters and digits, giving 62^20
     * possible strings.
     */
    public static String generateRandomString() {
        String AB = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        char[] text = AB.toCharArray();
        int len = 20;

        StringBuilder sb = new StringBuilder(len);
        Random r = new Random();

        for (int i = 0; i < len; i++) {
            sb.append(text[r.nextInt(text.length)]);
        }
        return sb.toString();
    }

    public static String toOrdinal(int i) {
        // Numbers ending in 11, 12 or 13 take "th" before the last-digit rule, so 11 gives "11th",
        // 112 gives "112th" and 21 gives "21st"; a negative value has a negative remainder and
        // gets "th", as in "-1th".
        if (i % 100 >= 11 && i % 100 <= 13) {
            return i + "th";
        }
        switch (i % 10) {
            case 1:
                return i + "st";
            case 2:
                return i + "nd";
            case 3:
                return i + "rd";
            default:
                return i + "th";
        }
    }

    public static double distanceBetween(LatLng startLatLng, LatLng endLatLng, boolean isMiles) {
        double distance = 0.0d;
        Location startLocation = new Location("Start");
        Location endLocation = new Location("End");
        startLocation.setLatitude(startLatLng.latitude);
        startLocation.setLongitude(startLatLng.longitude);
        endLocation.setLatitude(endLatLng.latitude);
        endLocation.setLongitude(endLatLng.longitude);
        // distanceTo returns metres; the factors turn 1609.34 m into about 1.0 mile or 1.609 km.
        distance = startLocation.distanceTo(endLocation);
        if (isMiles) distance *= 0.000621371;
        else distance *= 0.001;
        return distance;
    }


    /**
     * The spacing string is repeated verticalSpacing times once at the start, and each item then
     * follows " • " with no separator between items: ["a", "b"], 1, "\n" gives "\n • a • b". An
     * empty list returns only the spacing.
     */
    public static String buildBulletList(ArrayList<String> strings, int verticalSpacing, String space) {
        StringBuilder bulletList = new StringBuilder();
        for (int i = 0; i < verticalSpacing; i++) {
            bulletList.append(space);
        }
        for (String string : strings) {
            bulletList.append(" \u2022 ").append(string);
        }
        return bulletList.toString();
    }

    /**
     * Method is used to Logout the user and navigate him to login screen
     */
    private static void logoutAndNavigateToLogin(Context context) {
        // The session is logged out and its auth token cleared before the login screen starts, so
        // that screen sees no stored token.
        Intent intent = new Intent(context, LoginActivity.class);
        SessionManager.getSession(context).logout();
        SessionManager.getSession(context).setAuthToken("");
        context.startActivity(intent);
    }

    public static void dismissProgressDialog() {
        try {
            // Dismissal happens only when both fields are set; an exception from dismiss is logged
            // and leaves both fields as they were.
            if (dialog != null && progressView != null) {
                dialog.dismiss();
                dialog = null;
                progressView = null;
            }
        } catch (Exception e) {
            AppLog.logError("Utils", e);
        }
    }

    /**
     * Hide virtual keyboard.
     */
    public static void hideKeyboard(AppCompatActivity activity) {
        // Hiding needs the focused view's window token, so with nothing focused the call does
        // nothing.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);

        }
    }


    /**
     * Text that parses to a value above zero gives true: "0.01" is true, while "0", "-3" and "abc"
     * are false. "NaN" is not <= 0 and so returns true, and null throws NullPointerException,
     * which is not caught here.
     */
    public static boolean isPositiveNumber(String price) {
        double price1 = 0.0;
        try {
            price1 = Double.valueOf(price);
            if (price1 <= 0.0) return false;
            else return true;
        } catch (NumberFormatException exception) {
            return false;
        }
    }

    /**
     * Method is used to check whether Internet is available or not.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting also counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * The input is minutes; it is turned into whole seconds and split into hours and minutes with
     * no zero padding, so 125.9 gives 7554 s and "2 : 5".
     */
    public static String formatHoursMinutes(final double minutesPart) {
        final long dur = (long) (minutesPart * 60);
        final long hours = dur / 3600;
        final long minutes = (dur % 3600) / 60;
        return hours + " : " + minutes;
    }

    /**
     * Same split as formatHoursMinutes with unit labels: 125.9 minutes gives "2hr : 5min".
     */
    public static String formatDurationText(final double minutesPart) {
        final long dur = (long) (minutesPart * 60);
        final long hours = dur / 3600;
        final long minutes = (dur % 3600) / 60;
        return hours + "hr : " + minutes + "min";
    }

    public static void openUrl(Context context, String website) {
        String url = website;
        if (!URLUtil.isValidUrl(url)) {
            url = "http://" + website;
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // The intent starts only when some activity can handle it, so with no browser nothing
        // happens and no exception is thrown.
        if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(browserIntent);
        }
    }

    public static void setRoundRectBackground(Context ct, View v) {
        Configuration config = ct.getResources().getConfiguration();
        int direction = config.getLayoutDirection();
        // Right-to-left layouts get the mirrored shape so its rounded side stays on the correct
        // end.
        if (direction == LayoutDirection.RTL)
            v.setBackground(ct.getResources().getDrawable(R.drawable.selector_round_rect_shape_red_mirror));
        else
            v.setBackground(ct.getResources().getDrawable(R.drawable.selector_round_rect_shape_red));

    }

    /**
     * Shows the full-screen progress dialog unless it is already showing.
     */
    public static void showProgressDialog(final Context context, boolean isCancelable) {
        // Returns early while a dialog is showing, so repeated calls do not stack dialogs.
        if (dialog != null && dialog.isShowing()) return;

        // The context must be an AppCompatActivity or the cast throws; with no network, or with
        // the activity finishing, no dialog is created.
        if (isNetworkAvailable(context) && (!((AppCompatActivity) context).isFinishing())) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.circuler_progerss_bar_two);
            // A transparent background, a full-height window and zero dim leave only the progress
            // view visible over the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressView = (CustomCircularProgressView) dialog.findViewById(R.id.ivProgressBarTwo);
            progressView.startProgress();
            dialog.setCancelable(isCancelable);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setDimAmount(0);
            dialog.show();
        }
    }

    /**
     * Shows the string resource for the given error code as a toast, or the resource name if it is missing.
     */
    public static void showErrorCodeToast(int intErrorCode, Context context) {
        String errorCode = "error_code_" + intErrorCode;
        String error = errorCode;
        try {
            // getIdentifier returns 0 for a missing name, getString(0) then throws
            // NotFoundException, and the toast shows the built name, such as "error_code_42".
            int resId = context.getResources().getIdentifier(errorCode, "string", context.getPackageName());
            error = context.getResources().getString(resId);
            // These codes end the session
            if (999 == intErrorCode || 534 == intErrorCode) {
                // Logout runs only when the resource lookup succeeded, since it follows getString
                // inside the try; the toast is still shown afterwards.
                logoutAndNavigateToLogin(context);
            }
        } catch (Resources.NotFoundException exception) {
            AppLog.logInfo("Utils", errorCode);
            AppLog.logError("Utils", exception);
        }
        AppUtils.showToast(error, context);
    }

    /**
     * Shows the string resource for the given HTTP status code as a toast, or nothing if it is missing.
     */
    public static void showHttpErrorToast(int statusCode, Context context) {
        String errorCode = "http_error_" + statusCode;
        try {
            int resId = context.getResources().getIdentifier(errorCode, "string", context.getPackageName());
            // When the resource is missing, the exception skips the toast, so nothing is shown for
            // that status code.
            String error = context.getResources().getString(resId);
            AppUtils.showToast(error, context);
        } catch (Resources.NotFoundException exception) {
            AppLog.logInfo("Utils", errorCode);
            AppLog.logError("Utils", exception);
        }
    }

    /**
     * Shows the string resource for the given message code as a toast, or the resource name if it is missing.
     */
    public static void showMessageCodeToast(int messageCode, Context context) {
        String errorCode = "message_code_" + messageCode;
        String message = errorCode;
        try {
            int resId = context.getResources().getIdentifier(errorCode, "string", context.getPackageName());
            // On a missing resource the toast shows the built name, such as "message_code_7",
            // instead of a message.
            message = context.getResources().getString(resId);
        } catch (Resources.NotFoundException exception) {
            AppLog.logInfo("Utils", errorCode);
            AppLog.logError("Utils", exception);
        }
        AppUtils.showToast(message, context);
    }

    /**
     * Method is used to show the toast
     */
    public static void showToast(final String message, Context context) {
        // Uses the short duration; the message is shown as given, with no null or empty check.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
