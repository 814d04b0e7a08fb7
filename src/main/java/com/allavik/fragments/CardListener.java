/*
 * Shows the user's saved cards in a list and keeps the payment screen's selected card in step with
 * them. Loading cards, making one the default and deleting one each post the same base body (user
 * id, server token, type 7). The last two also add card_id, and all three share cardsCallback,
 * which rebuilds cardList and picks the selected card. onCreate must run first, because every
 * request and the callback reach the host through activity. onCreateView binds the views, and
 * onActivityCreated wires the adapter and starts the first load.
 */
package com.allavik.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goeat.user.R;
import com.allavik.PaymentActivity;
import com.allavik.adapters.CardAdapter;
import com.allavik.models.datamodels.Card;
import com.allavik.models.responsemodels.CardsResponse;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.AppLog;
import com.allavik.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The card tab of the payment screen: the user's saved cards, the default one checked. A tap makes
 * a card the default, the delete icon removes it. The default card is the payment screen's
 * selectedCard.
 */
public class CardListener extends Fragment {

    /**
     * CardAdapter gets this same instance, so showCards clears and refills it in place; assigning
     * a new list would leave the adapter drawing the old one.
     */
    public ArrayList<Card> cardList = new ArrayList<>();
    private PaymentActivity activity;
    private RecyclerView cardView;
    private LinearLayout emptyView;
    private CardAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be PaymentActivity
        activity = (PaymentActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card, container, false);
        cardView = view.findViewById(R.id.rcvCards);
        emptyView = view.findViewById(R.id.ivEmpty);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadCards, because every response ends in showCards
        // calling adapter.notifyDataSetChanged.
        adapter = new CardAdapter(this, cardList);
        cardView.setLayoutManager(new LinearLayoutManager(activity));
        cardView.setAdapter(adapter);
        loadCards();
    }

    /**
     * A JSONException is only logged, and the object is returned as far as it was filled, so the
     * request still goes out with the keys put before the failure.
     */
    private JSONObject buildCardParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", activity.sessionManager.getUserId());
            json.put("server_token", activity.sessionManager.getServerToken());
            json.put("type", 7);
        } catch (JSONException e) {
            AppLog.logException("CARD_FRAGMENT", e);
        }
        return json;
    }

    private void loadCards() {
        // The dialog is dismissed by cardsCallback, either in onFailure or once the host's
        // apiManager accepts the response.
        AppUtils.showProgressDialog(activity, false);
        ApiClient.getRetrofit().create(ApiInterface.class)
                .getCardList(ApiClient.createJsonBody(buildCardParams())).enqueue(cardsCallback);
    }

    public void selectCard(int position) {
        // An index outside the list, for example 3 when cardList holds 3 cards, returns before any
        // dialog or request.
        if (position < 0 || position >= cardList.size()) {
            return;
        }
        JSONObject json = buildCardParams();
        try {
            json.put("card_id", cardList.get(position).getId());
        } catch (JSONException e) {
            AppLog.logException("CARD_FRAGMENT", e);
        }
        AppUtils.showProgressDialog(activity, false);
        ApiClient.getRetrofit().create(ApiInterface.class)
                .selectCard(ApiClient.createJsonBody(json)).enqueue(cardsCallback);
    }

    public void deleteCard(int position) {
        if (position < 0 || position >= cardList.size()) {
            return;
        }
        JSONObject json = buildCardParams();
        try {
            json.put("card_id", cardList.get(position).getId());
        } catch (JSONException e) {
            AppLog.logException("CARD_FRAGMENT", e);
        }
        AppUtils.showProgressDialog(activity, false);
        ApiClient.getRetrofit().create(ApiInterface.class)
                .deleteCard(ApiClient.createJsonBody(json)).enqueue(cardsCallback);
    }

    /**
     * Tops up the wallet with the default card; the payment screen confirms the intent and adds
     * the amount.
     */
    public void confirmWalletPayment() {
        // The card check runs here, so the host is asked to confirm only when at least one card is
        // listed.
        if (cardList.isEmpty()) {
            AppUtils.showToast(getResources().getString(R.string.msg_plz_add_card_first), activity);
        } else {
            activity.confirmWalletIntent();
        }
    }

    // Every card call answers with the user's cards as they now are
    private final Callback<CardsResponse> cardsCallback = new Callback<CardsResponse>() {
        @Override
        public void onFailure(Call<CardsResponse> call, Throwable t) {
            AppUtils.dismissProgressDialog();
            AppLog.logException("CARD_FRAGMENT", t);
        }

        @Override
        public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
            // A body whose success flag is false shows the error code toast and leaves cardList
            // and the selected card as they were.
            if (activity.apiManager.isResponseOk(response)) {
                AppUtils.dismissProgressDialog();
                if (response.body().isSuccess()) {
                    showCards(response.body().getCards());
                } else {
                    AppUtils.showErrorCodeToast(response.body().getErrorCode(), activity);
                }
            }
        }
    };

    /**
     * A null list from the server counts as empty. Example: with cards A, B and C and only B
     * marked default, selectedCard is first set to A and then the loop sets it to B. With none
     * marked, A stays; with two marked, the later one wins; with no cards, selectedCard becomes
     * null and the empty view shows.
     */
    private void showCards(ArrayList<Card> cards) {
        cardList.clear();
        if (cards != null) {
            cardList.addAll(cards);
        }
        // The default card, or the first when none is marked
        activity.selectedCard = cardList.isEmpty() ? null : cardList.get(0);
        for (Card card : cardList) {
            if (card.isIsDefault()) {
                activity.selectedCard = card;
            }
        }
        emptyView.setVisibility(cardList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
