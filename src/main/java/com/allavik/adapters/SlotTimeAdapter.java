/*
 * Shows time slots as text rows. Each row shows the start time, or "start-end" when the adapter
 * was built with showEndTime set. The selected slot is drawn bold and the others normal.
 * selectSlot moves the selection and redraws the list, so at most one slot is selected after it
 * runs.
 */
package com.allavik.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.datamodels.SlotTime_;

import java.util.ArrayList;

public class SlotTimeAdapter  extends RecyclerView.Adapter<SlotTimeAdapter.SlotTimeViewHolder>{

    private Context context;
    private ArrayList<SlotTime_> slotTimes;
    private boolean showEndTime;

    public SlotTimeAdapter(Context context, ArrayList<SlotTime_> slotTimes, boolean showEndTime) {
        this.slotTimes = slotTimes;
        this.context = context;
        this.showEndTime = showEndTime;
    }

    @Override
    public void onBindViewHolder(SlotTimeAdapter.SlotTimeViewHolder holder, int position) {
        SlotTime_ slotTime_ = slotTimes.get(position);
        if (showEndTime) {
            // A start of "10:00" and an end of "10:30" show as "10:00-10:30".
            holder.timeView.setText(slotTime_.getSlotStartTime() + "-" + slotTime_.getSlotEndTime());
        } else {
            holder.timeView.setText(slotTime_.getSlotStartTime());
        }

        // Both branches load the same asset font and differ only in style, bold for the selected
        // slot and normal for the rest.
        if (slotTime_.isSelected()) {
            holder.timeView.setTypeface(Typeface.createFromAsset(context.getAssets(),  "fonts/ClanPro-News.otf"), Typeface.BOLD);
        } else {
            holder.timeView.setTypeface(Typeface.createFromAsset(context.getAssets(),  "fonts/ClanPro-News.otf"), Typeface.NORMAL);
        }
    }

    @Override
    public SlotTimeAdapter.SlotTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slot, parent, false);
        return new SlotTimeViewHolder(view);
    }

    /**
     * Clears every slot's flag, then selects the one at position and redraws all rows. On an empty
     * list it does nothing. Otherwise position must lie between 0 and size - 1.
     */
    public void selectSlot(int position) {
        if (slotTimes.size() > 0) {
            for (SlotTime_ slotTime : slotTimes) {
                slotTime.setSelected(false);
            }
            slotTimes.get(position).setSelected(true);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return slotTimes.size();
    }

    protected class SlotTimeViewHolder extends RecyclerView.ViewHolder {
        TextView timeView;

        public SlotTimeViewHolder(View view) {
            super(view);
            timeView = (CustomFontTextView) view.findViewById(R.id.tvSlotTime);
        }
    }
}
