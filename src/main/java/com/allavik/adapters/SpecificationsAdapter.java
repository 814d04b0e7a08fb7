/*
 * Lists an item's specification groups as sections. Each header shows the group name and price,
 * and each item row shows the name and price of one sub-item. The number of rows in a section is
 * the size of that group's sub-item list, so a sub-item is found by the section number plus its
 * offset within the section. Prices above zero are written as the currency symbol followed by the
 * shared priceFormat output.
 */
package com.allavik.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.SpecificationSubItem;
import com.allavik.models.datamodels.Specifications;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.SectionedRecyclerAdapter;

import java.util.List;

public class SpecificationsAdapter extends SectionedRecyclerAdapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Specifications> specifications;
    private String currencySymbol;

    /**
     * Package-private, so it can be created within this package, as OrderDetailItemsAdapter does
     * for each cart item it binds.
     */
    SpecificationsAdapter(Context context, List<Specifications> specifications, String currencySymbol) {
        this.context = context;
        this.specifications = specifications;
        this.currencySymbol = currencySymbol;
    }

    @Override
    public int getItemCountInSection(int section) {
        // A group with an empty sub-item list gets no item rows. For example, groups of sizes 2
        // and 0 give two rows in the first section and none in the second.
        return specifications.get(section).getList().size();
    }

    @Override
    public int getSectionCount() {
        // One section per specification group, so an empty list shows nothing.
        return specifications.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        SectionViewHolder h = (SectionViewHolder) holder;
        // The position argument is used as the group index.
        h.titleText.setText(specifications.get(position).getName());
        // The group price is shown only when positive, as the currency symbol followed directly by
        // the priceFormat output, with no space. Otherwise the text is cleared.
        if (specifications.get(position).getPrice() > 0) {
            String price = currencySymbol +
                    ResponseParser.getInstance().priceFormat
                            .format(specifications.get(position).getPrice());
            h.titlePriceText.setText(price);
        } else {
            h.titlePriceText.setText("");
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int offset, int position) {
        SpecificationViewHolder h = (SpecificationViewHolder) holder;

        // offset is the index into the section's sub-item list; the last argument is not read.
        SpecificationSubItem subItem = specifications.get(section).getList().get(offset);
        // As with the header, a zero-priced sub-item has its price text cleared by this bind.
        if (subItem.getPrice() > 0) {
            String price = currencySymbol
                    + ResponseParser.getInstance().priceFormat.format(subItem.getPrice());
            h.priceText.setText(price);
        } else {
            h.priceText.setText("");
        }
        // The name is set on every bind, whatever the price.
        h.specificationText.setText(subItem.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -2 is the section header view type, -1 the item view type
        switch (viewType) {
            case -2: {
                return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_specification_section, parent, false));
            }
            case -1: {
                return new SpecificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_specification_item, parent, false));
            }
        }
        return null;
    }

    protected class SectionViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle titleText, titlePriceText;

        public SectionViewHolder(View itemView) {

            super(itemView);
            // Both header views are looked up once, when the holder is created.
            titleText = itemView.findViewById(R.id.tvSectionSpeci);
            titlePriceText = itemView.findViewById(R.id.tvSectionSpeciPrice);
        }
    }

    private class SpecificationViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView specificationText, priceText;

        public SpecificationViewHolder(View itemView) {
            super(itemView);

            // The name and price views are looked up once and reused on each bind.
            specificationText = itemView.findViewById(R.id.tvSpecification);
            priceText = itemView.findViewById(R.id.tvSubSpeciPrice);
        }
    }

}
