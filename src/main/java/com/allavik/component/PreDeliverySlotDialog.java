/*
 * Lets the user pick a pre-delivery time slot from a list shown by SlotTimeAdapter, with end times
 * shown or hidden as the caller asks. The first slot is highlighted when the dialog is built. A
 * tap reports the slot's position through the abstract onSlotSelected, highlights that slot and
 * closes the dialog, while the cancel button closes it without any callback. Positions are indexes
 * into the given slotTimes list.
 */
package com.allavik.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.adapters.SlotTimeAdapter;
import com.allavik.listeners.RecyclerItemClickListener;
import com.allavik.listeners.RecyclerItemTouchListener;
import com.allavik.models.datamodels.SlotTime_;

import java.util.ArrayList;

/**
 * Class : Modal for choosing pre delivery slot
 */
public abstract class PreDeliverySlotDialog extends Dialog implements View.OnClickListener{


    private Context context ;
    private RecyclerView recyclerView ;
    private CustomFontTextView cancelButton ;
    private SlotTimeAdapter adapter ;

    public PreDeliverySlotDialog(@NonNull Context context , ArrayList<SlotTime_> slotTimes ,
                                 boolean isEndTimeVisible) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_predelivery_slot);
        this.context = context ;
        recyclerView = findViewById(R.id.rcvPreDeliverySot);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SlotTimeAdapter(context,slotTimes,isEndTimeVisible);
        recyclerView.setAdapter(adapter);
        // This guards an empty list, where there is no slot 0 to select.
        if (slotTimes.size()>0) adapter.selectSlot(0);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        cancelButton = findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // width should be set to MATCH_PARENT always
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is added in onCreate, which runs only on the first show, so the touch listener is
        // not registered twice.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context,
                recyclerView, new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The subclass hears of the choice first; after that the adapter highlights the
                // row and the dialog closes.
                onSlotSelected(position);
                if (adapter!=null) adapter.selectSlot(position);
                dismiss();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel only dismisses the dialog, so onSlotSelected is not called and no slot is
        // reported.
        if (id == R.id.btnCancel) {
            dismiss();
        }
    }

    /**
     * Abstract method : called when user selects a slot
     * @param deliverySlotPosition : position of the selected slot
     */
    public abstract void onSlotSelected(int deliverySlotPosition);
}
