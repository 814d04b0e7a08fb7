package com.allavik.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.datamodels.Notification;
import com.allavik.parser.ResponseParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/*
 *<h1>NotificationAdapter</h1>
 * <p>
 * <p> NotificationAdapter class has extending RecyclerView.Adapter to populate list to recycler view
 **/

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private ArrayList<Notification> notifications;
    private Context context;

    public NotificationAdapter(Context context, ArrayList<Notification> notifications) {
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, int position) {
        Notification mNotification = notifications.get(position);

        try {
            // createdAt is read as UTC. This also sets the time zone on the shared utcFormat
            // instance used elsewhere.
            ResponseParser.getInstance().utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // parse date string in string format to Date object in pojo format
            Date date = ResponseParser.getInstance().utcFormat.parse(mNotification.getCreatedAt());
            // create new calendar instance
            Calendar dateTime = Calendar.getInstance();
            // set the obtained date from date string to our calendar
            dateTime.setTime(date);
            // create a new calendar for current date
            Calendar currentDate = Calendar.getInstance();
            // create a calendar for the day before the current date
            Calendar yesterdayDate = Calendar.getInstance();
            yesterdayDate.add(Calendar.DATE, -1);
            // check if current date is the same as the day in date string
            if (currentDate.get(Calendar.YEAR) == dateTime.get(Calendar.YEAR)
                    && currentDate.get(Calendar.DAY_OF_YEAR) == dateTime.get(Calendar.DAY_OF_YEAR))
                holder.dateView.setText("Today " + android.text.format.DateFormat.format("h:mm aa", dateTime));
                // check if the day in date string is the day before the current date
            else if (yesterdayDate.get(Calendar.YEAR) == dateTime.get(Calendar.YEAR)
                    && yesterdayDate.get(Calendar.DAY_OF_YEAR) == dateTime.get(Calendar.DAY_OF_YEAR))
                holder.dateView.setText("Yesterday " + android.text.format.DateFormat.format("h:mm aa", dateTime));
            else {
                // obtain the day from the dateString
                String day = new SimpleDateFormat("d").format(date);
                SimpleDateFormat sdf;
                if (day.endsWith("1") && !day.endsWith("11"))
                    // our day ends with 1 but does not end with 11
                    sdf = new SimpleDateFormat("EE MMM d'st', yyyy");
                else if (day.endsWith("2") && !day.endsWith("12"))
                    // our day ends with 2, but does not end with 12
                    sdf = new SimpleDateFormat("EE MMM d'nd', yyyy");
                else if (day.endsWith("3") && !day.endsWith("13"))
                    sdf = new SimpleDateFormat("EE MMM d'rd', yyyy");
                else
                    sdf = new SimpleDateFormat("EE MMM d'th', yyyy");
                holder.dateView.setText(sdf.format(date));
            }
            // The description is set inside the try, so a parse failure leaves it as a previous
            // binding set it.
            holder.descriptionView.setText(mNotification.getPushDetail());

        } catch (ParseException e) {
            // Parse failures are only printed; the row's date and description are not updated.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /*
    * <h1>NotificationViewHolder</h1>
    * <p> NotificationViewHolder class has extending RecyclerView.ViewHolder that holds the notification list adapter</p>
    * */
    protected class NotificationViewHolder extends RecyclerView.ViewHolder {
        private CustomFontTextView descriptionView;
        private CustomFontTextView dateView;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            descriptionView = itemView.findViewById(R.id.tvDescription);
            dateView = itemView.findViewById(R.id.tvDate);
        }
    }
}
