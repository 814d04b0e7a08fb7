/*
 * Shows a list of products, each row with the product's name and a check box for whether it is
 * part of the filter. Ticking or unticking a box writes the new state straight back into the
 * matching Product in the list handed to the constructor, so the caller reads the filter choices
 * from that same list. The adapter only ever reads its activity field when it is assigned.
 */
package com.allavik.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.StoreProductActivity;
import com.allavik.component.CustomFontCheckBox;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.datamodels.Product;

import java.util.ArrayList;

public class ProductFilterAdapter extends RecyclerView.Adapter<ProductFilterAdapter.ProductFilterViewHolder> {

    /**
     * Caller-owned list; rows are bound from it and check box changes are written back into its
     * items.
     */
    private ArrayList<Product> products;
    private StoreProductActivity activity;

    public ProductFilterAdapter(StoreProductActivity activity, ArrayList<Product> products) {
        this.products = products;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ProductFilterAdapter.ProductFilterViewHolder holder, int position) {
        // The check box shows the product's stored filter flag, so a recycled row always shows the
        // state of the product it is now bound to.
        Product product = products.get(position);
        holder.nameView.setText(product.getProductDetail().getName());
        holder.checkBox.setChecked(product.isProductFiltered());
    }

    @Override
    public ProductFilterAdapter.ProductFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_filter, parent, false);
        return new ProductFilterViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return products.size();
    }

    protected class ProductFilterViewHolder extends RecyclerView.ViewHolder {
        private CustomFontTextView nameView;
        private CustomFontCheckBox checkBox;

        public ProductFilterViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tvProductNameFilter);
            checkBox = view.findViewById(R.id.rbSelectProductFilter);
            // The listener is set once per holder and finds its product by the holder's current
            // adapter position, so one listener serves whichever product the row shows.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Product Product = products.get(getAdapterPosition());
                    Product.setProductFiltered(isChecked);
                }
            });
        }

    }
}
