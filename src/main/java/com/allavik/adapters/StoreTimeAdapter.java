/*
 * Lists store opening hours by weekday: each SlotTime is one section, and its rows are its time
 * ranges, or a single closed row when it has none. Section headers are bound as hidden,
 * zero-height views, so only item rows are visible. A day's name shows only on its first row, and
 * rows for today get a different colour. onCreateViewHolder must run before any item bind, because
 * it stores the context used for colours and strings.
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
import com.allavik.models.datamodels.SlotTime;
import com.allavik.utils.AppLog;
import com.allavik.utils.SectionedRecyclerAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class StoreTimeAdapter extends SectionedRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Null until the first onCreateViewHolder call.
     */
    private Context context;
    private List<SlotTime> timeSlots;
    /**
     * Reused scratch calendar that turns a day index into a localized day name.
     */
    private Calendar dayCalendar;
    /**
     * Read once at construction, so "today" stays the day the adapter was built.
     */
    private Calendar todayCalendar;

    public StoreTimeAdapter(List<SlotTime> timeSlots) {
        this.timeSlots = timeSlots;
        dayCalendar = Calendar.getInstance();
        todayCalendar = Calendar.getInstance();
    }


    @Override
    public int getItemCountInSection(int sectionPosition) {
        // Logs on every call, which happens often during layout.
        AppLog.logInfo("getItemCount","****"+timeSlots.get(sectionPosition).getSlotTime().size());
        // a day without slots still shows one "closed" row
        return (timeSlots.get(sectionPosition).getSlotTime().size() == 0 ? 1 :
                timeSlots.get(sectionPosition).getSlotTime().size());
    }

    @Override
    public int getSectionCount() {
        AppLog.logInfo("getSectionCount", "****" + timeSlots.size());
        return (timeSlots.size() );
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int sectionPosition) {
        PlaceholderViewHolder sectionViewHolder = (PlaceholderViewHolder) holder;
        // Setting both GONE and a zero height keeps the header from taking any space in the list.
        sectionViewHolder.itemView.setVisibility(View.GONE);
        (sectionViewHolder.itemView.getLayoutParams()).height=0;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position, int relativePosition) {
        DayViewHolder sectionHeader = (DayViewHolder)holder;
        SlotTime dateTime = timeSlots.get(section);
        sectionHeader.dayLabel.setVisibility(View.INVISIBLE);
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives a
        // 0-based day; Monday is 2, which matches getDay() == 1.
        if(todayCalendar.get(Calendar.DAY_OF_WEEK)-1  == dateTime.getDay()) {
            sectionHeader.dayLabel.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_text, null));
            sectionHeader.timeLabel.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_text, null));
        } else {
            sectionHeader.dayLabel.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_label, null));
            sectionHeader.timeLabel.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_label, null));
        }
        // The reverse mapping: day 0 becomes 1, Sunday, and day 6 becomes 7, Saturday.
        dayCalendar.set(Calendar.DAY_OF_WEEK, (dateTime.getDay() +1 ));
        sectionHeader.dayLabel.setText(dayCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
        // If the flag is false but slots exist, each of that day's rows is shown as closed, since
        // the row count comes from the slot list alone.
        if(dateTime.getIsSlotsAvailable() && dateTime.getSlotTime().size() != 0) {
            // INVISIBLE rather than GONE keeps the day column's space, so time ranges on later
            // rows line up under the first; a day with three slots shows its name once.
            if(position == 0 ) {
                sectionHeader.dayLabel.setVisibility(View.VISIBLE);
            } else {
                sectionHeader.dayLabel.setVisibility(View.INVISIBLE);
            }
            // The row text is the slot's start and end joined by " - ", for example "09:00 -
            // 14:00".
            sectionHeader.timeLabel.setText(dateTime.getSlotTime().get(position).getSlotStartTime()+ " - "
                    +dateTime.getSlotTime().get(position).getSlotEndTime());
        } else {
            sectionHeader.dayLabel.setVisibility(View.VISIBLE);
            // Closed rows use the heading colour in place of the today or other-day colour set
            // above.
            sectionHeader.dayLabel.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_headings, null));
            sectionHeader.timeLabel.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_headings, null));
            sectionHeader.timeLabel.setText(context.getResources().getString(R.string.text_store_closed));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for the resource lookups in onBindItemViewHolder, which only runs on holders created
        // here.
        context = parent.getContext();
        // onBindItemViewHolder casts to DayViewHolder, so -1 must be the view type of item rows. Any
        // other type becomes a hidden header; both kinds inflate the same layout.
        if (viewType == -1) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_time, parent, false);
            return new DayViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_time, parent, false);
            return new PlaceholderViewHolder(view);
        }
    }

    /**
     * Holds the day name and opening-time labels of a row.
     */
    protected class DayViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextViewTitle dayLabel;
        CustomFontTextView timeLabel;

        public DayViewHolder(View itemView) {
            super(itemView);
            // Both labels come from item_store_time, which placeholder holders inflate too but
            // never read.
            dayLabel = itemView.findViewById(R.id.tvDow);
            timeLabel = itemView.findViewById(R.id.tvStoreTime);
        }
    }

    /**
     * Empty holder for the hidden section headers.
     */
    protected class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
