/*
 * Drives a table-booking screen for one store passed in the intent. The user picks a party size
 * and chooses between booking now and scheduling; a scheduled booking needs a date and then a time
 * slot. Choices go into the shared currentBooking, whose booking schedule is replaced or cleared
 * as the order type changes. showSlotPicker filters the store's pickup slots for the scheduled
 * weekday by their cutoff, cuts each kept slot into 15-minute pieces and offers them in a dialog.
 * The book button checks the schedule, then submitBooking fills currentBooking and opens the
 * payment screen, or the button opens login when there is no user.
 */
package com.allavik;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.goeat.user.R;
import com.allavik.component.CustomFontButton;
import com.allavik.component.CustomFontCheckBox;
import com.allavik.component.CustomFontEditTextView;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.component.PreDeliverySlotDialog;
import com.allavik.models.datamodels.SlotTime;
import com.allavik.models.datamodels.SlotTime_;
import com.allavik.models.datamodels.Store;
import com.allavik.models.datamodels.StoreClosedResult;
import com.allavik.models.responsemodels.UserDataResponse;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;
import com.allavik.utils.ScheduleDateTimePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingActivity extends BaseActivity {

    private LinearLayout aspsLayout;
    private LinearLayout scheduleOrderLayout;
    private LinearLayout scheduleDateLayout;
    private LinearLayout bookingChargeLayout;
    private CustomFontEditTextView noOfPersonEditText;
    private CustomFontCheckBox aspsCheckBox;
    private CustomFontCheckBox scheduleOrderCheckBox;
    private CustomFontTextViewTitle scheduleDateText;
    private CustomFontTextViewTitle scheduleTimeText;
    private CustomFontTextViewTitle bookingChargeText;
    private Spinner personsSpinner;
    private CustomFontButton bookButton;
    private CustomFontTextView reopenAtText;
    private CustomFontTextView slotsUnavailableText;
    /**
     * Last slot dialog built; showSlotPicker keeps it only so it can skip rebuilding while the
     * dialog is on screen.
     */
    private PreDeliverySlotDialog slotPicker;

    /**
     * Store slots for the scheduled day that passed the cutoff check, filled through addSlot and
     * cleared on each showSlotPicker call.
     */
    private ArrayList<SlotTime_> selectedSlots = new ArrayList<>();
    /**
     * 15-minute pieces cut from selectedSlots; the dialog's selected positions index into this
     * list.
     */
    private ArrayList<SlotTime_> availableSlots = new ArrayList<>();
    /**
     * Store from the "selected_store" intent extra; it is null if the extra is missing.
     */
    private Store store;
    private int offerBookingType;

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * Must run after setContentView in onCreate, because findViewById looks the ids up in the
     * inflated layout.
     */
    protected void bindViews() {
        noOfPersonEditText = (CustomFontEditTextView) findViewById(R.id.etNoOfPerson);
        bookButton = (CustomFontButton) findViewById(R.id.btnBook);
        aspsCheckBox = (CustomFontCheckBox) findViewById(R.id.cbAsps);
        scheduleOrderCheckBox = (CustomFontCheckBox) findViewById(R.id.cbScheduleOrder);
        scheduleDateText = (CustomFontTextViewTitle) findViewById(R.id.tvScheduleDate);
        scheduleTimeText = (CustomFontTextViewTitle) findViewById(R.id.tvScheduleTime);
        reopenAtText = (CustomFontTextView) findViewById(R.id.tvReopenAt);
        slotsUnavailableText = (CustomFontTextView) findViewById(R.id.tvSlotsUnavailable);
        bookingChargeText = (CustomFontTextViewTitle) findViewById(R.id.tvBookingCharge);

        aspsLayout = (LinearLayout) findViewById(R.id.llAsps);
        scheduleDateLayout = (LinearLayout) findViewById(R.id.llScheduleDate);
        scheduleOrderLayout = (LinearLayout) findViewById(R.id.llScheduleOrder);
        bookingChargeLayout = (LinearLayout) findViewById(R.id.llBookingCharge);
        personsSpinner = (Spinner) findViewById(R.id.spinnerPersons);
    }

    protected boolean isDateMissing() {
        String deliveryDate = null;
        return TextUtils.isEmpty(deliveryDate);
    }


    /**
     * All these views route to onClick; bindViews has to run first, or the fields are still null
     * here.
     */
    protected void setClickListeners() {
        bookButton.setOnClickListener(this);
        scheduleDateText.setOnClickListener(this);
        scheduleTimeText.setOnClickListener(this);
        scheduleOrderLayout.setOnClickListener(this);
        aspsLayout.setOnClickListener(this);
        aspsCheckBox.setOnClickListener(this);
        scheduleOrderCheckBox.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 16) {
                bookButton.setText(getResources().getString(R.string.text_book));
                fetchUserDetail();
            }
        }
    }

    /**
     * Marks the booking as a booking order and copies the store id, booking charge, offer booking
     * type and party size into the shared currentBooking. It then opens the payment screen with
     * delivery_type 1.
     */
    private void submitBooking(){
        currentBooking.setBookingOrder(true);
        currentBooking.setSelectedBookStoreId(store.getId());
        currentBooking.setBookingAmount(store.getBookingCharge());
        currentBooking.setOfferBookingType(store.getOfferBookingType());
        // Integer.parseInt needs the selected spinner entry, taken from the book_persons array
        // resource, to be a plain integer string; anything else throws NumberFormatException.
        currentBooking.setNoOfPerson(Integer.parseInt((String) personsSpinner.getSelectedItem()));
        Intent intent = new Intent(BookingActivity.this, PaymentActivity.class);
        intent.putExtra("PAYMENT_ACTIVITY", true);
        intent.putExtra("delivery_type", 1);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llScheduleOrder:
            case R.id.cbScheduleOrder:
                // A new ScheduleDateTimePicker replaces any previous schedule, and nothing happens
                // when the booking has no time zone. The checkboxes then follow whatever
                // isFutureBooking reports.
                if (!TextUtils.isEmpty(CurrentBooking.getInstance().getTimeZone())) {
                    ScheduleDateTimePicker scheduleDateTimePicker = new ScheduleDateTimePicker(CurrentBooking.getInstance().getTimeZone());
                    currentBooking.setBookingSchedule(scheduleDateTimePicker);
                    updateOrderType(currentBooking.isFutureBooking());
                }
                break;
            case R.id.llAsps:
            case R.id.cbAsps:
                // updateOrderType(false) clears the booking schedule and the pickup-slot flag. The
                // closed state is then recomputed for the present moment with no calendar, but
                // only when the store has a server time.
                updateOrderType(false);
                if (!TextUtils.isEmpty(store.getServerTime())) {
                    showStoreClosedState(AppUtils.getStoreClosedStatus(BookingActivity.this, store, store.getStoreTime(), store.getServerTime(), currentBooking.getTimeZone(), false, null));
                }
                break;
            case R.id.tvScheduleDate:
                showDatePicker();
                break;
            case R.id.tvScheduleTime:
                // showSlotPicker filters slots by the schedule's day of week, so a day of -1 sends
                // the user to pick a date first.
                if (currentBooking.getBookingSchedule().getDayOfWeek() == -1) {
                    showDatePicker();
                    return;
                }
                showSlotPicker();
                break;
            case R.id.btnBook:
                if (hasUserId()) {
                    if (isDateMissing()) {
                        // For a scheduled booking, the toast is shown and nothing is submitted in
                        // any of these cases: the scheduled time is earlier than now, the date or
                        // time string is empty, or the time label is empty or still shows the
                        // set-time placeholder. showDatePicker puts that placeholder back after
                        // each new date.
                        if (currentBooking.isFutureBooking() && (
                                (currentBooking.getBookingSchedule().getScheduleMillis() < currentBooking.getBookingSchedule().getCurrentMillis())
                                        || (TextUtils.isEmpty(currentBooking.getBookingSchedule().getDateString())
                                        || TextUtils.isEmpty(currentBooking.getBookingSchedule().getTimeString()) || TextUtils.equals
                                        (scheduleTimeText.getText(), getResources().getString(R.string.text_set_time))
                                        || TextUtils.isEmpty(scheduleTimeText.getText())))) {
                            AppUtils.showToast(getResources().getString(R.string.msg_plz_select_schedule_date_first),
                                    this);
                            return;
                        } else {
                            submitBooking();
                        }
                        break;
                    }
                } else {
                    // Without a user id, the button opens login instead of booking.
                    openLoginForResult(this);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so bindViews can find the views; setClickListeners and
        // setupPersonsSpinner then rely on the bound fields.
        setContentView(R.layout.activity_book_table);

        initToolbar();
        bindViews();
        setClickListeners();
        setupPersonsSpinner();

        // Every store-dependent line in onCreate sits inside the null check below.
        store = getIntent().getParcelableExtra("selected_store");
        DatePicker datePicker = (DatePicker) findViewById(R.id.date_picker);
        datePicker.setOnDateChangedListener(new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {
                // The month argument is zero-based, hence the +1: month index 2 and day 7 give
                // "3/7/" followed by the year. The schedule itself is updated only for a scheduled
                // booking.
                String selectedDate = ((i1+1)+"/"+i2+"/"+i);
                scheduleDateText.setText(selectedDate);
                if (currentBooking.isFutureBooking()) {
                    currentBooking.getBookingSchedule().setDate(i, i1, i2);
                }
            }
        });

        if (store != null) {
            offerBookingType = store.getOfferBookingType();
            // The charge row is shown only for a charge above zero, but its text is filled either
            // way.
            bookingChargeLayout.setVisibility(store.getBookingCharge() > 0 ? View.VISIBLE : View.GONE);
            bookingChargeText.setText(CurrentBooking.getInstance().getCurrency() + " " +apiManager.decimalFormat.format(store.getBookingCharge()));
            if (!TextUtils.isEmpty(CurrentBooking.getInstance().getTimeZone())) {
                // Needs a non-empty time zone; without one the booking keeps whatever schedule it
                // already had.
                ScheduleDateTimePicker scheduleDateTimePicker =
                        new ScheduleDateTimePicker(CurrentBooking.getInstance().getTimeZone());
                currentBooking.setBookingSchedule(scheduleDateTimePicker);
                currentBooking.getBookingSchedule().resetDayOfWeek();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on each resume, so the label reflects whether a user id exists when the
        // screen comes back from login.
        bookButton.setText(hasUserId() ? getResources().getString(R.string.text_book) : getResources()
                .getString(R.string.text_login));
    }

    /**
     * Produces nine consecutive 15-minute ranges formatted "hh:mm - hh:mm" in 12-hour form. With
     * onlyDinnerSlots false they start at 09:00 and run from "09:00 - 09:15" to "11:00 - 11:15".
     * With true they start at midnight, which hh prints as 12, giving "12:00 - 12:15" first.
     * showSlotPicker only writes the result to the log.
     */
    private ArrayList<String> buildTimeSlots(boolean onlyDinnerSlots) {
        ArrayList<String> slots = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("hh:mm");
        int hours = 0;
        int minutes = 0;
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, hours);
        if (!onlyDinnerSlots)
            startTime.set(Calendar.HOUR_OF_DAY, 9);
        startTime.set(Calendar.MINUTE, minutes);
        startTime.set(Calendar.SECOND, 0);

        for (int i = 0; i < 9; i++) {
            String fromTime = format.format(startTime.getTime());
            startTime.add(Calendar.MINUTE, 15);
            String toTime = format.format(startTime.getTime());
            String timeSlot = fromTime + " - " + toTime;
            slots.add(i, timeSlot);
        }
        return slots;
    }

    /**
     * Posts the user id, server token, app version and cart token with is_goeat set to the
     * user-detail endpoint. A JSONException is only logged, and the request still goes out with
     * the keys put before it.
     */
    private void fetchUserDetail() {
        AppUtils.showProgressDialog(this, false);
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("user_id", sessionManager.getUserId());
            jsonData.put("server_token", sessionManager.getServerToken());
            jsonData.put("app_version", getAppVersion());
            jsonData.put("cart_unique_token", sessionManager.getCartUniqueToken());
            jsonData.put("is_goeat", true);

        } catch (JSONException e) {
            AppLog.logException("HOME_FRAGMENT", e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class)
                .getUserDetail(ApiClient.createJsonBody(jsonData))
                .enqueue(new retrofit2.Callback<UserDataResponse>() {

                    @Override
                    public void onFailure(retrofit2.Call<UserDataResponse> call, Throwable t) {
                        AppUtils.dismissProgressDialog();
                        AppLog.logException(CheckoutActivity.class.getName(), t);
                    }

                    @Override
                    public void onResponse(retrofit2.Call<UserDataResponse> call, Response<UserDataResponse> response) {
                        if (apiManager.isSuccessful(response)) {
                            AppUtils.dismissProgressDialog();
                        }
                    }
                });
    }

    /**
     * Fills the persons spinner from the book_persons array resource; submitBooking later parses
     * the selected entry as an integer.
     */
    private void setupPersonsSpinner() {
        ArrayAdapter<CharSequence> personAdapter = ArrayAdapter.createFromResource(BookingActivity.this, R.array.book_persons, R.layout.item_spiner_persons);
        personAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        personsSpinner.setAdapter(personAdapter);
    }

    /**
     * Does nothing unless the booking is scheduled. After a date is picked, the time label goes
     * back to the placeholder, so the book check rejects until a slot is chosen again. The closed
     * state is then recomputed for the picked calendar.
     */
    private void showDatePicker() {
        if (currentBooking.isFutureBooking()) {
            currentBooking.getBookingSchedule().showDatePicker(this, new ScheduleDateTimePicker.DateSetListener() {
                @Override
                public void onDateSelected(Calendar calendar) {
                    scheduleTimeText.setText(getResources().getString(R.string.text_set_time));
                    scheduleDateText.setText(currentBooking.getBookingSchedule().getDateString());
                    showStoreClosedState(AppUtils.getStoreClosedStatus(BookingActivity.this, store, store.getStoreTime(), store.getServerTime(),
                            currentBooking.getTimeZone(), currentBooking.isFutureBooking(), currentBooking.getBookingSchedule().getCalendar()));
                }
            });
        }
    }

    private void showSlotPicker() {
        // While the dialog is showing, a second tap returns here instead of clearing
        // availableSlots, which the open dialog's callback indexes by position.
        if (slotPicker != null) {
            if (slotPicker.isShowing())
                return;

        }

        Calendar calendar = Calendar.getInstance();
        Calendar currentTime = Calendar.getInstance();
        selectedSlots.clear();
        availableSlots.clear();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyy");
        SimpleDateFormat currentTimeFormat = new SimpleDateFormat("HH:mm");
        String currentTimeString = currentTimeFormat.format(calendar.getTime());
        String lastDayString = simpleDateFormat.format(calendar.getTime());
        String deliveryDayString;

        int currentDay = currentTime.get(Calendar.DAY_OF_WEEK);

        boolean isSlotsNotAvailable = false;
        try {
            List<SlotTime> filteredDaySlot = new ArrayList<>();
            List<SlotTime> deliverySlotList = store.getPickUpSlotTime();
            for (SlotTime slot : deliverySlotList) {
                if (currentBooking.getBookingSchedule().getDayOfWeek() == slot.getDay()) {
                    // An entry for the scheduled weekday that reports no available slots shows the
                    // unavailable label and sets the flag that skips the dialog further down.
                    if (!slot.getIsSlotsAvailable()) {
                        isSlotsNotAvailable = true;
                        slotsUnavailableText.setVisibility(View.VISIBLE);
                        break;
                    }

                    for (SlotTime_ timeSlot : slot.getSlotTime()) {
                        String cutOffTime = timeSlot.getSlotEndTime();

                        // The cutoff time falls back to the slot's end time when no cutoff time is
                        // set.
                        if (!TextUtils.isEmpty(timeSlot.getSlotCutoffTime()))
                            cutOffTime = timeSlot.getSlotCutoffTime();

                        deliveryDayString = simpleDateFormat.format(currentTime.getTime());

                        long difference = 0;
                        int cutOffDays = 0;
                        // A cutoff day of -1 means none is set. The entry's own day is used
                        // instead, giving a difference of 0, because that day already equals the
                        // schedule's day of week.
                        if (timeSlot.getSlotCutoffDay() != -1)
                        {
                            cutOffDays = timeSlot.getSlotCutoffDay();
                        }
                        else
                        {
                            cutOffDays = slot.getDay();
                        }

                        difference = currentBooking.getBookingSchedule().getDayOfWeek() - cutOffDays;

                        // The cutoff moment is the schedule date moved back by the day difference,
                        // at the cutoff hour and minute. Example: scheduled day 5, cutoff day 4
                        // and cutoff "18:30" give the day before the schedule date at 18:30. The
                        // slot is kept only if now is at or before that moment.
                        long currentMillis = currentTime.getTimeInMillis();
                        Calendar calendarCutOffTime = Calendar.getInstance();
                        calendarCutOffTime.setTime(currentBooking.getBookingSchedule().getScheduleDate());
                        calendarCutOffTime.add(Calendar.DATE, -(int) difference);
                        // cutOffTime must contain a colon with numbers on both sides. Otherwise
                        // parsing throws, and the catch below ends the whole scan while keeping
                        // the slots added so far.
                        calendarCutOffTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(cutOffTime.split(":")[0]));
                        calendarCutOffTime.set(Calendar.MINUTE, Integer.parseInt(cutOffTime.split(":")[1]));
                        long cutOffMillis = calendarCutOffTime.getTimeInMillis();
                        if (currentMillis <= cutOffMillis)
                            addSlot(timeSlot);
                    }
                    // Only the first entry for the scheduled day is used
                    break;
                }
            }
        } catch (Exception e) {e.printStackTrace();}

        // Runs only when the scheduled day was not marked as having no slots.
        if (!isSlotsNotAvailable) {
            DateFormat df = new SimpleDateFormat("HH:mm");

            Calendar timeslots = Calendar.getInstance();
            timeslots.set(Calendar.HOUR_OF_DAY, 0);
            timeslots.set(Calendar.MINUTE, 0);
            timeslots.set(Calendar.SECOND, 0);



            int day = timeslots.get(Calendar.DAY_OF_MONTH);

            while (timeslots.get(Calendar.DATE) == day) {
                System.out.println(df.format(timeslots.getTime()));
                timeslots.add(Calendar.MINUTE, 30);
            }


            // Each kept slot is cut into 15-minute pieces from its start until a piece start
            // reaches its end, so the last piece may run past the end. Example: "10:00"-"10:40"
            // gives 10:00-10:15, 10:15-10:30 and 10:30-10:45.
            for (SlotTime_ timeSlot : selectedSlots) {

                String toTime = timeSlot.getSlotEndTime();

                String[] toTimeParts = toTime.split(":");

                Calendar toTimeCalendar = Calendar.getInstance();

                toTimeCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(toTimeParts[0]));
                toTimeCalendar.set(Calendar.MINUTE, Integer.valueOf(toTimeParts[1]));
                toTimeCalendar.set(Calendar.SECOND, 0);


                String fromTime = timeSlot.getSlotStartTime();

                String[] fromTimeParts = fromTime.split(":");

                Calendar fromTimeCalendar = Calendar.getInstance();
                fromTimeCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(fromTimeParts[0]));
                fromTimeCalendar.set(Calendar.MINUTE, Integer.valueOf(fromTimeParts[1]));
                fromTimeCalendar.set(Calendar.SECOND, 0);

                ArrayList<String> timeSlotList = new ArrayList<String>();

                try {

                    String startTime = timeSlot.getSlotStartTime();
                    String endTime = timeSlot.getSlotEndTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    Date slotStart = sdf.parse(startTime);
                    Date slotEnd = sdf.parse(endTime);
                    System.out.println(slotStart);
                    System.out.println(slotEnd);
                    Calendar pieceStart = Calendar.getInstance();
                    // pieceStart starts from the parsed date so it shares slotEnd's base day. A Calendar on
                    // today's date would never be before slotEnd.
                    pieceStart.setTime(slotStart);
                    pieceStart.set(Calendar.HOUR_OF_DAY, Integer.valueOf(fromTimeParts[0]));
                    pieceStart.set(Calendar.MINUTE, Integer.valueOf(fromTimeParts[1]));
                    pieceStart.set(Calendar.SECOND, 0);


                    while (pieceStart.getTime().before(slotEnd)) {
                        System.out.println(pieceStart.getTime());
                        String from = currentTimeFormat.format(pieceStart.getTime());
                        pieceStart.add(Calendar.MINUTE, 15);
                        String to = currentTimeFormat.format(pieceStart.getTime());
                        String timeSlotString = from + " - " + to;
                        timeSlotList.add(timeSlotString);



                        // Each piece copies its parent's cutoff day and time.
                        SlotTime_ slotPiece = new SlotTime_();

                        slotPiece.setSlotCutoffDay(timeSlot.getSlotCutoffDay());
                        slotPiece.setSlotCutoffTime(timeSlot.getSlotCutoffTime());
                        slotPiece.setSlotStartTime(from);
                        slotPiece.setSlotEndTime(to);

                        availableSlots.add(slotPiece);

                    }

                } catch (Exception e) {
                    // An unparsable start or end time drops only that slot's remaining pieces; the
                    // loop moves on to the next slot.
                    e.printStackTrace();
                }
                AppLog.logInfo("results Slot****", "" + timeSlotList);
            }

            AppLog.logInfo("results ****", "" + buildTimeSlots(true));

            // The dialog is built before the emptiness check, so slotPicker is replaced even when
            // it is not shown.
            slotPicker = new PreDeliverySlotDialog(BookingActivity.this, availableSlots, false) {
                @Override
                public void onSlotSelected(int position) {

                    // Position -1 means no selection and leaves the booking untouched.
                    if (position == -1)
                        return;


                    if (availableSlots != null && availableSlots.size() > 0) {
                        String fromTime, toTime;
                        // The schedule's time string becomes "start-end", while the label below
                        // shows only the start.
                        currentBooking.getBookingSchedule().setTimeString(availableSlots.get(position).getSlotStartTime() + "-" + availableSlots.get(position).getSlotEndTime());
                        fromTime = availableSlots.get(position).getSlotStartTime();

                        if (!TextUtils.isEmpty(fromTime)) {
                            String[] timeArray;
                            timeArray = fromTime.split(":");
                            if (timeArray.length == 2) {
                                // Non-digits are stripped from the hour part only, so "09:15" sets
                                // hour 9 and minute 15; a minute part with other characters
                                // throws.
                                int hour = Integer.parseInt(timeArray[0].replaceAll("[^0-9]", ""));
                                int minute = Integer.parseInt(timeArray[1]);
                                currentBooking.getBookingSchedule().setHourAndMinute(hour, minute);
                            }
                        }
                        scheduleTimeText.setText(availableSlots.get(position).getSlotStartTime());
                        // The chosen piece's bounds are also kept on currentBooking as the start
                        // and end slot times.
                        currentBooking.setStartSlotTime(availableSlots.get(position).getSlotStartTime());
                        currentBooking.setEndSlotTime(availableSlots.get(position).getSlotEndTime());
                    } else {
                        dismiss();
                    }
                }
            };


            // An empty piece list, for example when every slot's cutoff has passed, shows a toast
            // and the unavailable label instead of the dialog.
            if (availableSlots.size() <= 0) {
                AppUtils.showToast("There is no slot available at this time ", this);
                slotsUnavailableText.setVisibility(View.VISIBLE);
            } else {
                slotsUnavailableText.setVisibility(View.GONE);
                slotPicker.show();
            }
        }
    }

    private void addSlot(SlotTime_ slot_ ) {
        selectedSlots.add(slot_);
        // Any kept slot marks the booking as using pickup slots, hides the closed and
        // unavailable labels and shows the book button.
        currentBooking.setUsePickupSlot(true);
        reopenAtText.setVisibility(View.GONE);
        bookButton.setVisibility(View.VISIBLE);
        slotsUnavailableText.setVisibility(View.GONE);
    }

    private void showStoreClosedState(StoreClosedResult storeClosedResult) {
        // When the store is closed, the reopen label is shown and the book button is hidden.
        if (storeClosedResult.isStoreClosed()) {
            reopenAtText.setText(storeClosedResult.getReOpenAt());
            reopenAtText.setVisibility(View.VISIBLE);
            bookButton.setVisibility(View.GONE);
        } else {
            bookButton.setVisibility(View.VISIBLE);
            reopenAtText.setVisibility(View.GONE);
        }
    }

    /**
     * Switches both checkboxes and the date row between the two order types. Scheduling fills the
     * date and time labels from the existing schedule, or from placeholders when its strings are
     * empty. Booking now sets the schedule to null and turns off pickup slots.
     */
    private void updateOrderType(boolean isScheduleOrder) {
        if (isScheduleOrder) {
            scheduleOrderCheckBox.setChecked(true);
            aspsCheckBox.setChecked(false);
            scheduleDateLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(currentBooking.getBookingSchedule().getDateString())) {
                scheduleDateText.setText(currentBooking.getBookingSchedule().getDateString());
            } else {
                scheduleDateText.setText(getResources().getString(R.string.text_schedule_a_date));
            }
            if (!TextUtils.isEmpty(currentBooking.getBookingSchedule().getTimeString())) {
                scheduleTimeText.setText(currentBooking.getBookingSchedule().getTimeString());
            } else {
                scheduleTimeText.setText(getResources().getString(R.string.text_set_time));
            }
        } else {
            aspsCheckBox.setChecked(true);
            scheduleOrderCheckBox.setChecked(false);
            currentBooking.setBookingSchedule(null);
            currentBooking.setUsePickupSlot(false);
            scheduleDateLayout.setVisibility(View.GONE);
        }
    }
}
