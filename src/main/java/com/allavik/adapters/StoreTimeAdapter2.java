/*
 * Lists a store's opening hours as one section per StoreTime day, through the
 * SectionedRecyclerAdapter base. A section has one row when the store is open all day, is closed,
 * or has no time slots; otherwise it has one row per slot. onBindItemViewHolder repeats the same
 * three cases when filling rows. The day name appears only on a section's first row, and today's
 * day is coloured differently. Section headers are built as empty holders and collapsed to zero
 * height on bind.
 */
package com.allavik.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.StoreTime;
import com.allavik.utils.SectionedRecyclerAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StoreTimeAdapter2 extends SectionedRecyclerAdapter<RecyclerView.ViewHolder> {

    private List<StoreTime> storeTimes;
    private Context context;
    /**
     * Both calendars are made once in the constructor. todayCalendar fixes which day counts as
     * today for the adapter's lifetime, and dayCalendar is reused to turn each day number into a
     * name.
     */
    private Calendar todayCalendar;
    private Calendar dayCalendar;

    public StoreTimeAdapter2(List<StoreTime> storeTimes) {
        this.storeTimes = storeTimes;
        dayCalendar = Calendar.getInstance();
        todayCalendar = Calendar.getInstance();
    }

    @Override
    public int getItemCountInSection(int section) {
        // These counts must match the branches in onBindItemViewHolder, which reads one slot per
        // row index in the last case.
        if (storeTimes.get(section).isStoreOpenFullTime()) {
            return 1;
        } else if (!storeTimes.get(section).isStoreOpenFullTime() && !storeTimes
                .get(section).isStoreOpen()) {
            return 1;
        } else if (storeTimes.get(section).getDayTime().size() == 0) {
            return 1;
        } else {
            return storeTimes.get(section).getDayTime().size();

        }
    }

    @Override
    public int getSectionCount() {
        return storeTimes.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int section) {
        EmptyViewHolder vh = (EmptyViewHolder) viewHolder;


        vh.itemView.setVisibility(View.GONE);
        // Setting the height to 0 as well as GONE keeps the header from taking any space in the
        // list.
        vh.itemView.getLayoutParams().height = 0;

    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int section, int relativePosition, int absolutePosition) {
        StoreTimeViewHolder holder = (StoreTimeViewHolder) viewHolder;
        StoreTime storeTime = storeTimes.get(section);
        // Hidden by default so that only the row chosen below shows the day name; a recycled row
        // would otherwise keep it visible.
        holder.dayLabel.setVisibility(View.INVISIBLE);


        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 matches
        // days numbered from 0 for Sunday: on a Monday, 2 - 1 = 1.
        if (todayCalendar.get(Calendar.DAY_OF_WEEK) - 1
                == storeTime.getDay()) {
            holder.dayLabel.setTextColor(ResourcesCompat
                    .getColor(context.getResources(), R.color.color_app_text, null));
            holder.timeLabel.setTextColor(ResourcesCompat
                    .getColor(context.getResources(), R.color.color_app_text, null));
        }
        else {
            holder.dayLabel.setTextColor(ResourcesCompat
                    .getColor(context.getResources(), R.color.color_app_label, null));
            holder.timeLabel.setTextColor(ResourcesCompat
                    .getColor(context.getResources(), R.color.color_app_label, null));
        }

        // The reverse of that mapping: day 3 becomes DAY_OF_WEEK 4, Wednesday, and its full name
        // in the default locale is shown.
        dayCalendar.set(Calendar.DAY_OF_WEEK, storeTime.getDay() + 1);
        holder.dayLabel
                .setText(dayCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
                        Locale.getDefault()));


        if (storeTime.isStoreOpenFullTime()) {
            holder.dayLabel.setVisibility(View.VISIBLE);

            holder.timeLabel
                    .setText(context.getResources()
                            .getString(R.string.text_open_24_hours));
        }
        else if (!storeTime.isStoreOpenFullTime() && !storeTime.isStoreOpen()
                || storeTimes.get(section).getDayTime().size()
                == 0) {
            // && binds tighter than ||, so this is the closed case or the no-slots case. Either
            // one shows a single row with the closed text, in the heading colour, replacing the
            // colours set above.
            holder.dayLabel.setVisibility(View.VISIBLE);
            holder.dayLabel.setTextColor(ResourcesCompat
                    .getColor(context.getResources(), R.color.color_app_headings, null));
            holder.timeLabel.setTextColor(ResourcesCompat
                    .getColor(context.getResources(), R.color.color_app_headings, null));
            holder.timeLabel
                    .setText(context.getResources().getString(R.string.text_store_closed));
        }
        else {if (relativePosition == 0) {
            // Only the first slot row of a day names the day.
            holder.dayLabel.setVisibility(View.VISIBLE);
        }
            // relativePosition indexes the day's slots directly, one row per slot, as counted in
            // getItemCountInSection.
            holder.timeLabel.setText(storeTime.getDayTime().get(relativePosition)
                    .getStoreOpenTime() + " - " + storeTime.getDayTime()
                    .get(relativePosition).getStoreCloseTime());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type -1 gets a day row; any other type gets an empty holder that is hidden on bind
        context = parent.getContext();
        if (viewType == -1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_store_time, parent, false);
            return new StoreTimeViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_store_time, parent, false);
            return new EmptyViewHolder(v);
        }

    }

    protected class StoreTimeViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle dayLabel;
        CustomFontTextView timeLabel;

        public StoreTimeViewHolder(View itemView) {
            super(itemView);

            dayLabel = (CustomFontTextViewTitle) itemView.findViewById(R.id.tvDow);
            timeLabel = (CustomFontTextView) itemView.findViewById(R.id.tvStoreTime);
        }
    }

    protected class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);

        }
    }
}
