/*
 * Lists the names from the language_name array resource in a RecyclerView, reusing the city-name
 * row layout. Both language arrays are read once in the constructor. The row count and each row's
 * text come from the names array by position.
 */
package com.allavik.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;

/*
 *<h1>Language</h1>
 * <p>
 * <p> LanguageAdapter class has extending RecyclerView.Adapter to populate list to recycler view
 **/

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    private Context context;
    private TypedArray languageCodes;
    private TypedArray languageNames;

    public LanguageAdapter(Context context) {
        this.context = context;
        // The TypedArrays are obtained once and held for the adapter's lifetime because every bind
        // reads from them.
        languageCodes = context.getResources().obtainTypedArray(R.array.language_code);
        languageNames = context.getResources().obtainTypedArray(R.array.language_name);
    }


    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_city_name, parent, false);
        return new LanguageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final LanguageViewHolder holder, int position) {
        holder.nameView.setText(languageNames.getString(position));
    }

    @Override
    public int getItemCount() {
        // The row count follows the names array, so every bound position is a valid index into it.
        return languageNames.length();
    }

    /*
    * <h1>LanguageViewHolder</h1>
    * <p> LanguageViewHolder class has extending RecyclerView.ViewHolder that holds a language name of the list</p>
    * */
    protected class LanguageViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView nameView;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            nameView = (CustomFontTextView) itemView.findViewById(R.id.tvItemCityName);
        }
    }
}
