/*
 * Shows one wallet transaction, which WalletHistoryActivity passes in as a Parcelable under the
 * "bundle" extra. populateDetails reads it once. It titles the toolbar from the comment id, styles
 * the amount from the wallet status, and fills in the id, date, time, description and exchange
 * rate. getStatusLabel and updateAmountStyle map their codes separately, so a code can have a
 * label without an amount style. With no extras, the screen keeps its layout defaults.
 */
package com.allavik;

import android.os.Bundle;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.goeat.user.R;
import com.allavik.component.CustomFontTextView;
import com.allavik.component.CustomFontTextViewTitle;
import com.allavik.models.datamodels.WalletHistory;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.AppLog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * This is class which is used to handle operations for WalletDetailActivity
 */

public class WalletDetailActivity extends BaseActivity {

    private WalletHistory walletHistory;
    private CustomFontTextViewTitle tvTotalWalletAmount, tvAmount, tvCurrentRate;
    private CustomFontTextView tvWithdrawalID, tvTransactionDate, tvTransactionTime, tvDescription, tvTagCurrentRate, tvAmountTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        initToolbar();
        initViews();
        setListeners();
        populateDetails();
    }

    @Override
    protected void onBackClicked() {
        onBackPressed();
    }

    protected void initViews() {
        tvTotalWalletAmount = (CustomFontTextViewTitle) findViewById(R.id.tvTotalWalletAmount);
        tvAmount = (CustomFontTextViewTitle) findViewById(R.id.tvAmount);
        tvWithdrawalID = (CustomFontTextView) findViewById(R.id.tvWithdrawalID);
        tvTransactionDate = (CustomFontTextView) findViewById(R.id.tvTransactionDate);
        tvTransactionTime = (CustomFontTextView) findViewById(R.id.tvTransactionTime);
        tvCurrentRate = (CustomFontTextViewTitle) findViewById(R.id.tvCurrentRate);
        tvDescription = (CustomFontTextView) findViewById(R.id.tvDescription);
        tvTagCurrentRate = (CustomFontTextView) findViewById(R.id.tvTagCurrentRate);
        tvAmountTag = (CustomFontTextView) findViewById(R.id.tvAmountTag);
    }

    protected void setListeners() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {

    }

    private void populateDetails() {
        // No extras means no transaction. The method returns before touching any view, which
        // leaves the toolbar without a title.
        if (getIntent().getExtras() == null) {
            return;
        }
        // walletHistory must be assigned before updateAmountStyle runs, because that method reads
        // this field instead of taking the entry as a parameter.
        walletHistory = getIntent().getExtras().getParcelable("bundle");
        setToolbarTitle(getStatusLabel(walletHistory.getWalletCommentId()));
        updateAmountStyle(walletHistory.getWalletStatus());
        tvWithdrawalID.setText(getResources().getString(R.string.text_id) + " " + walletHistory.getUniqueId());
        try {
            // createdAt is parsed with the shared UTC format and shown twice, once as a long date
            // and once as 12-hour time. An unparsable value is only logged, and both fields are
            // left untouched.
            Date date = ResponseParser.getInstance().utcFormat.parse(walletHistory.getCreatedAt());
            tvTransactionDate.setText(ResponseParser.getInstance().longDateFormat.format(date));
            tvTransactionTime.setText(ResponseParser.getInstance().time12Format.format(date));
        } catch (ParseException e) {
            AppLog.logError(WalletDetailActivity.class.getName(), e);
        }
        tvDescription.setText(walletHistory.getWalletDescription());
        // A rate of exactly 1 hides the rate label and value. Otherwise, with from code USD, to
        // code EUR and rate 0.92, the text reads 1USD (0.9200EUR), always with four decimals.
        if (walletHistory.getCurrentRate() == 1) {
            tvTagCurrentRate.setVisibility(View.GONE);
            tvCurrentRate.setVisibility(View.GONE);
        } else {
            tvTagCurrentRate.setVisibility(View.VISIBLE);
            tvCurrentRate.setVisibility(View.VISIBLE);
            DecimalFormat decimalFormat = new DecimalFormat("0.0000");
            tvCurrentRate.setText("1" + walletHistory.getFromCurrencyCode() + " (" + decimalFormat.format(walletHistory.getCurrentRate()) + walletHistory.getToCurrencyCode() + ")");
        }
    }

    /**
     * Maps the comment id to the toolbar title. Ids outside the listed cases, such as 9 or 12,
     * produce the literal NA.
     */
    private String getStatusLabel(int statusCode) {
        switch (statusCode) {
            case 1:
                return getResources().getString(R.string.text_wallet_status_added_by_admin);
            case 3:
                return getResources().getString(R.string.text_wallet_status_added_by_referral);
            case 2:
                return getResources().getString(R.string.text_wallet_status_added_by_card);
            case 4:
                return getResources().getString(R.string.text_wallet_status_order_charged);
            case 5:
                return getResources().getString(R.string.text_wallet_status_order_refund);
            case 6:
                return getResources().getString(R.string.text_wallet_status_order_profit);
            case 7:
                return getResources().getString(R.string.text_wallet_status_order_cancellation_charge);
            case 8:
                return getResources().getString(R.string.text_wallet_status_wallet_request_charge);
            case 10:
                return getResources().getString(R.string.text_wallet_status_cashback);
            case 11:
                return getResources().getString(R.string.text_wallet_status_reset_by_admin);
            default:
                return "NA";
        }
    }

    /**
     * Codes 1, 3 and 5 show a plus sign and the target currency code in the added color. Codes 2,
     * 4, 6, 8 and 10 show a minus sign and the source currency code in the deducted color. Any
     * other code, such as 7 or 11, leaves the amount, its tag and the total untouched. In each
     * branch, the amount and the total are formatted with apiManager.priceFormat and share one
     * currency code.
     */
    private void updateAmountStyle(int statusCode) {
        switch (statusCode) {
            case 3:
            case 1:
            case 5: {
                tvAmount.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_wallet_added, null));
                tvAmountTag.setText(getResources().getString(R.string.text_added_amount));
                tvAmount.setText("+" + apiManager.priceFormat.format(walletHistory.getAddedWallet()) + " " + walletHistory.getToCurrencyCode());
                tvTotalWalletAmount.setText(apiManager.priceFormat.format(walletHistory.getTotalWalletAmount()) + " " + walletHistory.getToCurrencyCode());
                break;
            }
            case 2:
            case 4:
            case 6:
            case 8:
            case 10: {
                tvAmount.setTextColor(ResourcesCompat.getColor(getResources(), R.color.color_app_wallet_deduct, null));
                tvAmountTag.setText(getResources().getString(R.string.text_deducted_amount));
                tvAmount.setText("-" + apiManager.priceFormat.format(walletHistory.getAddedWallet()) + " " + walletHistory.getFromCurrencyCode());
                tvTotalWalletAmount.setText(apiManager.priceFormat.format(walletHistory.getTotalWalletAmount()) + " " + walletHistory.getFromCurrencyCode());
                break;
            }
            default:
                break;
        }
    }
}
