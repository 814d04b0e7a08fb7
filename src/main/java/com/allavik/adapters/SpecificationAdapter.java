/*
 * Lays out a product's specification groups as a sectioned list. Each Specifications entry is a
 * section whose header shows its name, a required marker and its choose message, and whose rows
 * are its sub-items, each with a name, a price and a struck-through original price. In type 1
 * groups the rows are radio buttons that hand the choice to the activity's
 * selectSpecificationItem. In type 2 groups they are check boxes whose taps go through
 * canSelectMore, update the group's selected count and the sub-item's selected flag, and then ask
 * the activity to recompute the total. Selection state lives in the shared model objects, so a
 * rebind shows it again.
 */
package com.allavik.adapters;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.ProductSpecificationActivity;
import com.allavik.component.CustomFontCheckBox;
import com.allavik.component.CustomFontRadioButton;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.SpecificationSubItem;
import com.allavik.models.datamodels.Specifications;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.SectionedRecyclerAdapter;

import java.util.ArrayList;

public class SpecificationAdapter extends SectionedRecyclerAdapter<RecyclerView.ViewHolder> {


    private ArrayList<Specifications> specifications ;
    private ProductSpecificationActivity activity ;
    private ResponseParser priceFormatter ;

    public SpecificationAdapter(ProductSpecificationActivity activity , ArrayList<Specifications> specifications){
        this.activity = activity ;
        this.specifications = specifications ;
        priceFormatter = ResponseParser.getInstance();
    }


    /**
     * Return item count in each section
     * @param section : section index
     * @return : number of items in the section
     */
    @Override
    public int getItemCountInSection(int section) {
        return specifications.get(section).getList().size();
    }



    /**
     * Return the total number of sections in the adapter
     * @return : total number of sections
     */
    @Override
    public int getSectionCount() {
        return specifications.size();
    }


    /**
     * Method : called to bind the views for a particular section (header view)
     * @param holder : view holder for the section
     * @param section : section index
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section) {
        SpecificationHeaderViewHolder viewHolder = (SpecificationHeaderViewHolder) holder;
        viewHolder.titleView.setText(specifications.get(section).getName());
        Specifications specification = specifications.get(section);
        viewHolder.requiredView.setVisibility(specification.isRequired() ? View.VISIBLE :
                View.GONE);
        viewHolder.chooseUpToView.setText(specification.getChooseMessage());

    }



    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int section, final int row,
                                     final int column) {

        final SpecificationItemViewHolder viewHolder = (SpecificationItemViewHolder) holder ;
        final Specifications specification = specifications.get(section);
        final SpecificationSubItem subItem = specification.getList().get(row);
        // Only a positive price is shown, as the product currency followed by the formatted
        // amount; the GONE branch is what clears a price a recycled row showed before.
        if (subItem.getPrice() > 0) {
            String price = activity.productItem.getCurrency() + priceFormatter.priceFormat.format(subItem.getPrice());
            viewHolder.priceView.setText(price);
            viewHolder.priceView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.priceView.setVisibility(View.GONE);
        }


        // The pre-offer price follows the same rule, and the holder draws it with a
        // strike-through.
        if (subItem.getPriceWithoutOffer() > 0) {
            String withOutOfferPrice = activity.productItem.getCurrency()
                    + priceFormatter.priceFormat.format(subItem.getPriceWithoutOffer());
            viewHolder.originalPriceView.setText(withOutOfferPrice);
            viewHolder.originalPriceView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.originalPriceView.setVisibility(View.GONE);
        }

        viewHolder.descriptionView.setText(subItem.getName());

        // Each bind sets visibility, checked state and a fresh listener, because holders are
        // recycled across rows and the listener captures this row's section, row and column. A
        // type other than 1 or 2 changes neither control, so the row keeps whatever a previous
        // bind left on it.
        switch (specifications.get(section).getType()){
            case 1 : {
                viewHolder.radioButton.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.radioButton.setChecked(subItem.isIsDefaultSelected());
                viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This handler only marks this sub-item and passes the position on; it
                        // does not clear the other sub-items of the section itself.
                        subItem.setIsDefaultSelected(true);
                        activity.selectSpecificationItem(section,row,column);
                    }
                });
                break;
            }

            case 2 : {
                viewHolder.radioButton.setVisibility(View.GONE);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setChecked(subItem.isIsDefaultSelected());
                viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // canSelectMore returns the state the box should have after this tap, from
                        // the group's limits, its current count and the item's current state.
                        final boolean isSelectionAllowed =
                                canSelectMore(specification.getRange(),specification.getMaxRange(),
                                        specification.getSelectedCount(),subItem.isIsDefaultSelected());
                        // The count rises only on a real off-to-on change and falls only on
                        // on-to-off, so a refused tap or a kept state leaves it unchanged; the box
                        // is then forced to the computed state, overriding the toggle the CheckBox
                        // already made on its own.
                        if (!subItem.isIsDefaultSelected() && isSelectionAllowed) {
                            specification.setSelectedCount(specification.getSelectedCount()+1);

                        } else if (subItem.isIsDefaultSelected() && !isSelectionAllowed) {
                            specification.setSelectedCount(specification.getSelectedCount()-1);
                        }
                        subItem.setIsDefaultSelected(isSelectionAllowed);
                        viewHolder.checkBox.setChecked(isSelectionAllowed);
                        activity.updateTotalPrice();
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder ;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // View types -2 and -1 are the header and item types this adapter builds holders for; any
        // other type yields null.
        switch (viewType){
            // section header
            case -2 : {
                View headerView = layoutInflater.inflate(R.layout.item_specification_header,parent,false);
                holder = new SpecificationHeaderViewHolder(headerView);
                break;
            }

            // section item
            case -1 : {
                View itemView = layoutInflater.inflate(R.layout.item_specification_item,parent,false);
                holder = new SpecificationItemViewHolder(itemView);
                break;
            }

            default:
                holder = null;
        }
        return holder;
    }

    /**
     * ViewHolder class for displaying the items in each section of the recycler view list
     */
    protected class SpecificationItemViewHolder extends RecyclerView.ViewHolder{

        CustomFontRadioButton radioButton ;
        CustomFontCheckBox checkBox ;
        CustomFontTextView descriptionView , priceView , originalPriceView ;
        public SpecificationItemViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.rbSingleSpecification);
            checkBox = view.findViewById(R.id.rbMultipleSpecification);
            descriptionView = view.findViewById(R.id.tvSpecificationItemDescription);
            priceView = view.findViewById(R.id.tvSpecificationItemPrice);
            originalPriceView = view.findViewById(R.id.tvSpecificationItemPriceWithoutOffer);
            // This is set once per holder, since the strike-through flag stays on the view across
            // rebinds.
            originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * ViewHolder class for displaying the header in each section of the recycler view list
     */
    protected class SpecificationHeaderViewHolder extends RecyclerView.ViewHolder{

        CustomFontTextViewTitle titleView ;
        CustomFontTextView requiredView , chooseUpToView ;
        View dividerView ;

        public SpecificationHeaderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvSpecificationName);
            requiredView = view.findViewById(R.id.tvRequired);
            dividerView = view.findViewById(R.id.divProductSpecification);
            chooseUpToView = view.findViewById(R.id.tvChooseUpTo);
        }
    }

    /**
     * Decides the selected state an item should end with after a tap, where true means selected.
     * With range 0 and maxRange 0 there is no limit and the item just toggles. With maxRange 0 and
     * the count at most range, range is the cap: range 2, count 1, unselected gives true; count 2
     * gives false; a selected item gives false, so it is cleared. Otherwise, with range at least 0
     * and the count at most maxRange, maxRange is the cap in the same way: maxRange 3, count 3,
     * unselected gives false. In any remaining case, such as a count above the cap, the current
     * state is kept.
     */
    private boolean canSelectMore(int range, int maxRange, int selectedCount, boolean isSelected) {
        if (range == 0 && maxRange == 0) {
            return !isSelected;
        } else if (selectedCount <= range && maxRange == 0) {
            return range != selectedCount && !isSelected;
        } else if (range >= 0 && selectedCount <= maxRange) {
            return maxRange != selectedCount && !isSelected;
        }
        return isSelected;
    }
}
