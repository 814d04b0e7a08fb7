/*
 * Lists cart products as sections, each with one header row for the product name and one item row
 * holding a nested vertical list of that product's items, drawn by OrderDetailItemsAdapter. The
 * section count follows the products list, and every section has exactly one item row, so the
 * header and the item row of section n both read products.get(n). The context, currency symbol and
 * image flag given to the constructor are passed unchanged to each nested adapter.
 */
package com.allavik.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.datamodels.CartProducts;
import com.allavik.utils.AdapterHelpers;
import com.allavik.utils.AppUtils;
import com.allavik.utils.SectionedRecyclerAdapter;

import java.util.List;

public class CartProductsAdapter extends SectionedRecyclerAdapter<RecyclerView.ViewHolder> implements AdapterHelpers.HeaderTypeChecker {
    private List<CartProducts> products;
    private Context context;
    private String currencySymbol;
    private boolean showImages;


    public CartProductsAdapter(Context context, List<CartProducts> products, String currencySymbol,  boolean showImages) {
        this.products = products;
        this.context = context;
        this.currencySymbol = currencySymbol;
        this.showImages = showImages;
    }

    @Override
    public boolean isHeaderViewType(int viewType) {
        // -2 is the section header view type
        return viewType == -2;
    }

    @Override
    public int getItemCountInSection(int section) {
        // Each product section holds exactly one item row, the nested item list, so that row and
        // its header share the same product index.
        return 1;
    }

    @Override
    public int getSectionCount() {
        // One section per cart product, so an empty products list produces no rows at all.
        return products.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        ProductNameViewHolder h = (ProductNameViewHolder) holder;
        // The position argument is used directly as the product index, that is, as the section
        // number.
        h.productNameView.setText(products.get(position).getProductName());
        h.productNameView.setFocusable(true);
        // The background styling is applied on every bind, so each recycled header holder gets it
        // whichever section it is reused for.
        AppUtils.setRoundRectBackground(context, h.productNameView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int offset, int relativePosition) {

        ProductsListViewHolder h = (ProductsListViewHolder) holder;
        // A new nested adapter is built on each bind, so a recycled holder never keeps the
        // previous product's items; here the first int argument is also taken as the product
        // index.
        OrderDetailItemsAdapter adapter = new OrderDetailItemsAdapter(context,
                products.get(position).getItems(), currencySymbol, showImages);
        h.productsRecycler.setAdapter(adapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // -2 is the section header view type, -1 the item view type
        switch (viewType) {
            case -2: {
                return new ProductNameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_product_header, parent, false));
            }
            case -1: {
                return new ProductsListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recyclerview, parent, false));
            }
        }
        return null;
    }


    protected class ProductNameViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextView productNameView;

        public ProductNameViewHolder(View itemView) {

            super(itemView);

            productNameView = itemView.findViewById(R.id.tvStoreProductName);
        }
    }

    protected class ProductsListViewHolder extends RecyclerView.ViewHolder {

        RecyclerView productsRecycler;

        public ProductsListViewHolder(View itemView) {

            super(itemView);

            productsRecycler = itemView.findViewById(R.id.recyclerView);
            // The vertical layout manager is attached once, when the holder is created, while the
            // adapter is replaced on every bind.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            productsRecycler.setLayoutManager(layoutManager);
        }
    }

}
