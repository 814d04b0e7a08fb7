/*
 * Shows each cart item of one product as a section: the header row carries the item name, optional
 * image, quantity line, total price and divider, and the single item row nests a
 * SpecificationsAdapter list of that item's specifications above a note area. Sections are one per
 * entry of cartItems, indexed by the position passed to the header bind and the section passed to
 * the item bind. Every price is formatted with the shared ResponseParser priceFormat and prefixed
 * with currencySymbol. An image loads only when the constructor flag and the session's product
 * image setting both allow it.
 */
package com.allavik.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.CartProductItems;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.GlideApp;
import com.allavik.utils.SectionedRecyclerAdapter;
import com.allavik.utils.SessionManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class OrderDetailItemsAdapter extends SectionedRecyclerAdapter<RecyclerView.ViewHolder> {
    private Context context;
    List<CartProductItems> cartItems;
    private String currencySymbol;
    private boolean showImages;

    public OrderDetailItemsAdapter(Context context, List<CartProductItems> cartItems, String currencySymbol, boolean showImages) {
        this.context = context;
        this.cartItems = cartItems;
        this.currencySymbol = currencySymbol;
        this.showImages = showImages;
    }

    @Override
    public int getItemCountInSection(int section) {
        // One item row per cart item, holding its specification list and note views.
        return 1;
    }

    @Override
    public int getSectionCount() {
        return cartItems.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder h = (ItemViewHolder) holder;
        CartProductItems item = cartItems.get(position);

        h.nameView.setText(item.getItemName());
        // Price text is set only when the total is positive; at zero or below, the view is
        // cleared.
        if (item.getTotalItemAndSpecificationPrice() > 0)
            h.priceView.setText(currencySymbol + ResponseParser.getInstance().priceFormat
                    .format(item.getTotalItemAndSpecificationPrice()));
        else
            h.priceView.setText("");

        // An image needs a non-empty image URL list, the showImages flag and the session setting
        // all at once; otherwise the view is set to GONE so the row collapses. Only the first URL
        // is used, appended to a fixed base.
        if (!item.getImageUrl().isEmpty() && showImages && SessionManager.getInstance(context).isShowProductImage()) {
            // The placeholder shows both while loading and when loading fails, and the fade
            // animation is turned off.
            GlideApp.with(context).load("https://admin.example/" + item.getImageUrl().get(0)).dontAnimate()
                    .placeholder(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null))
                    .error(ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null)).into(h.imageView);
            h.imageView.setVisibility(View.VISIBLE);
        } else
            h.imageView.setVisibility(View.GONE);
        // The unit price is the item price plus the specification total. For example, quantity 2
        // with 3.00 and 0.50 shows the qty label, a space, 2, " X ", the currency and formatted
        // 3.50. When that sum is zero or less, only the label and the quantity are shown, joined
        // with no space.
        if ((item.getItemPrice() + item.getTotalSpecificationPrice()) > 0)
            h.countView.setText(context.getResources().getString(R.string.text_qty) + " " + item.getQuantity()
                    + " X " + currencySymbol + ResponseParser.getInstance().priceFormat.format(item.getItemPrice()
                    + item.getTotalSpecificationPrice()));
        else
            h.countView.setText(context.getResources().getString(R.string.text_qty) + item.getQuantity());

        // The first section hides its divider so the list has no leading line, and every other
        // section shows it. Both branches set the visibility because holders are recycled.
        if (position == 0)
            h.dividerView.setVisibility(View.GONE);
        else
            h.dividerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int offset, int position) {

        // section picks the cart item; offset and position are not read, since each section has
        // only one row.
        NoteViewHolder h = (NoteViewHolder) holder;

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // A fresh SpecificationsAdapter on each bind keeps a recycled holder from showing another
        // item's specifications.
        SpecificationsAdapter adapter = new SpecificationsAdapter(context, cartItems.get(section).getSpecifications(), currencySymbol);
        h.specRecycler.setLayoutManager(layoutManager);
        h.specRecycler.setAdapter(adapter);

        String txt = "";
        if (TextUtils.isEmpty(txt)) {
            h.noteView.setVisibility(View.GONE);
            h.noteHeadingView.setVisibility(View.GONE);
        } else {
            h.noteView.setVisibility(View.VISIBLE);
            h.noteHeadingView.setVisibility(View.VISIBLE);

            h.noteView.setText(txt);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // -2 is the section header view type, -1 the item view type
        switch (viewType) {
            case -2: {
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_oreder_detail_section, parent, false));
            }
            case -1: {
                return new NoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_detail_items, parent, false));
            }
        }
        return null;
    }

    protected class NoteViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView noteView;
        CustomFontTextViewTitle noteHeadingView;
        RecyclerView specRecycler;

        public NoteViewHolder(View itemView) {
            super(itemView);
            // The vertical layout manager is attached once, when the holder is created.
            specRecycler = itemView.findViewById(R.id.root_recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            specRecycler.setLayoutManager(layoutManager);

            noteView = itemView.findViewById(R.id.tvItemNote);
            noteHeadingView = itemView.findViewById(R.id.tvItemNoteHeading);
        }
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imageView;
        CustomFontTextViewTitle nameView;
        CustomFontTextView countView;
        CustomFontTextViewTitle priceView;
        View dividerView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // All five views are looked up once here and reused on every header bind.
            imageView = itemView.findViewById(R.id.ivItems);
            nameView = itemView.findViewById(R.id.tvItemName);
            countView = itemView.findViewById(R.id.tvItemCounts);
            priceView = itemView.findViewById(R.id.tvItemsPrice);
            dividerView = itemView.findViewById(R.id.ivListDivider);
        }
    }
}
