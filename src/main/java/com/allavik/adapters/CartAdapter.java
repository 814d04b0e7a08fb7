/*
 * Shows the cart as sections, one per CartProducts entry, with that entry's items as rows.
 * SectionedRecyclerAdapter maps adapter positions to a section and an item. Each section header is
 * a divider row that is bound hidden. Item rows show name, details, price in the cart currency and
 * quantity. Their buttons call back into CartActivity to change quantity, remove the item, or open
 * the product's specification screen.
 */
package com.allavik.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.CartActivity;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.CartProductItems;
import com.allavik.models.datamodels.CartProducts;
import com.allavik.models.datamodels.ProductDetail;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.SectionedRecyclerAdapter;

import java.util.ArrayList;

public class CartAdapter extends SectionedRecyclerAdapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference. Section and item counts are read from it on each layout pass, so the
     * adapter must be notified after CartActivity changes the list.
     */
    private ArrayList<CartProducts> cartProducts;

    private CartActivity activity;

    /**
     * Cached ResponseParser singleton, used here only for its price format.
     */
    private ResponseParser formatters;

    public CartAdapter(CartActivity activity, ArrayList<CartProducts> orders) {
        this.activity = activity;
        this.cartProducts = orders;
        formatters = ResponseParser.getInstance();
    }

    @Override
    public int getItemCountInSection(int section) {
        // A section's row count is the size of that product's item list.
        return cartProducts.get(section).getItems().size();
    }

    @Override
    public int getSectionCount() {
        return cartProducts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type -1 builds an item row and -2 builds a divider. onBindHeaderViewHolder casts
        // header holders to DividerViewHolder, so header rows must come through the -2 case.
        switch (viewType) {
            case -1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_product_item, parent, false);
                return new CartItemViewHolder(view);
            case -2:
                View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_divider_horizontal, parent, false);
                return new DividerViewHolder(view2);
            default:
                return null;
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int sectionPosition) {
        DividerViewHolder mHolder = (DividerViewHolder) holder;
        // Headers are bound hidden, so no divider shows between sections.
        mHolder.itemView.setVisibility(View.GONE);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int sectionPosition, final int position, int relativePosition) {
        CartItemViewHolder mHolder = (CartItemViewHolder) holder;
        final CartProductItems itemsList = cartProducts.get(sectionPosition).getItems().get(position);
        mHolder.productName.setText(itemsList.getItemName());
        mHolder.description.setText(itemsList.getDetails());
        // The price is the item total including specifications. It is prefixed with the cart-wide
        // currency from CurrentBooking rather than any per-item currency.
        String cartPrice = CurrentBooking.getInstance().getCartCurrency() + formatters.priceFormat.format(itemsList.getTotalItemAndSpecificationPrice());
        mHolder.pricing.setText(cartPrice);
        mHolder.quantityText.setText(String.valueOf(itemsList.getQuantity()));
        // Listeners are replaced on every bind, so a recycled row acts on the item it currently
        // shows. The closures hold the bound sectionPosition and position, and the item is read
        // from the list again when the click happens.
        mHolder.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.increaseQuantity(cartProducts.get(sectionPosition).getItems().get(position));
            }
        });
        mHolder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.decreaseQuantity(cartProducts.get(sectionPosition).getItems().get(position));
            }
        });
        mHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal passes section and item indices rather than the item, leaving the list
                // change to the activity.
                activity.removeItem(sectionPosition, position);
            }
        });

        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A minimal ProductDetail holding only the section's product name and unique id is
                // built. It is sent to the specification screen along with the tapped item and its
                // indices.
                ProductDetail detail = new ProductDetail();
                detail.setName(cartProducts.get(sectionPosition).getProductName());
                detail.setUniqueId(cartProducts.get(sectionPosition).getUniqueId());
                activity.openProductSpecification(sectionPosition, position, cartProducts.get(sectionPosition).getItems().get(position), detail);
            }
        });
    }

    protected class CartItemViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextViewTitle productName;
        CustomFontTextViewTitle pricing;
        CustomFontTextView description;
        CustomFontTextView decreaseButton;
        CustomFontTextView quantityText;
        CustomFontTextView increaseButton;
        CustomFontTextView removeButton;

        public CartItemViewHolder(View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.tvCartProductName);
            description = itemView.findViewById(R.id.tvCartProductDescription);
            pricing = itemView.findViewById(R.id.tvCartProductPricing);
            decreaseButton = itemView.findViewById(R.id.btnDecrease);
            quantityText = itemView.findViewById(R.id.tvItemQuantity);
            increaseButton = itemView.findViewById(R.id.btnIncrease);
            removeButton = itemView.findViewById(R.id.tvRemoveCartItem);
        }
    }

    /**
     * Holder for the divider row used as the section header. It has no fields because binding only
     * hides it.
     */
    protected class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
