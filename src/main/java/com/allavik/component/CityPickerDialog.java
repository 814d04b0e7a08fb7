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
import com.allavik.adapters.CityListAdapter;
import com.allavik.listeners.RecyclerItemClickListener;
import com.allavik.listeners.RecyclerItemTouchListener;
import com.allavik.models.datamodels.Cities;

import java.util.ArrayList;

/**
 * City list (name per row). A tap calls onCitySelected with the row, which
 * is the index in the given list; the dialog stays open until the caller dismisses it.
 */
public abstract class CityPickerDialog extends Dialog {

    public CityPickerDialog(@NonNull Context context, ArrayList<Cities> cities) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_country_code);
        CustomFontTextView titleView = findViewById(R.id.tvCountryDialogTitle);
        titleView.setText(context.getResources().getString(R.string.msg_please_select_city));
        RecyclerView recyclerView = findViewById(R.id.rcvCountryCode);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new CityListAdapter(cities));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView,
                new RecyclerItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        onCitySelected(position);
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
     * @param position index of the chosen city in the list given to the constructor
     */
    public abstract void onCitySelected(int position);
}
