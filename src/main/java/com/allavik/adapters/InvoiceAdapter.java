/*
 * Binds invoice lines (title, subtitle and price) to rows of an order invoice list. The context is
 * taken from the parent in onCreateViewHolder, which runs before any bind on that holder, and it
 * is then used to match titles against string resources. Rows whose title equals one of four
 * summary labels are drawn in the heading colour and in capitals. All other rows are reset to the
 * colours each holder recorded when it was created.
 */
package com.allavik.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.models.datamodels.Invoice;

import java.util.ArrayList;

/**
 * <h1>InvoiceAdapter.java</h1>
 * <p> InvoiceAdapter class has extended with RecyclerView.Adapter class to populate list of order invoices to recycler_view</p>
 **/
public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    private ArrayList<Invoice> invoices;
    /**
     * Null until the first onCreateViewHolder call; onBindViewHolder relies on that call having
     * happened first.
     */
    private Context context;

    /**
     * InvoiceAdapter is a constructor to initialize the context and data set.
     *
     * @param invoices invoices is a list of the order invoice
     */
    public InvoiceAdapter(ArrayList<Invoice> invoices) {
        this.invoices = invoices;
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, int position) {

        holder.titleView.setText(invoices.get(position).getTitle());
        holder.subTitleView.setText(invoices.get(position).getSubTitle());

        // Any price string containing "-101" is shown as the literal "FREE" instead of its value.
        // Every other price is shown unchanged.
        if (invoices.get(position).getPrice().contains("-101"))
            holder.priceView.setText("FREE");
        else {
            holder.priceView.setText(invoices.get(position).getPrice());
        }
        // Titles are compared exactly against the total item cost, total service cost, promo and
        // cashback labels. A title that differs in case or spacing falls into the plain branch.
        if (TextUtils.equals(context.getResources().getString(R.string.text_total_item_cost), invoices.get(position).getTitle()) ||
                TextUtils.equals(context.getResources().getString(R.string.text_total_service_cost), invoices.get(position).getTitle()) ||
                TextUtils.equals(context.getResources().getString(R.string.text_promo), invoices.get(position).getTitle()) ||
                TextUtils.equals(context.getResources().getString(R.string.text_cashback_provided_on_completion), invoices.get(position).getTitle())) {
            holder.priceView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_headings, null));
            holder.titleView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_app_headings, null));
            holder.titleView.setAllCaps(true);
        } else {
            // Restoring the saved default colours and turning caps off is needed because holders
            // are recycled. Without this, a row that once showed a summary line would keep its
            // heading style.
            holder.priceView.setTextColor(holder.defaultPriceColors);
            holder.titleView.setTextColor(holder.defaultTitleColors);
            holder.titleView.setAllCaps(false);
        }
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_invoice_row_item, parent, false);
        return new InvoiceViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    /**
     * <h1>InvoiceViewHolder</h1>
     * <p>InvoiceViewHolder class has extended with RecyclerView.ViewHolder class to hold data of order invoices and display to UI</p>
     **/
    protected class InvoiceViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView titleView;
        CustomFontTextView subTitleView;
        CustomFontTextView priceView;
        ColorStateList defaultTitleColors;
        ColorStateList defaultPriceColors;

        /**
         * InvoiceViewHolder is a constructor with parameter view.
         *
         * @param itemView itemView is an instance of view
         */
        public InvoiceViewHolder(View itemView) {
            super(itemView);
            priceView = (CustomFontTextView) itemView.findViewById(R.id.tvInvoicePrice);
            titleView = (CustomFontTextView) itemView.findViewById(R.id.tvInvoiceTitle);
            subTitleView = (CustomFontTextView) itemView.findViewById(R.id.tvSubInvoiceTitle);
            // The default colour lists are captured before any bind changes them, so they hold the
            // layout's own styling.
            defaultTitleColors = titleView.getTextColors();
            defaultPriceColors = priceView.getTextColors();
        }
    }
}
