/*
 * Lists saved payment cards, each with a masked number and a check icon on the default card. Row
 * taps go to CardListener.selectCard and delete taps go to deleteCard. Click handlers are set once
 * per holder in its constructor, and the listener gets the holder's current adapter position. The
 * listener has to map that position back to the same card list the adapter was given.
 */
package com.allavik.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.fragments.CardListener;
import com.allavik.models.datamodels.Card;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    private ArrayList<Card> cards;
    private CardListener listener;

    public CardAdapter(CardListener listener, ArrayList<Card> cards) {
        this.cards = cards;
        this.listener = listener;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        Card card = cards.get(position);
        // Only the last four digits are shown; for example, "4242" becomes "****4242".
        String number = "****" + card.getLastFour();
        holder.cardNumber.setText(number);
        // The default flag controls the check icon. It is set both ways because holders are
        // reused.
        boolean isSelected = card.isIsDefault();
        holder.selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * One listener serves both the card row and the delete icon, and onClick tells them apart by
     * view id.
     */
    protected class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout cardLayout;
        CustomFontTextView cardNumber;
        ImageView deleteButton;
        ImageView selectedIcon;


        public CardViewHolder(View itemView) {
            super(itemView);
            cardNumber = itemView.findViewById(R.id.tvCardNumber);
            deleteButton = itemView.findViewById(R.id.ivDeleteCard);
            selectedIcon = itemView.findViewById(R.id.ivSelected);
            cardLayout = itemView.findViewById(R.id.llCard);
            cardLayout.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the click happens rather than saved at bind time, so it
            // follows moves and removals. It can be RecyclerView.NO_POSITION (-1) while a layout
            // update is pending, and it is passed on as is.
            switch (v.getId()) {
                case R.id.ivDeleteCard:
                    listener.deleteCard(getAdapterPosition());
                    break;
                case R.id.llCard:
                    listener.selectCard(getAdapterPosition());
                    break;
            }
        }
    }
}
