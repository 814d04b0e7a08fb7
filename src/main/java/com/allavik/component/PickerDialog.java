/*
 * Base for dialogs that show a title over a list in a full-width window and report the tapped row.
 * The constructor builds the whole dialog from a shared layout, using the title resource and the
 * adapter each subclass passes in. Taps reach onPicked through a touch listener. Subclasses turn
 * the position into their own callback.
 */
package com.allavik.component;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.listeners.RecyclerItemClickListener;
import com.allavik.listeners.RecyclerItemTouchListener;

/**
 * A titled list in a dialog. A tap calls onPicked with the row, which is the index in the
 * adapter's list; the dialog stays open until the caller dismisses it.
 */
abstract class PickerDialog extends Dialog {

    PickerDialog(@NonNull Context context, int titleId, RecyclerView.Adapter<?> adapter) {
        super(context);
        // Must come before setContentView. The title is shown by the layout's own text view
        // instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_country_code);
        CustomFontTextView titleView = findViewById(R.id.tvCountryDialogTitle);
        titleView.setText(context.getResources().getString(titleId));
        RecyclerView recyclerView = findViewById(R.id.rcvCountryCode);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Draws a line between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView,
                new RecyclerItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        onPicked(position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));
        // Set after the content is in place so the dialog spans the full screen width instead of
        // the narrower default.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    abstract void onPicked(int position);
}
