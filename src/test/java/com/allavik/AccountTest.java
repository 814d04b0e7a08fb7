/*
 * Drives the account flows of the app through its real screens under Robolectric, with a test
 * server behind the API whose state the tests read and change. Each test builds its own screens
 * with the helpers at the bottom. `openHome` goes through splash, and `openLogin` goes through
 * home, so every flow starts from the settings the server hands out. Users and contact details are
 * made unique per test through `unique` and `phone`, so records never clash on the shared server.
 * Server switches such as `fail`, `hold` and app settings are always undone in `finally` blocks,
 * so later tests see a normal server.
 */
package com.allavik;

import static com.allavik.AppTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allavik.fragments.RegisterFragment;
import com.allavik.stubs.server.StandInServer;
import com.allavik.models.singleton.CurrentBooking;
import com.allavik.parser.ApiClient;
import com.allavik.parser.ApiInterface;
import com.allavik.utils.SessionManager;
import com.goeat.user.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Login, register, logout and the OTP prompt of home, through the app's own screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Counter shared by every test in the class; `unique()` mixes it with the clock so two calls
     * in one run differ in their first four digits.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    // ---------------------------------------------------------------------------------------------------------
    // Login

    @Test
    public void loginFromTheAccountTabReturnsToHome() throws Exception {
        // The registration reply is used only for identity and credentials; later checks reread
        // the server's record where login may have changed it.
        JsonObject user = AppTestSupport.register("Hopper", true);
        HomeActivity home = openHome();
        LoginActivity login = openLoginFromAccountTab(home);

        type(login, R.id.etLoginEmail, str(user, "email"));
        type(login, R.id.etLoginPassword, "secret1");
        click(login, R.id.btnLogin);

        // `isFinishing` is the signal that login handled the server's reply; only then are the
        // result code and session read.
        AppTestSupport.waitFor("login to finish", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        SessionManager session = session();
        assertEquals(str(user, "_id"), session.getUserId());
        // The expected token comes from the server's current record, not from the registration
        // reply, so the token issued by this login is the one compared.
        assertEquals(str(server().state().user(str(user, "_id")), "server_token"), session.getServerToken());
        assertEquals(str(user, "first_name"), session.getFirstName());
        assertEquals(text(R.string.message_code_201), ShadowToast.getTextOfLatestToast());

        // Hands the login result back to home as if for its started-for-result request, so home
        // can redraw its bottom navigation for a signed-in user.
        shadowOf(home).receiveResult(login.getIntent(), Activity.RESULT_OK, null);
        BottomNavigationView tabs = home.findViewById(R.id.bottom_navigation);
        // The account tab's title changing to the user text is how the test sees that home took
        // the result.
        assertEquals(text(R.string.text_user), tabs.getMenu().findItem(R.id.action_user).getTitle().toString());
    }

    /**
     * Here login was not started for a result, so a successful login starts home itself instead of
     * finishing with a result.
     */
    @Test
    public void loginByPhoneOpensHomeWhenNothingAskedForIt() throws Exception {
        JsonObject user = AppTestSupport.register("Hopper", true);
        LoginActivity login = openLogin();

        // The email field also accepts a phone number, so the same field and button cover phone
        // login.
        type(login, R.id.etLoginEmail, str(user, "phone"));
        type(login, R.id.etLoginPassword, "secret1");
        click(login, R.id.btnLogin);

        Intent next = AppTestSupport.nextScreen(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(str(user, "_id"), session().getUserId());
    }

    @Test
    public void wrongPasswordOrUnknownUserShowsTheServersError() throws Exception {
        JsonObject user = AppTestSupport.register("Hopper", true);
        LoginActivity login = openLogin();

        type(login, R.id.etLoginEmail, str(user, "email"));
        type(login, R.id.etLoginPassword, "wrong-password");
        click(login, R.id.btnLogin);
        // A wrong password and an unknown email each yield their own server error toast, and
        // neither writes a session.
        waitForToast(R.string.error_code_506);

        type(login, R.id.etLoginEmail, "nobody" + unique() + "@example.test");
        type(login, R.id.etLoginPassword, "secret1");
        click(login, R.id.btnLogin);
        waitForToast(R.string.error_code_505);

        // `SessionManager` reports no user as an empty string, which is what the test expects
        // after two failed logins.
        assertEquals("", session().getUserId());
        assertFalse(login.isFinishing());
    }

    @Test
    public void malformedLoginFieldsAreRefusedBeforeAnyCall() throws Exception {
        LoginActivity login = openLogin();

        // Each malformed value is caught by the form's checks and shown as the field's error,
        // without a toast or a progress dialog.
        type(login, R.id.etLoginEmail, "not an email");
        type(login, R.id.etLoginPassword, "secret1");
        click(login, R.id.btnLogin);
        assertEquals(text(R.string.msg_please_enter_valid_email_or_phone), error(login, R.id.etLoginEmail));

        type(login, R.id.etLoginEmail, "someone@example.test");
        type(login, R.id.etLoginPassword, "");
        click(login, R.id.btnLogin);
        assertEquals(text(R.string.msg_enter_password), error(login, R.id.etLoginPassword));

        // Five characters is refused as a password, while six ("secret1" has seven) is accepted
        // elsewhere in these tests.
        type(login, R.id.etLoginPassword, "abc12");
        click(login, R.id.btnLogin);
        assertEquals(text(R.string.msg_please_enter_valid_password), error(login, R.id.etLoginPassword));

        // Idling first lets any posted call run, so a missing toast and no progress dialog really
        // mean no request was made.
        idle();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(progressShowing());
    }

    @Test
    public void forgotPasswordAsksTheServerOnlyForAValidEmail() throws Exception {
        JsonObject user = AppTestSupport.register("Hopper", true);
        LoginActivity login = openLogin();

        click(login, R.id.tvForgotPassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.etDialogEditTextTwo);
        email.setText("not an email");
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        // The check runs inside the dialog: a bad email leaves the dialog open with the error on
        // its field.
        assertEquals(text(R.string.msg_please_enter_valid_email), String.valueOf(email.getError()));
        assertTrue(dialog.isShowing());

        email.setText(str(user, "email"));
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        // A valid email closes the dialog at once; the server's answer then arrives later as a
        // toast.
        assertFalse(dialog.isShowing());
        waitForToast(R.string.message_code_203);
    }

    // ---------------------------------------------------------------------------------------------------------
    // Register

    @Test
    public void registerWithPhotoThroughOtpSignsInAndIsOnTheServer() throws Exception {
        String n = unique();
        String email = "new" + n + "@example.test";
        String phone = phone(n);
        // Granting both permissions up front keeps the photo picker from stopping on a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE");
        LoginActivity login = openLogin();
        showRegisterTab(login);

        // Country first: the city picker and phone checks in `fillRegisterForm` depend on the
        // chosen country.
        pick(login, R.id.etSelectCountry, 0);
        fillRegisterForm(login, email, phone);

        // The photo: gallery, then the cropper stand-in, then the compressed file
        click(login, R.id.ivRegisterProfileImageSelect);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        Intent gallery = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery's answer is a file URI made by `picture()`; the app then starts its cropper,
        // which is opened and whose own result is fed back.
        shadowOf(login).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        Intent crop = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity cropper = AppTestSupport.open(crop);
        shadowOf(login).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
        // Drains every activity start recorded so far, so the next `nextScreen` call sees what
        // follows registration and not the gallery or the cropper.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the gallery and the cropper were started; home comes next
        }

        click(login, R.id.btnRegister);
        // Register first sends an OTP to the phone; the dialog appears once the server answers.
        AppTestSupport.waitFor("the OTP dialog", () -> otpDialog() != null);
        Dialog otp = otpDialog();
        String sent = server().state().lastOtp(phone);
        assertNotNull(sent);

        EditText code = otp.findViewById(R.id.etDialogEditTextTwo);
        // Whatever code was sent, this picks the other of two fixed six-digit codes, so the typed
        // code is always wrong.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btnDialogAlertRight).performClick();
        // The wrong code is refused in the app: no progress dialog, and after idling the server
        // still has no user under that email.
        assertEquals(text(R.string.msg_sms_otp_wrong), String.valueOf(code.getError()));
        assertFalse(progressShowing());
        idle();
        assertNull(server().state().user(email));

        // The right code completes registration and opens home; the server record then shows the
        // verified phone, the chosen city and an uploaded image.
        code.setText(sent);
        otp.findViewById(R.id.btnDialogAlertRight).performClick();
        Intent next = AppTestSupport.nextScreen(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        JsonObject user = server().state().user(email);
        assertNotNull(user);
        assertEquals(phone, str(user, "phone"));
        // `str` turns the JSON boolean into its text form, hence the compare against "true".
        assertEquals("true", str(user, "is_phone_number_verified"));
        // Position 0 of the city list in `fillRegisterForm` is expected to be this city id.
        assertEquals("city_london", str(user, "city_id"));
        assertFalse(str(user, "image_url").isEmpty());
        assertEquals(str(user, "_id"), session().getUserId());
        assertEquals(str(user, "server_token"), session().getServerToken());
    }

    @Test
    public void referralCodeIsCheckedWithTheServer() throws Exception {
        JsonObject referrer = AppTestSupport.register("Hopper", true);
        LoginActivity login = openLogin();
        showRegisterTab(login);
        pick(login, R.id.etSelectCountry, 0);
        // The referral row only shows once a country is picked.
        assertEquals(View.VISIBLE, login.findViewById(R.id.llReferral).getVisibility());

        type(login, R.id.etReferralCode, "NOSUCHCODE");
        click(login, R.id.tvReferralApply);
        waitForToast(R.string.error_code_508);
        // A refused code is cleared from the field along with the error toast.
        assertEquals("", ((TextView) login.findViewById(R.id.etReferralCode)).getText().toString());

        // a trailing space is checked, and then registered, without it
        type(login, R.id.etReferralCode, str(referrer, "referral_code") + " ");
        click(login, R.id.tvReferralApply);
        // The accepted code shows the success mark and locks the field, so it cannot be changed
        // before registering.
        AppTestSupport.waitFor("the accepted referral", () -> login.findViewById(R.id.ivSuccess).getVisibility() == View.VISIBLE);
        assertFalse(login.findViewById(R.id.etReferralCode).isEnabled());

        String n = unique();
        String email = "referred" + n + "@example.test";
        String phone = phone(n);
        // Registering with the accepted referral must still go through the normal OTP path to
        // reach home.
        fillRegisterForm(login, email, phone);
        click(login, R.id.btnRegister);
        AppTestSupport.waitFor("the OTP dialog", () -> otpDialog() != null);
        ((EditText) otpDialog().findViewById(R.id.etDialogEditTextTwo)).setText(server().state().lastOtp(phone));
        otpDialog().findViewById(R.id.btnDialogAlertRight).performClick();
        assertEquals(HomeActivity.class.getName(), AppTestSupport.nextScreen(login).getComponent().getClassName());
        assertNotNull(server().state().user(email));
    }

    @Test
    public void registerTabOutlivesAnHttpErrorOnTheCountryList() throws Exception {
        try {
            // Every call to the country list answers HTTP 500 until `heal` in `finally`, which
            // restores it even when an assertion fails.
            server().fail("api/user/get_country_list", 500);
            HomeActivity home = openHome();
            // location turned off too: no country from it either
            shadowOf((android.location.LocationManager) home.getSystemService(Application.LOCATION_SERVICE)).setLocationEnabled(false);
            // Home is opened first and login taken from it, so the failing list is requested by
            // the register tab itself.
            home.openLogin();
            LoginActivity login = AppTestSupport.open(AppTestSupport.nextScreen(home));
            showRegisterTab(login);
            // The 500 becomes a toast; the screen neither closes nor picks a country.
            waitForToast(R.string.http_error_500);
            // no list to pick from: the form stays, with no country chosen
            assertEquals("", ((TextView) login.findViewById(R.id.etSelectCountry)).getText().toString());
            assertFalse(login.isFinishing());
        } finally {
            server().heal("api/user/get_country_list");
        }
    }

    @Test
    public void registerOutlivesItsScreenBeingLeftWhileTheOtpIsAsked() throws Exception {
        HomeActivity home = openHome();
        home.openLogin();
        // Built through its own controller so the test can drive the screen's lifecycle after the
        // click.
        org.robolectric.android.controller.ActivityController<LoginActivity> screen =
                org.robolectric.Robolectric.buildActivity(LoginActivity.class, AppTestSupport.nextScreen(home)).setup().visible();
        LoginActivity login = screen.get();
        showRegisterTab(login);
        pick(login, R.id.etSelectCountry, 0);
        fillRegisterForm(login, "ada" + unique() + "@example.test", phone(unique()));

        // the screen is left (or turned) while the OTP is asked for: its answer opens no dialog, and no crash
        server().hold();
        try {
            click(login, R.id.btnRegister);
            screen.pause().stop().destroy();
        } finally {
            server().release();
        }
        // There is no assertion after this: the test passes if delivering the OTP answer to a
        // destroyed screen and running the main looper throw nothing.
        AppTestSupport.waitForCalls("the OTP's answer");
        idle();
    }

    @Test
    public void malformedRegisterFieldsAreRefusedBeforeAnyCall() throws Exception {
        LoginActivity login = openLogin();
        showRegisterTab(login);
        pick(login, R.id.etSelectCountry, 0);
        pickCity(login, 0);
        type(login, R.id.etRegisterFirstName, "Ada");
        type(login, R.id.etRegisterLastName, "Lovelace");
        type(login, R.id.etRegisterEmail, "ada.example.test");
        type(login, R.id.etRegisterPassword, "secret1");
        type(login, R.id.etRegisterPasswordRetype, "secret1");
        type(login, R.id.etSelectTown, "Soho");
        String phone = phone(unique());
        // Six digits of the ten-digit number is too short once the email has been fixed.
        type(login, R.id.etRegisterMobileNumber, phone.substring(0, 6));
        // The terms box is ticked, so only the email and then the phone can be what the form
        // refuses.
        login.findViewById(R.id.cbTcPolicy).performClick();

        click(login, R.id.btnRegister);
        assertEquals(text(R.string.msg_please_enter_valid_email), error(login, R.id.etRegisterEmail));

        type(login, R.id.etRegisterEmail, "ada" + unique() + "@example.test");
        click(login, R.id.btnRegister);
        // Only the start of the error is checked, so any text the app appends to the message does
        // not matter.
        assertTrue(error(login, R.id.etRegisterMobileNumber).startsWith(text(R.string.msg_please_enter_valid_mobile_number)));

        idle();
        assertFalse(progressShowing());
        assertNull(otpDialog());
    }

    @Test
    public void registerThenSignInThroughFacebook() throws Exception {
        // Turns on social login in the server's app settings so both forms show the social row;
        // `finally` turns it off again.
        server().state().setAppSetting("is_login_by_social", true);
        try {
            LoginActivity login = openLogin();
            tapSocial(login, false, R.string.text_facebook);
            // A Facebook sign-in with no matching account is refused as an unknown user.
            waitForToast(R.string.error_code_505);

            showRegisterTab(login);
            pick(login, R.id.etSelectCountry, 0);
            pickCity(login, 0);
            // On the register form, Facebook fills the names and email and hides the password
            // field, leaving town, phone and terms to the user.
            tapSocial(login, true, R.string.text_facebook);
            assertEquals(View.GONE, login.findViewById(R.id.etRegisterPassword).getVisibility());
            type(login, R.id.etSelectTown, "Soho");
            String phone = phone(unique());
            type(login, R.id.etRegisterMobileNumber, phone);
            login.findViewById(R.id.cbTcPolicy).performClick();
            click(login, R.id.btnRegister);
            AppTestSupport.waitFor("the OTP dialog", () -> otpDialog() != null);
            ((EditText) otpDialog().findViewById(R.id.etDialogEditTextTwo)).setText(server().state().lastOtp(phone));
            otpDialog().findViewById(R.id.btnDialogAlertRight).performClick();
            AppTestSupport.nextScreen(login);

            // The new user is looked up through the session's id, since this flow typed no email.
            JsonObject user = server().state().user(session().getUserId());
            assertEquals("social", str(user, "login_by"));
            assertEquals("fb-100001", user.getAsJsonArray("social_id").get(0).getAsString());
            assertEquals("ada.facebook@example.test", str(user, "email"));
            assertFalse(str(user, "image_url").isEmpty());

            // Clearing the session and opening login again checks that the same Facebook identity
            // now signs in as the user just made.
            session().clearSession();
            LoginActivity again = openLogin();
            tapSocial(again, false, R.string.text_facebook);
            AppTestSupport.nextScreen(again);
            assertEquals(str(user, "_id"), session().getUserId());
        } finally {
            server().state().setAppSetting("is_login_by_social", false);
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    // Logout and the OTP prompt of home

    @Test
    public void logoutFromTheAccountTabClearsTheSessionAndOpensLogin() throws Exception {
        JsonObject user = AppTestSupport.register("Hopper", true);
        signIn(user);
        HomeActivity home = openHome();
        // The outcome expected from tapping row 9 of the account menu is checked below: the login
        // screen, and an empty token in both the app's session and the server's record.
        tap(openAccountTab(home), 9);

        Intent next = AppTestSupport.nextScreen(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", session().getUserId());
        assertEquals("", session().getServerToken());
        assertEquals("", str(server().state().user(str(user, "_id")), "server_token"));
    }

    @Test
    public void homeAsksAnUnverifiedUserForTheOtpAndRefusesAWrongOne() throws Exception {
        // `false` here gives a user whose verification the test checks next. Once signed in, home
        // opens the confirm-details dialog by itself.
        JsonObject user = AppTestSupport.register("Hopper", false);
        signIn(user);
        HomeActivity home = openHome();

        AppTestSupport.waitFor("the confirm details dialog", () -> dialogWith(R.id.llConfirmationPhone) != null);
        Dialog confirm = dialogWith(R.id.llConfirmationPhone);
        assertEquals(str(user, "email"), ((TextView) confirm.findViewById(R.id.etDialogEditTextOne)).getText().toString());
        confirm.findViewById(R.id.btnDialogAlertRight).performClick();

        AppTestSupport.waitFor("the OTP dialog", () -> otpDialog() != null);
        Dialog otp = otpDialog();
        // For this prompt the code is sent to the email, so the last OTP is looked up by email and
        // not by phone.
        String sent = server().state().lastOtp(str(user, "email"));
        assertNotNull(sent);
        EditText code = otp.findViewById(R.id.etDialogEditTextTwo);
        code.setText(sent.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btnDialogAlertRight).performClick();
        assertEquals(text(R.string.msg_email_otp_wrong), String.valueOf(code.getError()));
        assertTrue(otp.isShowing());

        code.setText(sent);
        otp.findViewById(R.id.btnDialogAlertRight).performClick();
        // Verification is saved asynchronously, so the test waits on the session flag before
        // reading the server record.
        AppTestSupport.waitFor("the email to be verified", () -> session().isEmailVerified());
        assertEquals("true", str(server().state().user(str(user, "_id")), "is_email_verified"));
        assertEquals(str(user, "email"), session().getEmail());
        // only the email was asked: the stored phone stays
        assertEquals(str(user, "phone"), session().getPhone());
    }

    // ---------------------------------------------------------------------------------------------------------
    // Helpers

    static StandInServer server() {
        // One server shared by all tests through `AppTestSupport`.
        return AppTestSupport.server();
    }

    static String unique() {
        // Nine digits: the counter mod 10000 padded to four, then microseconds mod 100000 padded
        // to five. For example, counter 12 and 34567 µs give "001234567".
        return String.format("%04d%05d", SEQUENCE.incrementAndGet() % 10000, (int) (System.nanoTime() / 1000 % 100000));
    }

    /** A UK mobile number of ten digits that no other test uses. */
    static String phone(String unique) {
        // "7" plus the last nine characters of `unique`; from "001234567" this gives "7001234567".
        return "7" + unique.substring(unique.length() - 9);
    }

    static SessionManager session() {
        // The app's own session, read through the same instance the screens use.
        return SessionManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String str(JsonObject o, String key) {
        // Returns "" for a null object, a missing key or a JSON null, so comparisons never throw.
        // Other values come back as text, for example `true` as "true".
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    /** Waits until the latest toast shows that string. */
    static void waitForToast(int id) {
        try {
            // A failing wait here comes back as an `AssertionError`; it is rethrown with the toast
            // actually shown, to make mismatches readable.
            AppTestSupport.waitFor(text(id), () -> text(id).equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; latest toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static void idle() {
        // Runs everything posted to the main looper, so click handlers and delivered replies take
        // effect before the next check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Puts a stand-in user into the app's session, as a login would. */
    static void signIn(JsonObject user) {
        SessionManager session = session();
        session.setUserId(str(user, "_id"));
        session.setServerToken(str(user, "server_token"));
        session.setFirstName(str(user, "first_name"));
        session.setLastName(str(user, "last_name"));
        session.setEmail(str(user, "email"));
        session.setPhone(str(user, "phone"));
        session.setCountryPhoneCode(str(user, "country_phone_code"));
        session.setCountryId(str(user, "country_id"));
        session.setCityId(str(user, "city_id"));
        session.setAddress(str(user, "address"));
        // The user object must hold both verification flags: unlike `str`, these reads have no
        // fallback for a missing key.
        session.setEmailVerified(user.get("is_email_verified").getAsBoolean());
        session.setPhoneVerified(user.get("is_phone_number_verified").getAsBoolean());
        // Marked approved, so home treats the user as allowed in without asking the server.
        session.setApproved(true);
    }

    /** The launcher's way to home: splash (settings from the server), then home. */
    static HomeActivity openHome() throws Exception {
        AppTestSupport.phone(true);
        Activity splash = AppTestSupport.launch();
        // `nextScreen(splash)` is the intent splash started once its settings call finished;
        // opening it yields home.
        return AppTestSupport.open(AppTestSupport.nextScreen(splash));
    }

    /** The account tab of home for a guest asks for login with request code 16; the login screen opened for it. */
    static LoginActivity openLoginFromAccountTab(HomeActivity home) throws Exception {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_user);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals(16, asked.requestCode);
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        LoginActivity login = AppTestSupport.open(asked.intent);
        // Giving login a calling activity lets its `setResult` reach home, as a real
        // started-for-result launch would.
        shadowOf(login).setCallingActivity(new ComponentName(home, HomeActivity.class));
        idle();
        return login;
    }

    /** The account tab of a signed-in user's home, once home has shown its own content; its menu. */
    static RecyclerView openAccountTab(HomeActivity home) {
        // Home shows either its home or its store fragment depending on settings; the tab is only
        // switched once one of them is present.
        AppTestSupport.waitFor("home's content", () -> home.getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT") != null
                || home.getSupportFragmentManager().findFragmentByTag("STORE_FRAGMENT") != null);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_user);
        // The menu list is created by the account fragment after the tab switch, so it is waited
        // for rather than read at once.
        AppTestSupport.waitFor("the account menu", () -> home.findViewById(R.id.rcvUserMenu) != null);
        return home.findViewById(R.id.rcvUserMenu);
    }

    /** Login as BaseActivity.openLogin opens it (after a logout, or for a user the admin has not approved). */
    static LoginActivity openLogin() throws Exception {
        HomeActivity home = openHome();
        // Asked of a home just opened, not of a fresh intent, so login starts with the same
        // settings and extras the app passes.
        home.openLogin();
        LoginActivity login = AppTestSupport.open(AppTestSupport.nextScreen(home));
        idle();
        return login;
    }

    /** The register form filled as a user would, its country already picked: a city, the fields, the terms. */
    static void fillRegisterForm(LoginActivity login, String email, String phone) {
        // City first: the pick opens a dialog, and it must be done before the text fields so the
        // form stays in order.
        pickCity(login, 0);
        type(login, R.id.etRegisterFirstName, "Ada");
        type(login, R.id.etRegisterLastName, "Lovelace");
        type(login, R.id.etRegisterEmail, email);
        type(login, R.id.etRegisterPassword, "secret1");
        type(login, R.id.etRegisterPasswordRetype, "secret1");
        type(login, R.id.etSelectTown, "Soho");
        type(login, R.id.etRegisterMobileNumber, phone);
        // `performClick` toggles the box; each form is filled once, so the box ends ticked.
        login.findViewById(R.id.cbTcPolicy).performClick();
    }

    static void showRegisterTab(LoginActivity login) {
        ((ViewPager) login.findViewById(R.id.loginViewpager)).setCurrentItem(1);
        AppTestSupport.waitFor("the countries", () -> login.findViewById(R.id.etRegisterFirstName) != null);
        idle();
    }

    static void type(Activity activity, int id, String text) {
        EditText field = view(activity, id);
        field.setText(text);
    }

    static void click(Activity activity, int id) {
        // `performClick` returns true only when a click listener ran, so a button with no handler
        // fails here. Idling lets the handler's posted work finish.
        assertTrue(view(activity, id).performClick());
        idle();
    }

    /** Taps a provider's button in the social row of the login or the register form, which shows all three. */
    static void tapSocial(LoginActivity login, boolean register, int provider) {
        for (Fragment form : login.getSupportFragmentManager().getFragments()) {
            // `instanceof` binds tighter than `==`, so this picks the register fragment when
            // `register` is true and every other fragment otherwise.
            if (form instanceof RegisterFragment == register) {
                LinearLayout row = form.getView().findViewById(R.id.llSocialButton);
                assertEquals(View.VISIBLE, row.getVisibility());
                StringBuilder labels = new StringBuilder();
                for (int i = 0; i < row.getChildCount(); i++) {
                    labels.append(((TextView) row.getChildAt(i)).getText()).append(' ');
                }
                // The row must show Facebook, Google and Twitter in that order, each label
                // followed by a space as built above.
                assertEquals(text(R.string.text_facebook) + " " + text(R.string.text_google) + " "
                        + text(R.string.text_twitter) + " ", labels.toString());
                for (int i = 0; i < row.getChildCount(); i++) {
                    if (text(provider).equals(((TextView) row.getChildAt(i)).getText().toString())) {
                        // Clicks every child whose label matches the provider; with distinct
                        // labels that is exactly one.
                        row.getChildAt(i).performClick();
                    }
                }
                idle();
            }
        }
    }

    static String error(Activity activity, int id) {
        // `String.valueOf` turns a missing error into "null", so an absent error never matches a
        // message.
        return String.valueOf(((EditText) view(activity, id)).getError());
    }

    /** The view with this id, which the screen must have. */
    static <T extends View> T view(Activity activity, int id) {
        T view = activity.findViewById(id);
        // On a missing view the failure names the id's resource entry, not a number.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        return view;
    }

    static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A shown dialog that contains the progress image counts as the app's progress dialog.
            if (d.isShowing() && d.findViewById(R.id.ivProgressBarTwo) != null) {
                return true;
            }
        }
        return false;
    }

    /** The verification dialog (CustomVerificationDialog) showing, or null. */
    static Dialog otpDialog() {
        // The OTP dialog and the confirm-details dialog both hold this id; `dialogWith` skips the
        // latter.
        return dialogWith(R.id.dialogItlTwo);
    }

    static Dialog dialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count. When looking for `dialogItlTwo`, a dialog that
            // also has `llConfirmationPhone` is passed over, so the confirm dialog is never taken
            // for the OTP one.
            if (d.isShowing() && d.findViewById(id) != null && (id != R.id.dialogItlTwo || d.findViewById(R.id.llConfirmationPhone) == null)) {
                return d;
            }
        }
        return null;
    }

    /** Opens a picker field and taps the row at that position of its list. */
    static void pick(Activity activity, int field, int position) {
        // Each round checks for an open picker with more rows than `position`. If one is open but
        // too short, it is closed. The field is then clicked to open it afresh, and the round
        // repeats until the server's list is in.
        AppTestSupport.waitFor("the picker's list", () -> {
            Dialog open = dialogWith(R.id.rcvCountryCode);
            if (open != null && ((RecyclerView) open.findViewById(R.id.rcvCountryCode)).getAdapter().getItemCount() > position) {
                return true;
            }
            if (open != null) {
                open.dismiss(); // opened before the server's list came
            }
            view(activity, field).performClick();
            return false;
        });
        Dialog dialog = dialogWith(R.id.rcvCountryCode);
        // The picker is tapped through `tap`, since its rows react to touches, not to
        // `performClick`.
        tap(dialog.findViewById(R.id.rcvCountryCode), position);
        idle();
    }

    static void pickCity(Activity activity, int position) {
        // The city picker shares the country picker's dialog and list id, so `pick` serves both.
        pick(activity, R.id.etSelectCity, position);
    }

    /** A tap on a row of a RecyclerView, as a finger would make it (the app's lists listen to touches). */
    static void tap(RecyclerView list, int position) {
        AppTestSupport.waitFor("row " + position, () -> {
            // Lays the list out in a 1080-wide, at most 1920-high frame, so the layout manager
            // creates row views that can be found and tapped.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
            // Loops until the row at that position has been laid out, for example after the
            // adapter's data arrives.
            return list.getLayoutManager().findViewByPosition(position) != null;
        });
        AppTestSupport.tap(list, list.getLayoutManager().findViewByPosition(position));
    }

    /** A small picture in the app's files, as a gallery would hand it over. */
    static File picture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "gallery-" + unique() + ".jpg");
        // A 64 by 48 bitmap is enough to pass as a photo. The unique name keeps files from
        // different tests apart, and the stream is closed before the file is handed over.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
