/*
 * Exercises the account tab's profile screen: viewing the stored fields, editing them with a new
 * photo and a phone number confirmed by OTP, coping with server errors on the country, city and
 * save requests, and changing the password. openProfile() signs the user in and reaches
 * ProfileActivity through the home screen's account menu. The toolbar's third right icon first
 * turns on editing, and a second click saves. Each save shown here then asks for the current
 * password through enterCurrentPassword(), and results are checked both in the server's user
 * record and in the app's session.
 */
package com.allavik;

import static com.allavik.AccountTest.idle;
import static com.allavik.AccountTest.otpDialog;
import static com.allavik.AppTestSupport.post;
import static com.allavik.AccountTest.server;
import static com.allavik.AccountTest.session;
import static com.allavik.AccountTest.str;
import static com.allavik.AccountTest.text;
import static com.allavik.AccountTest.type;
import static com.allavik.AccountTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.goeat.user.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The profile screen of the account tab against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void profileEditWithPhoneOtpIsSavedOnTheServerAndInTheSession() throws Exception {
        JsonObject user = AppTestSupport.register("Hopper", true);
        String id = str(user, "_id");
        // Camera and storage permissions are granted before the screen opens, ahead of the photo
        // selection further down.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE");
        ProfileActivity profile = openProfile(user);

        assertEquals(str(user, "first_name"), field(profile, R.id.etProfileFirstName));
        assertEquals(str(user, "email"), field(profile, R.id.etProfileEmail));
        assertEquals(str(user, "phone"), field(profile, R.id.etProfileMobileNumber));
        // A user registered in the United Kingdom shows +44 and United Kingdom at once; the city
        // arrives from a separate request, so it is awaited.
        assertEquals("+44", field(profile, R.id.etProfileCountryCode));
        AppTestSupport.waitFor("the city", () -> "London".equals(field(profile, R.id.etSelectCity)));
        assertEquals("United Kingdom", field(profile, R.id.etSelectCountry));
        // Fields stay disabled until the edit icon is clicked.
        assertFalse(profile.findViewById(R.id.etProfileFirstName).isEnabled());

        AccountTest.click(profile, R.id.ivToolbarRightIcon3);
        assertTrue(profile.findViewById(R.id.etProfileFirstName).isEnabled());
        // A fresh suffix n gives this run its own email and phone number.
        String n = AccountTest.unique();
        String email = "moved" + n + "@example.test";
        String phone = AccountTest.phone(n);
        type(profile, R.id.etProfileFirstName, "Katherine");
        type(profile, R.id.etProfileLastName, "Johnson");
        type(profile, R.id.etProfileEmail, email);
        type(profile, R.id.etProfileMobileNumber, phone);
        type(profile, R.id.etProfileAddress, "2 New Road");
        // Index 1 in the city picker is Manchester, as the next assertion confirms.
        AccountTest.pickCity(profile, 1);
        assertEquals("Manchester", field(profile, R.id.etSelectCity));

        AccountTest.click(profile, R.id.ivProfileImageSelect);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        // The gallery result is a picture file, which the screen passes on to a crop activity;
        // that cropper is run and its result handed back by hand, since Robolectric does not
        // deliver activity results itself.
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AccountTest.picture())));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity cropper = AppTestSupport.open(crop);
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();

        AccountTest.click(profile, R.id.ivToolbarRightIcon3);
        AppTestSupport.waitFor("the OTP dialog", () -> otpDialog() != null);
        Dialog otp = otpDialog();
        // The server records the last OTP sent to the new phone, and the save waits for it to be
        // confirmed.
        String sent = server().state().lastOtp(phone);
        assertNotNull(sent);
        EditText code = otp.findViewById(R.id.etDialogEditTextTwo);
        // The wrong code is any six digits other than the one sent: 111111 if the sent code is
        // 000000, otherwise 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btnDialogAlertRight).performClick();
        // A wrong code sets an error on the field and keeps the dialog open, so the correct code
        // can be entered next.
        assertEquals(text(R.string.msg_sms_otp_wrong), String.valueOf(code.getError()));
        assertTrue(otp.isShowing());
        code.setText(sent);
        otp.findViewById(R.id.btnDialogAlertRight).performClick();
        idle();

        // secret1 is the password the user was registered with; the password test below logs in
        // with it before changing it.
        enterCurrentPassword("secret1");
        AppTestSupport.waitFor("the profile to close", profile::isFinishing);
        // message_code_204 is the toast shown with a successful save, after which the profile
        // closes.
        assertEquals(text(R.string.message_code_204), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        JsonObject saved = server().state().user(id);
        assertEquals("Katherine", str(saved, "first_name"));
        assertEquals("Johnson", str(saved, "last_name"));
        assertEquals(email, str(saved, "email"));
        assertEquals(phone, str(saved, "phone"));
        assertEquals("2 New Road", str(saved, "address"));
        assertEquals("city_manchester", str(saved, "city_id"));
        // Confirming the OTP marks the phone as verified on the server, read here as the string
        // true.
        assertEquals("true", str(saved, "is_phone_number_verified"));
        assertFalse(str(saved, "image_url").isEmpty());
        assertEquals("Katherine", session().getFirstName());
        assertEquals(email, session().getEmail());
        assertEquals(phone, session().getPhone());
        assertEquals("2 New Road", session().getAddress());
        assertEquals("city_manchester", session().getCityId());
        // The session holds the same image URL the server stored for the uploaded photo.
        assertEquals(str(saved, "image_url"), session().getImageUrl());

        // a new country clears the old country's city, and the save sends none
        ProfileActivity moved = AppTestSupport.open(profile.getIntent());
        AppTestSupport.waitFor("the city", () -> "Manchester".equals(field(moved, R.id.etSelectCity)));
        AccountTest.click(moved, R.id.ivToolbarRightIcon3);
        AccountTest.pick(moved, R.id.etSelectCountry, 1);
        assertEquals("", field(moved, R.id.etSelectCity));
        // Dropping the first character makes a different number, which needs a fresh OTP of its
        // own.
        String irish = phone.substring(1);
        type(moved, R.id.etProfileMobileNumber, irish);
        AccountTest.click(moved, R.id.ivToolbarRightIcon3);
        AppTestSupport.waitFor("the OTP dialog", () -> otpDialog() != null);
        ((EditText) otpDialog().findViewById(R.id.etDialogEditTextTwo)).setText(server().state().lastOtp(irish));
        otpDialog().findViewById(R.id.btnDialogAlertRight).performClick();
        enterCurrentPassword("secret1");
        AppTestSupport.waitFor("the profile to close", moved::isFinishing);
        // Country index 1 is saved as country_ie.
        assertEquals("country_ie", str(server().state().user(id), "country_id"));
        assertEquals("", str(server().state().user(id), "city_id"));
    }

    @Test
    public void theProfileOutlivesHttpErrorsOnItsListsAndOnSaving() throws Exception {
        JsonObject user = AppTestSupport.register("Hopper", true);
        // Failures are injected per endpoint, and the finally block heals all three so a failed
        // assertion cannot leave them failing for later tests.
        try {
            // no country list: the screen opens without one
            server().fail("api/user/get_country_list", 500);
            ProfileActivity profile = openProfile(user);
            // A 500 on the country list shows http_error_500, and the country field stays empty.
            waitForToast(R.string.http_error_500);
            assertEquals("", field(profile, R.id.etSelectCountry));
            // Healed here too, so the reopened screen below gets its countries.
            server().heal("api/user/get_country_list");

            // no city list: the country shows, the city stays empty
            server().fail("api/user/get_city_list", 500);
            // Toasts are reset so waitForToast sees only the new error, not the one already shown.
            org.robolectric.shadows.ShadowToast.reset();
            ProfileActivity again = AppTestSupport.open(profile.getIntent());
            waitForToast(R.string.http_error_500);
            assertEquals("United Kingdom", field(again, R.id.etSelectCountry));
            assertEquals("", field(again, R.id.etSelectCity));

            // a refused save: its message, and the screen stays
            server().fail("api/user/update_profile", 500);
            AccountTest.click(again, R.id.ivToolbarRightIcon3);
            // The first click turns on editing, the second saves.
            AccountTest.click(again, R.id.ivToolbarRightIcon3);
            org.robolectric.shadows.ShadowToast.reset();
            enterCurrentPassword("secret1");
            waitForToast(R.string.http_error_500);
            // After a refused save the screen stays open.
            assertFalse(again.isFinishing());
        } finally {
            server().heal("api/user/get_country_list");
            server().heal("api/user/get_city_list");
            server().heal("api/user/update_profile");
        }
    }

    @Test
    public void passwordChangesOnlyWithTheCurrentPassword() throws Exception {
        JsonObject user = AppTestSupport.register("Hopper", true);
        ProfileActivity profile = openProfile(user);
        AccountTest.click(profile, R.id.ivToolbarRightIcon3);
        AccountTest.click(profile, R.id.tvChangePassword);
        type(profile, R.id.etNewPassword, "newsecret");
        type(profile, R.id.etConfirmPassword, "other1");
        AccountTest.click(profile, R.id.ivToolbarRightIcon3);
        // A mismatched confirmation is reported as a field error on etConfirmPassword.
        assertEquals(text(R.string.msg_incorrect_confirm_password), AccountTest.error(profile, R.id.etConfirmPassword));

        type(profile, R.id.etConfirmPassword, "newsecret");
        AccountTest.click(profile, R.id.ivToolbarRightIcon3);
        enterCurrentPassword("not-my-password");
        // A wrong current password gives error_code_510, and the profile stays open.
        waitForToast(R.string.error_code_510);
        assertFalse(profile.isFinishing());

        AccountTest.click(profile, R.id.ivToolbarRightIcon3);
        enterCurrentPassword("secret1");
        AppTestSupport.waitFor("the profile to close", profile::isFinishing);
        // Afterwards only the new password is accepted on the server, and the old one is refused.
        assertTrue(login(user, "newsecret"));
        assertFalse(login(user, "secret1"));
    }

    /** Home of a signed-in user, its account tab, then the profile row of its menu. */
    private static ProfileActivity openProfile(JsonObject user) throws Exception {
        AccountTest.signIn(user);
        HomeActivity home = AccountTest.openHome();
        // Row 0 of the account menu is the profile, as the class check below confirms.
        AccountTest.tap(AccountTest.openAccountTab(home), 0);
        Intent next = AppTestSupport.nextScreen(home);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity profile = AppTestSupport.open(next);
        idle();
        return profile;
    }

    /** The password dialog that every save of a manual user asks for. */
    private static void enterCurrentPassword(String password) {
        // The password prompt reuses the dialog otpDialog() finds, with the password typed into
        // its second text field.
        AppTestSupport.waitFor("the password dialog", () -> otpDialog() != null);
        Dialog dialog = otpDialog();
        ((EditText) dialog.findViewById(R.id.etDialogEditTextTwo)).setText(password);
        dialog.findViewById(R.id.btnDialogAlertRight).performClick();
        idle();
    }

    private static String field(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the stand-in accepts this password for the user (a new login there ends the app's session). */
    private static boolean login(JsonObject user, String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("email", str(user, "email"));
        body.addProperty("password", password);
        body.addProperty("login_by", "manual");
        // The reply's success flag is the answer; the body is a manual login with email and
        // password.
        boolean ok = post("api/user/login", body).get("success").getAsBoolean();
        return ok;
    }
}
