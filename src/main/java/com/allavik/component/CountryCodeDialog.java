/*
 * Shows a list of languages from LanguageAdapter and reports a tapped row as a name and a code
 * through the abstract onCountrySelected. Both values are read from two parallel resource arrays
 * at the tapped row's position, so the arrays must line up with each other and with the adapter's
 * rows. The arrays are TypedArrays held open while the dialog is started: the constructor opens
 * them, onStop recycles and clears them, and onStart reopens them if they were cleared, so the
 * dialog can be shown again after it has stopped.
 */
package com.allavik.component;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.adapters.LanguageAdapter;
import com.allavik.listeners.RecyclerItemClickListener;
import com.allavik.listeners.RecyclerItemTouchListener;

public abstract class CountryCodeDialog extends Dialog {

    private RecyclerView recyclerView;
    private Context context ;
    private CustomFontTextView titleView;
    private TypedArray languageCodes , languageNames ;
    private LanguageAdapter adapter ;


    public CountryCodeDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_country_code);
        languageCodes = context.getResources().obtainTypedArray(R.array.language_code);
        languageNames = context.getResources().obtainTypedArray(R.array.language_name);
        recyclerView = findViewById(R.id.rcvCountryCode);
        titleView = findViewById(R.id.tvCountryDialogTitle);
        titleView.setText(context.getResources().getString(R.string.text_select_language));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LanguageAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(context , DividerItemDecoration.VERTICAL));
        this.context = context ;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // width should be set to MATCH_PARENT always
        getWindow().setAttributes(lp);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is registered in onCreate, which runs only on the first show, so the listener is
        // not added twice. The dialog stays open after a selection unless the subclass dismisses
        // it.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context,
                recyclerView, new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onCountrySelected(languageNames.getString(position) ,
                        languageCodes.getString(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check skips the first start, when the constructor has already opened the
        // arrays, so a second pair is not obtained without being recycled.
        if (languageCodes == null) {
            languageCodes = getContext().getResources().obtainTypedArray(R.array.language_code);
            languageNames = getContext().getResources().obtainTypedArray(R.array.language_name);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recycling hands the arrays back to the resources; setting them to null is what tells the
        // next onStart to obtain them again.
        languageCodes.recycle();
        languageNames.recycle();
        languageCodes = null;
        languageNames = null;
    }

    /**
     * Method : call when user selects a language from list
     * @param countryName : name of the selected language
     * @param countryCode : code of the selected language
     */
    public abstract void onCountrySelected(String countryName , String countryCode);
}
