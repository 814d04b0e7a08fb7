/*
 * Keeps one Calendar in a fixed time zone that gathers a scheduled date and time, picked through
 * Android date and time dialogs or set directly. The constructor seeds it with the current moment.
 * The date dialog's Select button writes the chosen day and reapplies the stored hour and minute.
 * The time dialog writes the hour and minute and keeps the day. dateString and dayOfWeek follow
 * each date selection, while timeString changes only when a caller invokes setTimeString or
 * updateTimeString. All getters read the same shared calendar, so what they return depends on
 * which setters and dialogs ran before.
 */
package com.allavik.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.TimePicker;

import com.goeat.user.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ScheduleDateTimePicker {

        private String tag = ScheduleDateTimePicker.class.getSimpleName();
        private DatePickerDialog datePickerDialog;
        private TimePickerDialog timePickerDialog;
        /**
         * Last hour and minute taken from the constructor or the time dialog; the date dialog
         * reapplies them, so a time set only through setHourAndMinute is replaced by these on the
         * next date selection.
         */
        private int hour = 0;
        private int minute = 0;
        private Calendar calendar;
        private String dateString ="";
        private String timeString="";
        private SimpleDateFormat dateFormat;
        private int spare = 0;
        /**
         * Stays -1 until a date is chosen or after resetDayOfWeek; otherwise 0 for Sunday through
         * 6 for Saturday, because Calendar.DAY_OF_WEEK runs from 1 to 7.
         */
        private int dayOfWeek = -1;
        private TimeZone timeZone;

        public ScheduleDateTimePicker(String timeZoneId) {
            calendar = Calendar.getInstance();
            timeZone = TimeZone.getTimeZone(timeZoneId);
            calendar.setTimeZone(timeZone);
            calendar.setTime(new Date());
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            // Uses the calendar's zone, so dateString names the same day the calendar holds in
            // that zone rather than in the device zone.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dateFormat.setTimeZone(timeZone);
        }

        /**
         * Epoch milliseconds are the same in every zone, so setting the zone changes only field
         * reads, not the returned value.
         */
        public long getCurrentMillis(){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(timeZone);
            long currentMills = calendar.getTimeInMillis();
            AppLog.logInfo(tag, "CurrentMilliAsTimeZone = "+currentMills);
            return currentMills;
        }

        public Calendar getCalendar(){
            return calendar;
        }

        public String getDateString() {
            return dateString;
        }

        public long getScheduleMillis(){
            long milli = calendar.getTimeInMillis();
            AppLog.logInfo(tag, "ScheduleDateAndTimeMilli = "+milli);
            return milli;
        }

        public Date getScheduleDate(){
            return calendar.getTime();
        }

        public String getTimeString() {
            return timeString;
        }

        public int getDayOfWeek() {
            return dayOfWeek;
        }

        public void showDatePicker(Context context, final DateSetListener dateListener) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);

            // A second call while the dialog is open does nothing, so dialogs never stack and the
            // listener is not called.
            if(datePickerDialog!=null && datePickerDialog.isShowing()){
                return;
            }
            // Passes no date-set callback; the selection is handled by the positive button below,
            // which reads the picker's fields directly.
            datePickerDialog = new DatePickerDialog(
                    context, null, year, month, day);
            String okText = context.getResources().getString(R.string.text_select);
            datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, okText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppLog.logInfo(tag, "onDateSet");

                    // DatePicker months are zero-based like Calendar months, so no conversion is
                    // needed.
                    calendar.set(datePickerDialog.getDatePicker().getYear(), datePickerDialog.getDatePicker().getMonth()
                            , datePickerDialog.getDatePicker().getDayOfMonth());
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    dateString = dateFormat.format(calendar.getTime());
                    if(dateListener!=null){
                        dateListener.onDateSelected(calendar);
                    }
                    // Computed after the listener runs, so a listener calling getDayOfWeek still
                    // sees the previous value, although dateString is already updated.
                    dayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) - 1);
                }
            });
            long currentTime = System.currentTimeMillis();
            // The minimum sits ten seconds before now, so today stays selectable.
            datePickerDialog.getDatePicker().setMinDate(currentTime - 10000);
            datePickerDialog.show();
        }

        /**
         * Applies a date chosen outside the dialog, such as on an inline DatePicker. The calendar
         * keeps its time of day; the date string and day of week follow the new date, as after the
         * dialog's Select button. The month is zero-based.
         */
        public void setDate(int year, int month, int dayOfMonth) {
            // Unlike the dialog path, seconds are not zeroed and no listener is called.
            calendar.set(year, month, dayOfMonth);
            dateString = dateFormat.format(calendar.getTime());
            dayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) - 1);
        }

        public interface DateSetListener{
            void  onDateSelected(Calendar calendar);
        }

        public void showTimePicker(Context context, final TimeSetListener timeListener) {

            // These locals hide the fields, so the dialog opens at the calendar's time, not at the
            // stored hour and minute.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            if(timePickerDialog!=null && timePickerDialog.isShowing()){
                return;
            }
            timePickerDialog = new TimePickerDialog(context
                    , new TimePickerDialog.OnTimeSetListener() {
                        // Each showTimePicker call creates a new listener, so the count starts at
                        // zero for every dialog.
                        int callCount = 0;
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            // On API 21 and above every callback is applied; below that, only the
                            // first callback for this dialog changes state, and later ones just
                            // increment the count.
                            if (Build.VERSION.SDK_INT >= 21) {
                                AppLog.logInfo(tag, "onTimeSetCalled");
                                ScheduleDateTimePicker.this.hour = hourOfDay;
                                ScheduleDateTimePicker.this.minute = minute;
                                calendar.set(Calendar.HOUR_OF_DAY, ScheduleDateTimePicker.this.hour);
                                calendar.set(Calendar.MINUTE, ScheduleDateTimePicker.this.minute);
                                calendar.set(Calendar.SECOND, 0);
                                if(timeListener!=null){
                                    timeListener.onTimeSelected(calendar);
                                }
                            }else {
                                //This below portion is to prevent calling this listener two times
                                if(callCount==0){
                                    AppLog.logInfo(tag, "onTimeSetCalled");
                                    ScheduleDateTimePicker.this.hour = hourOfDay;
                                    ScheduleDateTimePicker.this.minute = minute;
                                    calendar.set(Calendar.HOUR_OF_DAY, ScheduleDateTimePicker.this.hour);
                                    calendar.set(Calendar.MINUTE, ScheduleDateTimePicker.this.minute);
                                    calendar.set(Calendar.SECOND, 0);
                                    if(timeListener!=null){
                                        timeListener.onTimeSelected(calendar);
                                    }
                                }
                                callCount++;
                            }
                        }
                    }
                    , hour, minute, true);
            timePickerDialog.show();
        }

        public interface TimeSetListener{
            void  onTimeSelected(Calendar calendar);
        }

        /**
         * Takes Calendar constants, 1 for Sunday to 7 for Saturday, and does not update the
         * dayOfWeek field. The occurrence number comes from today in the device's default zone.
         * For example, if today is the second Tuesday, passing Calendar.FRIDAY moves the calendar
         * to the second Friday of its current month.
         */
        public void setDayOfWeek(int dayOfWeek){
            calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            Calendar today = Calendar.getInstance();
            today.setTime(new Date());
            calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, today.get(Calendar.DAY_OF_WEEK_IN_MONTH));
        }

        public void resetDayOfWeek(){
            dayOfWeek = -1;
        }

        public void setTimeString(String timeString) {
            this.timeString = timeString;
        }

        /**
         * For 9:05, the API 21+ branch gives "09:05" and the older branch gives "9:5".
         */
        public void updateTimeString(Calendar calendar){
            if (Build.VERSION.SDK_INT >= 21) {
                timeString = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY)
                        , calendar.get(Calendar.MINUTE));
            }else {
                timeString = calendar.get(Calendar.HOUR_OF_DAY)
                        +":"+calendar.get(Calendar.MINUTE);
            }
        }

        /**
         * Leaves seconds, the stored hour and minute fields, and both strings unchanged.
         */
        public void setHourAndMinute(int hour, int min){
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
        }

        /**
         * Reads today in the calendar's own zone and copies its weekday and occurrence number. The
         * result lands on the matching day of the calendar's current month and year, which is
         * today when the calendar is already in the current month.
         */
        public void syncWithToday()
        {
            final Calendar today = Calendar.getInstance();
            today.setTimeZone(calendar.getTimeZone());
            today.setTime(new Date());
            calendar.set(Calendar.DAY_OF_WEEK, today.get(Calendar.DAY_OF_WEEK));
            calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, today.get(Calendar.DAY_OF_WEEK_IN_MONTH));
        }
    }
