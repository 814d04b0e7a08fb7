/*
 * Shows a wallet's transaction history as RecyclerView rows. Each row holds a date, a time, a
 * transaction id, a reason text and a signed, coloured amount. onBindViewHolder parses the entry's
 * creation time with the shared ResponseParser formats and maps the comment id to a string through
 * getCommentText. It then picks the colour, sign and currency from the wallet status. The activity
 * is used for its resources.
 */
package com.allavik.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.WalletHistoryActivity;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.WalletHistory;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.AppLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class WalletHistoryAdapter
        extends RecyclerView.Adapter<WalletHistoryAdapter.WalletHistoryViewHolder> {

    /**
     * Held as passed in, so the caller's later edits to this list show up after a refresh.
     */
    private ArrayList<WalletHistory> walletHistories;
    private WalletHistoryActivity activity;


    public WalletHistoryAdapter(WalletHistoryActivity activity,
                                ArrayList<WalletHistory> walletHistories) {
        this.walletHistories = walletHistories;
        this.activity = activity;
    }

    /**
     * Maps a wallet comment id to its localised reason. Ids 1 to 8, 10 and 11 have strings; any
     * other value, 9 included, shows NA.
     */
    private String getCommentText(int i) {
        switch (i) {
            case 1:
                return activity.getResources()
                        .getString(R.string.text_wallet_status_added_by_admin);
            case 2:
                return activity.getResources()
                        .getString(R.string.text_wallet_status_added_by_card);
            case 3:
                return activity.getResources()
                        .getString(R.string.text_wallet_status_added_by_referral);
            case 4:
                return activity.getResources()
                        .getString(R.string.text_wallet_status_order_charged);
            case 5:
                return activity.getResources()
                        .getString(R.string.text_wallet_status_order_refund);
            case 6:
                return activity.getResources()
                        .getString(R.string.text_wallet_status_order_profit);
            case 7:
                return activity.getResources()
                        .getString(R.string.text_wallet_status_order_cancellation_charge);
            case 8:
                return activity.getResources()
                        .getString(R.string.text_wallet_status_wallet_request_charge);
            case 10:
                return activity.getResources()
                        .getString(R.string.text_wallet_status_cashback);
            case 11:
                return activity.getResources()
                        .getString(R.string.text_wallet_status_reset_by_admin);
            default:
                return "NA";
        }

    }

    @Override
    public void onBindViewHolder(WalletHistoryViewHolder holder, int position) {

        WalletHistory history = walletHistories.get(position);
        // The date parse comes first, so a creation time that fails to parse leaves every view in
        // the row unset, and the error is only logged.
        try {
            Date myDate = ResponseParser.getInstance().utcFormat
                    .parse(history.getCreatedAt());

            // The one parsed Date feeds both the long date text and the 12-hour time text.
            holder.dateView.setText(ResponseParser.getInstance().longDateFormat
                    .format(myDate));
            holder.timeView.setText(ResponseParser.getInstance().time12Format
                    .format(myDate));

            // The id text joins the localised label and the entry's unique id with a single space.
            holder.uniqueIdView.setText(activity.getResources()
                    .getString(R.string.text_id) + " " + history.getUniqueId());
            holder.stateView.setText(getCommentText(history.getWalletCommentId()));


            // Statuses 1, 3 and 5 are credits, and 2, 4, 6, 8 and 10 are debits; any other status
            // sets neither the colour nor the amount text.
            switch (history.getWalletStatus()) {
                case 1:
                case 3:
                case 5:
                    holder.statusIconView.setBackgroundColor(ResourcesCompat
                            .getColor(activity.getResources(), R.color.color_app_wallet_added,
                                    null));
                    holder.amountView.setTextColor(ResourcesCompat
                            .getColor(activity.getResources(), R.color.color_app_wallet_added,
                                    null));
                    // A credit shows +, then the formatted added amount, a space and the
                    // to-currency code.
                    holder.amountView.setText(
                            "+" + ResponseParser.getInstance().priceFormat
                                    .format(history.getAddedWallet()) + " " + history
                                    .getToCurrencyCode());

                    break;

                case 2:
                case 4:
                case 6:
                case 8:
                case 10:
                    holder.statusIconView.setBackgroundColor(ResourcesCompat
                            .getColor(activity.getResources(),
                                    R.color.color_app_wallet_deduct, null));
                    holder.amountView.setTextColor(ResourcesCompat
                            .getColor(activity.getResources(),
                                    R.color.color_app_wallet_deduct, null));
                    // A debit shows -, the same added-wallet amount and the from-currency code
                    // instead; the sign comes from the status, not from the amount.
                    holder.amountView.setText(
                            "-" + ResponseParser.getInstance().priceFormat
                                    .format(history.getAddedWallet()) + " " + history
                                    .getFromCurrencyCode());

                    break;

            }
        } catch (ParseException e) {
            AppLog.logError(WalletHistoryAdapter.class.getName(), e);
        }
    }


    @Override
    public WalletHistoryViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wallet_history, parent, false);


        return new WalletHistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One row per history entry, with no header or footer rows.
        return walletHistories.size();
    }


    /**
     * Finds each row view once at creation; statusIconView is a plain View whose background colour
     * marks a credit or a debit.
     */
    protected class WalletHistoryViewHolder extends RecyclerView.ViewHolder {
        CustomFontTextView uniqueIdView;
        CustomFontTextView dateView;
        CustomFontTextView timeView;
        CustomFontTextViewTitle stateView;
        CustomFontTextViewTitle amountView;
        View statusIconView;

        public WalletHistoryViewHolder(View itemView) {
            super(itemView);

            uniqueIdView = (CustomFontTextView) itemView
                    .findViewById(R.id.tvWithdrawalID);
            amountView = (CustomFontTextViewTitle) itemView
                    .findViewById(R.id.tvTransactionAmount);
            dateView = (CustomFontTextView) itemView
                    .findViewById(R.id.tvTransactionDate);
            stateView = (CustomFontTextViewTitle) itemView
                    .findViewById(R.id.tvTransactionState);
            timeView = (CustomFontTextView) itemView
                    .findViewById(R.id.tvTransactionTime);
            statusIconView = itemView
                    .findViewById(R.id.ivWalletStatus);


        }
    }

}
