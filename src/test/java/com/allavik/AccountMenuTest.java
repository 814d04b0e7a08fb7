/*
 * Drives the screens behind home's account tab under Robolectric and checks each against the test
 * server that AppTestSupport.server() exposes. Every test calls signIn first, which fills the
 * static userId and serverToken; auth, uploaded and the direct server calls all build their
 * requests from those two fields, so they are only valid after it. A test then opens home through
 * the splash, taps a numbered row of the account menu, follows the started intent with
 * AppTestSupport.open and polls with waitFor until the server's reply is on screen. Row lookups
 * and taps scroll the list and idle the main looper first, because a row that is not laid out has
 * no view holder.
 */
package com.allavik;

import static com.allavik.AppTestSupport.call;
import static com.allavik.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allavik.adapters.WalletHistoryAdapter;
import com.allavik.models.datamodels.Documents;
import com.allavik.models.datamodels.Store;
import com.allavik.models.datamodels.WalletHistory;
import com.allavik.parser.ResponseParser;
import com.allavik.utils.SessionManager;
import com.goeat.user.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The activities run on Robolectric's main looper, which the helpers advance by hand through
 * shadowOf(Looper.getMainLooper()).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountMenuTest {

    /**
     * Runs after every test, passed or failed; without it a test after the language one would see
     * French text where it matches English strings such as "Select language" or "Order payment",
     * and store images left off.
     */
    @After
    public void tearDown() throws Exception {
        // the session outlives a test in this JVM: back to the app's defaults
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setLanguageCode("en");
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setStoreImageEnabled(true);
    }

    @Test
    public void languageChosenInSettingsAppliesToTheScreensAndSwitchesAreKept() throws Exception {
        signIn();
        HomeActivity home = home();
        // Row 6 of the account menu starts SettingActivity; on a fresh session its language row
        // reads English.
        SettingActivity settings = AppTestSupport.open(openAccountRow(home, 6));
        assertEquals("English", text(settings, R.id.tvLanguage));

        // a switch is kept in the session, and the screen shows it when opened again
        SwitchCompat storeImages = settings.findViewById(R.id.switchStoreImage);
        assertTrue(storeImages.isChecked());
        // One click turns the switch off, and the session is read straight after, so the value is
        // written on the click itself and not when the screen closes.
        storeImages.performClick();
        assertFalse(SessionManager.getInstance(settings).isStoreImageEnabled());
        // The second SettingActivity is built from a plain intent with no extras, so its unchecked
        // switch can only come from the session.
        SettingActivity again = AppTestSupport.open(new Intent(settings, SettingActivity.class));
        assertFalse(((SwitchCompat) again.findViewById(R.id.switchStoreImage)).isChecked());

        // French from the language list: the app starts again from the splash, in French
        settings.findViewById(R.id.llLanguage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Select language", text(dialog.getWindow().getDecorView(), R.id.tvCountryDialogTitle));
        // Position 1 of the language dialog's list is the one this test expects to store "fr"; the
        // same tap also finishes settings and starts the splash, checked in that order below.
        tap(dialog.findViewById(R.id.rcvCountryCode), 1);
        assertEquals("fr", SessionManager.getInstance(settings).getLanguageCode());
        assertTrue(settings.isFinishing());
        Intent splash = AppTestSupport.nextScreen(settings);
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());

        // Following the splash to its own next screen rebuilds home from scratch, so the toolbar,
        // menu and settings texts after this all come from the French resources.
        Intent next = AppTestSupport.nextScreen(AppTestSupport.open(splash));
        HomeActivity french = loaded(AppTestSupport.open(next));
        SettingActivity frenchSettings = AppTestSupport.open(openAccountRow(french, 6));
        assertEquals("Compte", text(french, R.id.tvToolbarTitle));
        RecyclerView menu = french.findViewById(R.id.rcvUserMenu);
        // The menu was scrolled to row 6 by openAccountRow, so it is scrolled back and the looper
        // idled before asking for holder 0, which would otherwise be null.
        menu.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Profil", text(menu.findViewHolderForAdapterPosition(0).itemView, R.id.tvUserItemTitle));
        assertEquals("Paramètres", text(frenchSettings, R.id.tvToolbarTitle));
        assertEquals("Français", text(frenchSettings, R.id.tvLanguage));
    }

    @Test
    public void walletShowsTheServersAmountAndHistoryWithAddedAndDeductedRows() throws Exception {
        signIn();
        // The server credits 30 to the wallet, so the order below can draw on it.
        assertTrue(AppTestSupport.server().state().creditWallet(userId, 30, "Top-up by the admin"));
        JsonObject useWallet = auth();
        // With is_use_wallet set, the order placed next is paid from the wallet first.
        useWallet.addProperty("is_use_wallet", true);
        call("change_user_wallet_status", useWallet);
        AppTestSupport.placeOrder(auth(), "item_lb_classic", 2);
        double left = AppTestSupport.server().state().user(userId).get("wallet").getAsDouble();
        // Whatever the order took is the difference from 30: if the wallet keeps 17.60, charged is
        // 12.40; the assert below shows at least something was taken.
        double charged = 30 - left;
        assertTrue(charged > 0);

        HomeActivity home = home();
        PaymentActivity wallet = AppTestSupport.open(openAccountRow(home, 3));
        // The wallet screen formats with decimalFormat while history and detail use priceFormat,
        // so each expected string is built with the formatter its screen uses.
        String amount = ResponseParser.getInstance().decimalFormat.format(left) + " GBP";
        // The amount arrives from the server after the screen opens, so the text is polled until
        // it matches instead of read once.
        AppTestSupport.waitFor("the wallet amount", () -> text(wallet, R.id.tvWalletAmount).equals(amount));
        // Opened from the account menu, the wallet screen keeps its pay button hidden.
        assertEquals(View.GONE, wallet.findViewById(R.id.btnPayNow).getVisibility());

        wallet.findViewById(R.id.ivToolbarRightIcon3).performClick();
        WalletHistoryActivity history = AppTestSupport.open(AppTestSupport.nextScreen(wallet));
        RecyclerView rows = history.findViewById(R.id.rcvWalletData);
        // Rows come newest first: the order charge at position 0, the admin top-up at 1.
        AppTestSupport.waitFor("the wallet history", () -> rows.getChildCount() == 2);
        String price = ResponseParser.getInstance().priceFormat.format(charged);
        View charge = row(rows, 0);
        assertEquals("-" + price + " GBP", text(charge, R.id.tvTransactionAmount));
        assertEquals(history.getString(R.string.text_wallet_status_order_charged), text(charge, R.id.tvTransactionState));
        View topUp = row(rows, 1);
        // The top-up row shows the fixed 30 as added, with a plus sign and two decimals.
        assertEquals("+30.00 GBP", text(topUp, R.id.tvTransactionAmount));
        assertEquals(history.getString(R.string.text_wallet_status_added_by_admin), text(topUp, R.id.tvTransactionState));

        // Tapping the charge row opens its detail screen with the deducted wording and minus sign.
        tap(rows, 0);
        WalletDetailActivity detail = AppTestSupport.open(AppTestSupport.nextScreen(history));
        assertEquals(history.getString(R.string.text_wallet_status_order_charged), text(detail, R.id.tvToolbarTitle));
        assertEquals(history.getString(R.string.text_deducted_amount), text(detail, R.id.tvAmountTag));
        assertEquals("-" + price + " GBP", text(detail, R.id.tvAmount));
        // The detail's total is the wallet balance after this charge, which is the amount the
        // server still holds.
        assertEquals(ResponseParser.getInstance().priceFormat.format(left) + " GBP", text(detail, R.id.tvTotalWalletAmount));
        assertEquals("Order payment", text(detail, R.id.tvDescription));
    }

    @Test
    public void addingWalletMoneyGoesThroughTheCardPaymentAndUnpaidAddsNothing() throws Exception {
        signIn();
        // A saved card is needed for the add-money flow to reach a card payment.
        assertTrue(AppTestSupport.server().state().addCard(userId, "4242"));
        HomeActivity home = home();
        PaymentActivity wallet = AppTestSupport.open(openAccountRow(home, 3));
        // Card and gateway are fetched after the screen opens, so they are polled before the add
        // flow that uses them starts.
        AppTestSupport.waitFor("the saved card", () -> wallet.selectedCard != null && wallet.selectedGateway != null);
        assertEquals("0.00 GBP", text(wallet, R.id.tvWalletAmount));

        // The first click only reveals the amount field; the second, with 15 entered, starts the
        // card payment.
        wallet.findViewById(R.id.tvAddWalletAmount).performClick();
        assertEquals(View.VISIBLE, wallet.walletAmountInput.getVisibility());
        wallet.walletAmountInput.setText("15");
        wallet.findViewById(R.id.tvAddWalletAmount).performClick();
        // left unpaid by the payment service: the app says the payment failed
        PaymentTest.confirmWithStripe(wallet);
        // The failed payment shows the auth error, and both the server balance and the screen stay
        // at zero, so nothing was credited on either side.
        assertEquals(wallet.getString(R.string.error_payment_auth), ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, AppTestSupport.server().state().user(userId).get("wallet").getAsDouble(), 0.0);
        assertEquals("0.00 GBP", text(wallet, R.id.tvWalletAmount));
    }

    /** Statuses 1, 3, 5 add to the wallet (+, to-currency); 2, 4, 6, 8, 10 take from it (-, from-currency). */
    @Test
    public void walletRowsAndDetailSignTheAmountByStatus() throws Exception {
        // The signed-in user has no wallet history yet, which is what the screen opened next
        // finds.
        signIn();
        WalletHistoryActivity history = AppTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), WalletHistoryActivity.class));
        // The empty-history toast shows the screen's own load has finished, so its reply cannot
        // replace the adapter set below.
        AppTestSupport.waitFor("the empty history", () -> ShadowToast.getLatestToast() != null);
        int added = ContextCompat.getColor(history, R.color.color_app_wallet_added);
        int deducted = ContextCompat.getColor(history, R.color.color_app_wallet_deduct);
        // Added statuses come first, then deducted, so the loop's branch switches once at position
        // 3.
        int[] statuses = {1, 3, 5, 2, 4, 6, 8, 10};
        ArrayList<WalletHistory> entries = new ArrayList<>();
        for (int status : statuses) {
            entries.add(walletEntry(status));
        }
        RecyclerView rows = history.findViewById(R.id.rcvWalletData);
        // The adapter is fed the built entries directly, so the signs and colours depend on
        // wallet_status alone and not on the server.
        rows.setAdapter(new WalletHistoryAdapter(history, entries));
        for (int i = 0; i < statuses.length; i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            TextView amount = row(rows, i).findViewById(R.id.tvTransactionAmount);
            int status = statuses[i];
            // Traced: status 5 gives "+12.50 EUR" in the added colour, using the to-currency;
            // status 8 gives "-12.50 GBP" in the deducted colour, using the from-currency.
            if (status == 1 || status == 3 || status == 5) {
                assertEquals("status " + status, "+12.50 EUR", amount.getText().toString());
                assertEquals("status " + status, added, amount.getCurrentTextColor());
            } else {
                assertEquals("status " + status, "-12.50 GBP", amount.getText().toString());
                assertEquals("status " + status, deducted, amount.getCurrentTextColor());
            }
        }

        // The detail screen reads its entry from the "bundle" extra; status 4 deducts, so amount
        // and total both use GBP and the rate row shows.
        Intent open = new Intent(history, WalletDetailActivity.class).putExtra("bundle", walletEntry(4));
        WalletDetailActivity detail = AppTestSupport.open(open);
        assertEquals("-12.50 GBP", text(detail, R.id.tvAmount));
        assertEquals("40.00 GBP", text(detail, R.id.tvTotalWalletAmount));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvCurrentRate).getVisibility());
        // putExtra replaces the "bundle" extra in the same intent, and status 5 adds, so amount
        // and total switch to EUR.
        detail = AppTestSupport.open(open.putExtra("bundle", walletEntry(5)));
        assertEquals("+12.50 EUR", text(detail, R.id.tvAmount));
        assertEquals("40.00 EUR", text(detail, R.id.tvTotalWalletAmount));
    }

    @Test
    public void favouriteRemovedOnTheServer() throws Exception {
        signIn();
        JsonObject favourites = auth();
        favourites.addProperty("store_id", "store_london_burger");
        // Two stores are made favourites on the server before the screen opens, burger first then
        // pizza.
        call("add_favourite_store", favourites);
        favourites.addProperty("store_id", "store_london_pizza");
        call("add_favourite_store", favourites);

        HomeActivity home = home();
        // Row 2 of the account menu starts FavouriteStoreActivity.
        FavouriteStoreActivity screen = AppTestSupport.open(openAccountRow(home, 2));
        RecyclerView stores = screen.findViewById(R.id.rcvFavoriteStore);
        AppTestSupport.waitFor("the favourites", () -> stores.getChildCount() == 2);
        assertEquals("Baker Street Burgers", text(row(stores, 0), R.id.tvStoreName));
        assertEquals("Covent Garden Pizza", text(row(stores, 1), R.id.tvStoreName));

        // The checkbox marks row 0 for removal; the toolbar button then sends the marked stores to
        // the server.
        row(stores, 0).findViewById(R.id.checkboxFavourite).performClick();
        screen.findViewById(R.id.tvToolbarRightBtn).performClick();
        AppTestSupport.waitFor("the list without the removed store", () -> stores.getChildCount() == 1);
        assertEquals("Covent Garden Pizza", text(row(stores, 0), R.id.tvStoreName));
        // The server's own list is checked too, so the screen's single row is not just a local
        // removal.
        JsonArray kept = AppTestSupport.server().state().user(userId).getAsJsonArray("favourite_stores");
        assertEquals(1, kept.size());
        assertEquals("store_london_pizza", kept.get(0).getAsString());

        // nothing marked: the app's message and no call
        screen.findViewById(R.id.tvToolbarRightBtn).performClick();
        // With no row marked, the button shows the message and the server list keeps its one
        // store.
        assertEquals(screen.getString(R.string.msg_plz_check_one_ro_more), ShadowToast.getTextOfLatestToast());

        // a row opens its store
        row(stores, 0).performClick();
        Intent store = AppTestSupport.nextScreen(screen);
        assertEquals(StoreProductActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("store_london_pizza", ((Store) store.getParcelableExtra("selected_store")).getId());
    }

    @Test
    public void notificationsOfTheUserListed() throws Exception {
        signIn();
        String orderId = AppTestSupport.placeOrder(auth(), "item_lb_classic", 2);
        // Moving the order to status 3 creates the notification the screen lists, worded with the
        // order's unique_id.
        assertTrue(AppTestSupport.server().advanceOrder(orderId, 3));
        String expected = "Order " + AppTestSupport.server().state().order(orderId).get("unique_id").getAsInt() + ": status 3";

        HomeActivity home = home();
        // Row 5 of the account menu starts NotificationActivity.
        NotificationActivity screen = AppTestSupport.open(openAccountRow(home, 5));
        RecyclerView list = screen.findViewById(R.id.rcvNotification);
        AppTestSupport.waitFor("the notifications", () -> list.getChildCount() == 1);
        assertEquals(expected, text(row(list, 0), R.id.tvDescription));
        // The notification was made during this test, so its date reads as today.
        assertTrue(text(row(list, 0), R.id.tvDate).startsWith("Today "));
        assertEquals(View.GONE, screen.findViewById(R.id.ivEmpty).getVisibility());
    }

    @Test
    public void documentUploadedAndShownAsUploaded() throws Exception {
        signIn();
        HomeActivity home = home();
        // Row 4 of the account menu starts DocumentActivity; the server lists two document types.
        DocumentActivity screen = AppTestSupport.open(openAccountRow(home, 4));
        RecyclerView list = screen.findViewById(R.id.rcvDocument);
        AppTestSupport.waitFor("the documents", () -> list.getChildCount() == 2);
        assertEquals("Proof of age", text(row(list, 0), R.id.tvDocumentTittle));
        assertEquals("Proof of address", text(row(list, 1), R.id.tvDocumentTittle));

        // Tapping proof of address starts a content picker for result instead of uploading
        // straight away.
        tap(list, 1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A small temporary file serves as the picked image; its bytes are not checked anywhere
        // here.
        File image = File.createTempFile("document", ".jpg");
        Files.write(image.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        // Delivering the file's Uri as the picker result starts the upload of that file.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        AppTestSupport.waitFor("the upload on the server", () -> uploaded("doc_address") != null);
        // The list is read through reflection because the row's image is not shown as text; the
        // poll ends when the reloaded list carries the URL.
        AppTestSupport.waitFor("the list shown again with the upload", () -> documentImage(screen, 1).length() > 0);
        assertEquals(uploaded("doc_address").get("image_url").getAsString(), documentImage(screen, 1));
        // Row 0 has nothing uploaded yet, so its empty URL stays empty.
        assertEquals("", documentImage(screen, 0));

        // proof of age asks for its ID number (refusing none) and expiry date, and sends both with the image
        tap(list, 0);
        // Proof of age takes the same pick, but the result opens a dialog for the ID number before
        // any upload.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Dialog ask = ShadowDialog.getLatestDialog();
        TextView number = ask.findViewById(R.id.etDialogEditTextTwo);
        ask.findViewById(R.id.btnDialogAlertRight).performClick();
        // Pressing confirm with an empty number sets the error on the field and goes no further.
        assertEquals(screen.getString(R.string.msg_plz_enter_id_number), String.valueOf(number.getError()));
        number.setText("AB123");
        ask.findViewById(R.id.btnDialogAlertRight).performClick();
        android.app.DatePickerDialog expiry = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 0 shows as 01 in the row's expiry text.
        expiry.updateDate(2030, 0, 31);
        expiry.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitFor("the upload with its number", () -> uploaded("doc_age") != null);
        assertEquals("AB123", uploaded("doc_age").get("unique_code").getAsString());
        // The row is rebuilt after the upload, so its expiry date is polled before the ID number
        // line is read.
        AppTestSupport.waitFor("the row with its date", () -> text(row(list, 0), R.id.tvExpireDate).endsWith(" 2030-01-31"));
        assertEquals(screen.getString(R.string.text_id_number) + " AB123", text(row(list, 0), R.id.tvIdNumber));
    }

    @Test
    public void whereDocumentsAreMandatoryHomeSendsAUserWithoutThemToUpload() throws Exception {
        // The flag is set on the server before sign-in so the app reads it at launch; the finally
        // block resets it because the server state is shared by later tests.
        AppTestSupport.server().state().setAppSetting("is_upload_documents_mandatory", true);
        try {
            signIn();
            // Home is opened from the splash without waiting for its categories, because it starts
            // the documents screen straight away.
            HomeActivity home = AppTestSupport.open(AppTestSupport.nextScreen(AppTestSupport.launch()));
            Intent documents = AppTestSupport.nextScreen(home);
            assertEquals(DocumentActivity.class.getName(), documents.getComponent().getClassName());
            // The extra marks that documents were opened as a requirement rather than from the
            // menu.
            assertTrue(documents.getBooleanExtra("DOCUMENT_ACTIVITY", false));
        } finally {
            AppTestSupport.server().state().setAppSetting("is_upload_documents_mandatory", false);
        }
    }

    @Test
    public void helpLinksFromTheSettingsAndItsIntents() throws Exception {
        signIn();
        HomeActivity home = home();
        // Row 7 of the account menu starts HelpActivity; its links come from the same settings
        // call made here.
        HelpActivity help = AppTestSupport.open(openAccountRow(home, 7));
        JsonObject settings = call("get_app_setting_detail", new JsonObject());
        Spanned terms = (Spanned) ((TextView) help.findViewById(R.id.tvTandC)).getText();
        assertEquals(settings.get("terms_and_condition_url").getAsString(), terms.getSpans(0, terms.length(), URLSpan.class)[0].getURL());
        Spanned policy = (Spanned) ((TextView) help.findViewById(R.id.tvPolicy)).getText();
        assertEquals(settings.get("privacy_policy_url").getAsString(), policy.getSpans(0, policy.length(), URLSpan.class)[0].getURL());

        // The call row starts a dialler with the admin number from the settings, not a direct
        // call.
        help.findViewById(R.id.llCall).performClick();
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + settings.get("admin_contact_phone_number").getAsString(), dial.getDataString());

        // no browser on the phone: the app's message instead of a crash
        help.findViewById(R.id.llDelivery).performClick();
        // Robolectric's package manager resolves no activity for a VIEW intent until one is
        // registered, so the delivery row finds none and shows the message.
        assertNull(shadowOf(help).getNextStartedActivity());
        assertEquals(help.getString(R.string.msg_broswer_app_not_installed), ShadowToast.getTextOfLatestToast());

        // with a browser the page opens there
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop-site.example/apprefunds"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Registering this ResolveInfo for exactly the refund URL's VIEW intent gives the package
        // manager a handler, so the refund row can start it.
        shadowOf(help.getPackageManager()).addResolveInfoForIntent(view, browser);
        help.findViewById(R.id.llRefund).performClick();
        Intent opened = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop-site.example/apprefunds", opened.getDataString());
    }

    @Test
    public void referralCodeSharedWithTheAppLink() throws Exception {
        JsonObject user = signIn();
        HomeActivity home = home();
        // Row 8 of the account menu starts ReferralShareActivity, which shows the code the server
        // gave at sign-in.
        ReferralShareActivity referral = AppTestSupport.open(openAccountRow(home, 8));
        String code = user.get("referral_code").getAsString();
        assertEquals(code, text(referral, R.id.tvReferralCode));

        referral.findViewById(R.id.btnShareReferral).performClick();
        Intent chooser = shadowOf(referral).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, so that is where type and text
        // are read.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(referral.getString(R.string.app_link)));
        // The shared text holds the app link and ends with a space then the code.
        assertTrue(text, text.endsWith(" " + code));
    }

    // ---------------------------------------------------------------------------------------------
    // helpers: a user registered on the stand-in and signed in, home and its account tab
    // ---------------------------------------------------------------------------------------------

    static String userId;
    /**
     * Shared by every helper that builds a request; a test that skipped signIn would send the
     * previous test's user.
     */
    static String serverToken;

    /** Registers a new user on the stand-in and signs the app in as that user (as login would). */
    static JsonObject signIn() throws Exception {
        // The returned user JSON carries _id, server_token and referral_code, which the tests
        // read.
        JsonObject user = AppTestSupport.signIn("Account");
        userId = user.get("_id").getAsString();
        serverToken = user.get("server_token").getAsString();
        return user;
    }

    /** Home as the launcher opens it, with its content loaded. */
    static HomeActivity home() throws Exception {
        Activity splash = AppTestSupport.launch();
        Intent next = AppTestSupport.nextScreen(splash);
        // A signed-in user goes from the splash straight to home; any other screen fails here.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return loaded(AppTestSupport.open(next));
    }

    /** Home once the city's delivery list is in and its categories shown (a tab opened before would be replaced). */
    static HomeActivity loaded(HomeActivity home) {
        // The fragment tag appears only once home has shown its categories; opening a tab earlier
        // could be replaced when it does.
        AppTestSupport.waitFor("home's categories", () -> home.getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT") != null);
        return home;
    }

    /** The account tab of home, then a tap on its row (see UserFragment for the order): the screen it starts. */
    static Intent openAccountRow(HomeActivity home, int position) {
        // The bottom item switches home to the account tab, whose menu fills in asynchronously.
        home.findViewById(R.id.action_user).performClick();
        // The menu is polled for rows because tapping before it has children would find no row.
        AppTestSupport.waitFor("the account tab", () -> {
            RecyclerView menu = home.findViewById(R.id.rcvUserMenu);
            return menu != null && menu.getChildCount() > 0;
        });
        RecyclerView menu = home.findViewById(R.id.rcvUserMenu);
        tap(menu, position);
        return AppTestSupport.nextScreen(home);
    }

    /** The row at an adapter position (scrolled to). */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // A null holder means the position is outside the adapter, so the failure names the
        // position.
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    /** A wallet entry as the server sends it: 12.50 from GBP to EUR, 40.00 in the wallet after it. */
    static WalletHistory walletEntry(int status) {
        // Keys match the server's reply so Gson fills WalletHistory the same way the app's parser
        // does; 12.5 added shows as 12.50 and 40 total as 40.00.
        JsonObject json = new JsonObject();
        json.addProperty("unique_id", 7);
        json.addProperty("wallet_comment_id", 1);
        json.addProperty("wallet_status", status);
        json.addProperty("wallet_description", "entry");
        json.addProperty("from_currency_code", "GBP");
        json.addProperty("to_currency_code", "EUR");
        json.addProperty("current_rate", 1.15);
        json.addProperty("added_wallet", 12.5);
        json.addProperty("total_wallet_amount", 40);
        json.addProperty("created_at", "2026-01-02T10:00:00.000Z");
        return new Gson().fromJson(json, WalletHistory.class);
    }

    /** What this user uploaded for a document type, as the server lists it (null when nothing). */
    static JsonObject uploaded(String documentId) {
        JsonArray documents;
        try {
            // The checked exception is wrapped as an AssertionError so callers, including the
            // polling lambdas, need no throws clause.
            documents = call("get_document_list", auth()).getAsJsonArray("documents");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (com.google.gson.JsonElement e : documents) {
            JsonObject doc = e.getAsJsonObject();
            // A listed document whose image_url is empty counts as not uploaded, so this returns
            // null until the upload lands.
            if (doc.get("_id").getAsString().equals(documentId) && !doc.get("image_url").getAsString().isEmpty()) {
                return doc;
            }
        }
        return null;
    }

    /** The image a row of the documents screen shows (its document's image_url). */
    static String documentImage(DocumentActivity screen, int position) {
        try {
            // The screen's private documents list is read by name, so renaming that field breaks
            // this helper.
            Field field = DocumentActivity.class.getDeclaredField("documents");
            field.setAccessible(true);
            String url = ((java.util.List<Documents>) field.get(screen)).get(position).getImageUrl();
            // A null URL becomes empty so the polling length() check never throws.
            return url == null ? "" : url;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds the credentials body every server call here starts from; callers add their own fields
     * to the returned object.
     */
    static JsonObject auth() {
        JsonObject json = new JsonObject();
        json.addProperty("user_id", userId);
        json.addProperty("server_token", serverToken);
        return json;
    }

    /** A finger down and up on the row at the adapter position, as RecyclerItemTouchListener reads it. */
    static void tap(RecyclerView list, int position) {
        // a second after any earlier tap, so that two taps are never read as a double tap
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The row must be laid out to be found among the list's children, so the list is scrolled
        // and the looper idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = null;
        // Only visible children are searched, matching each child's adapter position to the one
        // asked for.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAdapterPosition(list.getChildAt(i)) == position) {
                row = list.getChildAt(i);
            }
        }
        // A null row means the position was never laid out, failing here before any touch is sent.
        assertNotNull("no row at " + position, row);
        // AppTestSupport.tap sends the down and up events on that row, which the list's touch
        // listener turns into a click.
        AppTestSupport.tap(list, row);
    }
}
