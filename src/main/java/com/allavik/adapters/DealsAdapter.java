/*
 * Shows a list of deals with name, offer price, struck-through original price and a percentage
 * saving, with one radio button per row. onBindViewHolder fills a row from the DealItem at its
 * position. The holder's checked-change listener writes a user pick back into the shared deals
 * list, leaving only that deal selected, reports it through onDealSelected and redraws every row.
 * The holder's binding flag keeps the radio state set during a bind from being taken for a user
 * pick.
 */
package com.allavik.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontRadioButton;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.DealItem;
import com.allavik.parser.ResponseParser;

import java.util.List;

/**
 * Subclasses supply onDealSelected to react to the chosen deal.
 */
public abstract class DealsAdapter extends RecyclerView.Adapter<DealsAdapter.DealViewHolder> {

    private List<DealItem> deals;
    private Context context;
    private String currency;
    /**
     * Shared ResponseParser instance whose price and integer formats render the amounts and the
     * saving.
     */
    private ResponseParser formatter;

    public DealsAdapter(Context context, List<DealItem> deals,String currency) {
        this.context = context;
        this.deals = deals;
        this.currency=currency;
        this.formatter = ResponseParser.getInstance();
    }

    @Override
    public void onBindViewHolder(DealViewHolder holder, int position) {
        DealItem deal = deals.get(position);
        holder.nameText.setText(deal.getName());
        holder.priceText.setText("Offer "+currency + formatter.priceFormat.format(deal.getDiscountPrice()) );
        holder.originalPriceText.setText(currency + formatter.priceFormat.format(deal.getOriginalPrice()));
        // Saving as a percentage of the original price. For example, a discount price of 75
        // against 100 gives 100 - 7500/100 = 25, shown as "25% Off".
        double off=100-((deal.getDiscountPrice()*100)/deal.getOriginalPrice());
        holder.offerText.setText(formatter.integerFormat.format(off)+"% Off");
        // setChecked fires the checked-change listener, so the flag is raised around it. Otherwise
        // a rebind would clear the other deals and call onDealSelected again.
        holder.binding = true;
        holder.selectRadio.setChecked(deal.isSelected());
        holder.binding = false;
    }

    @Override
    public DealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View eachView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deals, parent, false);
        return new DealViewHolder(eachView);
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    public class DealViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextViewTitle nameText,priceText,originalPriceText;
        CustomFontTextView offerText;
        CustomFontRadioButton selectRadio;
        boolean binding;

        public DealViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvProductName);
            priceText = itemView.findViewById(R.id.tvProductPricing);
            originalPriceText =itemView.findViewById(R.id.tvProductPricingWithoutOffer);
            // Adds the strike-through flag to the existing paint flags so the original price reads
            // as crossed out.
            originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            offerText = itemView.findViewById(R.id.tvProductOffer);
            selectRadio = itemView.findViewById(R.id.rbDealItem);
            selectRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Reacts only when the box becomes checked through user action on a row that
                    // still has an adapter position. Unchecks and bind-time changes are ignored.
                    if(b && !binding && getBindingAdapterPosition() != RecyclerView.NO_POSITION){
                        // Only one deal can be selected at a time
                        for(DealItem deal:deals){
                            deal.setSelected(false);
                        }
                        deals.get(getBindingAdapterPosition()).setSelected(true);
                        onDealSelected(deals.get(getBindingAdapterPosition()));
                        // Full redraw so the previously checked row's radio takes up its cleared
                        // selected state.
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * Called once per user pick, after the deals list already marks only that deal as selected.
     */
    public abstract void onDealSelected(DealItem deal);
}
