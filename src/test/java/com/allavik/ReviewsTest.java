/*
 * Signs in a user with a completed order at one store that has not been reviewed yet, registers a
 * second user whose order there is rated through the API, then drives ReviewActivity: the listed
 * review, like and dislike, and writing the waiting review through FeedbackActivity. setUp and
 * tearDown move the zone to UTC and back through HistoryFeedbackTest, which also supplies sign-in,
 * orders, API calls and review lookups. openReviews builds the screen from the store detail of the
 * user's first order-history entry, then switches the pager to the reviews tab and waits for
 * ReviewFragment's view. Each click is checked both on screen and in the server state read back
 * through AppTestSupport.server().state() and reviewOf.
 */
package com.allavik;

import static com.allavik.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allavik.fragments.OverviewFragment;
import com.allavik.fragments.ReviewFragment;
import com.allavik.models.datamodels.Store;
import com.goeat.user.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A store's reviews tab: the reviews other users left, like and dislike, and the user's orders there that still wait
 * for a review, one of which is written through the feedback screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewsTest {

    /**
     * Every order in the test goes to this store, so both users' reviews land on one store's tab.
     */
    private static final String STORE = "store_london_grocer";

    @Before
    public void setUp() throws Exception {
        // The zone change is undone in tearDown, so it does not carry over into later tests.
        HistoryFeedbackTest.phoneOnUtc();
    }

    @After
    public void tearDown() throws Exception {
        // Runs even when the test fails, restoring the zone that setUp changed.
        HistoryFeedbackTest.restoreZone();
    }

    @Test
    public void storeReviewsAreListedLikedAndAWaitingOrderIsReviewed() throws Exception {
        AppTestSupport.phone(true);
        // this phone's user, with an order there not reviewed yet
        JsonObject user = HistoryFeedbackTest.signIn();
        // Three apples paid in cash; the returned id is the order that still waits for a review.
        String waiting = HistoryFeedbackTest.completedOrder(user, STORE, "item_lg_apples", 3, HistoryFeedbackTest.Pay.CASH);
        String userId = user.get("_id").getAsString();
        // the store has no reviews yet: its tab offers the waiting order for the first one
        RecyclerView first = HistoryFeedbackTest.fragment(openReviews(user), ReviewFragment.class).getView().findViewById(R.id.rcvReview);
        // With no reviews yet the adapter holds one row, the header with the waiting orders, which
        // must be visible and offer the write-review button.
        AppTestSupport.waitFor("the order waiting for the first review", () -> first.getAdapter().getItemCount() == 1 && first.getChildCount() == 1
                && first.getChildAt(0).getVisibility() == View.VISIBLE && first.getChildAt(0).findViewById(R.id.btnWriteReview) != null);
        // another customer's review of the store
        JsonObject author = HistoryFeedbackTest.register();
        String reviewed = HistoryFeedbackTest.completedOrder(author, STORE, "item_lg_bread", 2, HistoryFeedbackTest.Pay.CASH);
        JsonObject rating = HistoryFeedbackTest.session(author);
        rating.addProperty("order_id", reviewed);
        rating.addProperty("user_rating_to_store", 4);
        rating.addProperty("user_review_to_store", "Fresh bread");
        // The rating must succeed, otherwise the list below would not reach two rows.
        assertTrue(HistoryFeedbackTest.api("rating_to_store", rating).get("success").getAsBoolean());

        // A fresh screen, so its list is loaded after the other user's review exists.
        ReviewActivity reviews = openReviews(user);
        View overview = HistoryFeedbackTest.fragment(reviews, OverviewFragment.class).getView();
        // The overview tab shows the address and phone of the Store passed in the intent.
        assertEquals(reviews.store.getAddress(), text(overview, R.id.tvStoreAddress));
        assertEquals(reviews.store.getPhone(), text(overview, R.id.tvStorePhone));
        ReviewFragment fragment = HistoryFeedbackTest.fragment(reviews, ReviewFragment.class);
        RecyclerView list = fragment.getView().findViewById(R.id.rcvReview);
        // Row 0 is the header with the waiting orders and row 1 is the other user's review; the
        // wait also needs row 1 bound to a view holder.
        AppTestSupport.waitFor("the store's reviews", () -> list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(author.get("first_name").getAsString() + " Tester", text(row, R.id.tvUserName));
        assertEquals("Fresh bread", text(row, R.id.tvUserComment));
        // The new review starts with no likes.
        assertEquals("0", text(row, R.id.tvLike));

        // The like is checked twice: first on the server, where this user's id joins the review's
        // liker list, then on screen, where the count reads 1.
        row.findViewById(R.id.tvLike).performClick();
        AppTestSupport.waitFor("the like on the stand-in", () -> HistoryFeedbackTest.reviewOf(reviewed, "user_rating_to_store")
                .getAsJsonArray("id_of_users_like_store_comment").toString().contains(userId));
        // Holders are fetched again on each poll, since a rebind after the like can give row 1
        // another holder.
        AppTestSupport.waitFor("the like counted", () -> list.findViewHolderForAdapterPosition(1) != null
                && "1".equals(text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tvLike)));
        // a dislike takes the like back
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvDisLike).performClick();
        // One user's like and dislike exclude each other: after the dislike the dislike count is 1
        // and the like count is back to 0.
        AppTestSupport.waitFor("the dislike counted", () -> list.findViewHolderForAdapterPosition(1) != null
                && "1".equals(text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tvDisLike))
                && "0".equals(text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tvLike)));

        // the waiting order, rated 4 here, opens the feedback screen with that rating
        RecyclerView waitingList = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rcvOrderReview);
        // The header row holds its own RecyclerView of waiting orders; the wait needs its first
        // row bound.
        AppTestSupport.waitFor("the order waiting for a review", () -> waitingList.findViewHolderForAdapterPosition(0) != null);
        View waitingRow = waitingList.findViewHolderForAdapterPosition(0).itemView;
        // The label uses the server's unique_id, so a unique id of 5 would read text_order_number
        // followed by " #5".
        int uniqueId = AppTestSupport.server().state().order(waiting).get("unique_id").getAsInt();
        assertEquals(reviews.getString(R.string.text_order_number) + " #" + uniqueId, text(waitingRow, R.id.tvOrderId));
        ((RatingBar) waitingRow.findViewById(R.id.ratingBarReview)).setRating(4);
        // The rating set on the row is carried to FeedbackActivity, which is started for a result
        // so the reviews screen can reload.
        waitingRow.findViewById(R.id.btnWriteReview).performClick();
        ShadowActivity.IntentForResult started = shadowOf(reviews).getNextStartedActivityForResult();
        assertEquals(FeedbackActivity.class.getName(), started.intent.getComponent().getClassName());

        FeedbackActivity feedback = AppTestSupport.open(started.intent);
        // The feedback screen names the store of the waiting order.
        assertEquals("King's Cross Grocer", ((TextView) feedback.findViewById(R.id.tvProviderNameFeedback)).getText().toString());
        RatingBar stars = feedback.findViewById(R.id.ratingBarFeedback);
        assertEquals(4f, stars.getRating(), 0);
        // A zero rating is refused with a toast asking for one, and the screen stays open.
        stars.setRating(0);
        feedback.findViewById(R.id.btnSubmitFeedback).performClick();
        assertEquals(feedback.getString(R.string.msg_plz_give_rating), ShadowToast.getTextOfLatestToast());
        stars.setRating(4);
        ((EditText) feedback.findViewById(R.id.etFeedbackReview)).setText("Crisp apples");
        feedback.findViewById(R.id.btnSubmitFeedback).performClick();
        // A valid submit finishes the screen with RESULT_OK after the review reaches the server
        // with rating 4.0 and the typed text.
        AppTestSupport.waitFor("the feedback screen to close", feedback::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        JsonObject review = HistoryFeedbackTest.reviewOf(waiting, "user_rating_to_store");
        assertEquals(4.0, review.get("user_rating_to_store").getAsDouble(), 0);
        assertEquals("Crisp apples", review.get("user_review_to_store").getAsString());

        // back on the reviews: nothing waits any more and both reviews are listed
        shadowOf(reviews).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(feedback).getResultIntent());
        // After the result the list holds three rows: the header and the two reviews.
        AppTestSupport.waitFor("the reviews again", () -> list.getAdapter().getItemCount() == 3);
        // The header row stays in the list but is GONE once no order waits.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.getVisibility());
    }

    /** The store's reviews screen, opened as the store's page does, on its reviews tab. */
    private static ReviewActivity openReviews(JsonObject user) throws Exception {
        // The first order-history entry must be at STORE; both callers' users have only orders
        // there.
        JsonObject history = HistoryFeedbackTest.api("order_history", HistoryFeedbackTest.session(user));
        JsonObject storeJson = history.getAsJsonArray("order_list").get(0).getAsJsonObject().getAsJsonObject("store_detail");
        // The store detail JSON is parsed into a Store and passed under STORE_DETAIL, the extra
        // ReviewActivity reads.
        Store store = new Gson().fromJson(storeJson, Store.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewActivity.class).putExtra("STORE_DETAIL", store);
        ReviewActivity reviews = AppTestSupport.open(intent);
        ((ViewPager) reviews.findViewById(R.id.reviewViewpager)).setCurrentItem(1);
        // The fragment and its view can attach after setCurrentItem returns, so both are polled
        // for.
        AppTestSupport.waitFor("the reviews tab", () -> HistoryFeedbackTest.fragment(reviews, ReviewFragment.class) != null
                && HistoryFeedbackTest.fragment(reviews, ReviewFragment.class).getView() != null);
        return reviews;
    }
}
