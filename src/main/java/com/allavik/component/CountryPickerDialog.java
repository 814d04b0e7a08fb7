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
import com.allavik.adapters.CountryCodeAdapter;
import com.allavik.listeners.RecyclerItemClickListener;
import com.allavik.listeners.RecyclerItemTouchListener;
import com.allavik.models.datamodels.Countries;

import java.util.ArrayList;

/**
 * Country list (phone code and name per row). A tap calls onCountrySelected with the row, which
 * is the index in the given list; the dialog stays open until the caller dismisses it.
 */
public abstract class CountryPickerDialog extends Dialog {

    public CountryPickerDialog(@NonNull Context context, ArrayList<Countries> countries) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_country_code);
        CustomFontTextView titleView = findViewById(R.id.tvCountryDialogTitle);
        titleView.setText(context.getResources().getString(R.string.msg_please_select_country));
        RecyclerView recyclerView = findViewById(R.id.rcvCountryCode);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new CountryCodeAdapter(countries));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView,
                new RecyclerItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        onCountrySelected(position);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /**
     * @param position index of the chosen country in the list given to the constructor
     */
    public abstract void onCountrySelected(int position);
}
