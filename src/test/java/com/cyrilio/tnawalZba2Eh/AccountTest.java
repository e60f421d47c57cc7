/*
 * Robolectric tests of the account screens. Each test drives SigningActivity or MainActivity
 * through its fragments by typing and clicking, then checks field errors, dialogs, toasts and the
 * stored UserInfo, and cross-checks the server by calling its login endpoint directly through
 * RetrofitInstance. The private helpers find the fragment in signContainer, wait until it has a
 * view, and read EditText errors and the newest AlertDialog. Tests that create accounts use fresh
 * names from newUser or System.nanoTime so that reruns are not refused as taken; the demo account
 * backs the login and taken-name checks.
 */
package com.cyrilio.tnawalZba2Eh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.activities.SelectLocationActivity;
import com.cyrilio.tnawalZba2Eh.activities.SigningActivity;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.data.UserInfo;
import com.cyrilio.tnawalZba2Eh.fragments.ForgetPasswordFragment;
import com.cyrilio.tnawalZba2Eh.fragments.LoginFragment;
import com.cyrilio.tnawalZba2Eh.fragments.ProfileFragment;
import com.cyrilio.tnawalZba2Eh.fragments.RegisterFragment;
import com.cyrilio.tnawalZba2Eh.fragments.ResetPasswordFragment;
import com.cyrilio.tnawalZba2Eh.models.LoginResponse;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16-20: sign in, register, forgot / reset password, profile; and the checks they rest on. */
public class AccountTest extends ScreenTest {

    /**
     * setup() drives the activity to resumed and visible with no intent extras; callers then await
     * LoginFragment as its first screen.
     */
    private static SigningActivity startSigning() {
        return Robolectric.buildActivity(SigningActivity.class).setup().get();
    }

    /**
     * Returns whatever fragment currently fills signContainer, or null if none; the signing
     * screens swap in and out of that one container.
     */
    private static Fragment current(SigningActivity sa) {
        return sa.getSupportFragmentManager().findFragmentById(R.id.signContainer);
    }

    /**
     * Waits for a fragment of the wanted class whose view already exists, since typing or clicking
     * before its view is created would find no fields; only then does it cast.
     */
    private static <T extends Fragment> T await(SigningActivity sa, Class<T> type) {
        waitFor(() -> type.isInstance(current(sa)) && current(sa).getView() != null);
        return type.cast(current(sa));
    }

    /**
     * Casting to TextView covers EditText fields as well as plain text views.
     */
    private static void type(Fragment f, int id, String text) {
        ((TextView) view(f, id)).setText(text);
    }

    /**
     * Returns the EditText's error as a String, or null when none is set, so it suits both
     * assertEquals with a message and assertNull.
     */
    private static String error(Fragment f, int id) {
        CharSequence e = ((EditText) view(f, id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Dismissing the dialog after reading it makes isShowing false, so the next call waits for a
     * new dialog instead of returning this one again.
     */
    private static String awaitDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(d).getMessage().toString();
        d.dismiss();
        return message;
    }

    /**
     * Waits for an exact text match on the latest toast; an earlier toast with different text does
     * not end the wait.
     */
    private static void awaitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Synchronous call that bypasses the UI to see what the server now holds; Retrofit's body() is
     * null for a non-2xx reply, so a following getData() would throw.
     */
    private static LoginResponse login(String userName, String password) throws Exception {
        return RetrofitInstance.getMainCalls().loginCall(userName, password, "p1").execute().body();
    }

    /**
     * The argument order is email, password, name, confirm, phone; passing "" leaves a field
     * empty, which the order-of-checks test relies on.
     */
    private static void fillRegister(Fragment f, String email, String password, String name, String confirm, String phone) {
        type(f, R.id.editText_email, email);
        type(f, R.id.textInputEditText_password, password);
        type(f, R.id.editText_username, name);
        type(f, R.id.textInputEditText_confirmPassword, confirm);
        type(f, R.id.editText_phoneNumber, phone);
    }

    /** Taps the location icon and answers the way SelectLocationActivity's Save does. */
    private static void pickLocation(SigningActivity sa, Fragment f) {
        // The click should start SelectLocationActivity for a result; the shadow records that
        // start instead of launching the activity.
        click(f, R.id.imageView_location);
        ShadowActivity.IntentForResult started = shadowOf(sa).getNextStartedActivityForResult();
        assertEquals(SelectLocationActivity.class.getName(), started.intent.getComponent().getClassName());
        // Answers with RESULT_OK and lat, lon and address as string extras, which the fragment
        // later shows and sends on registration.
        shadowOf(sa).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("lat", "21.5").putExtra("lon", "39.2").putExtra("address", "جدة، حي الروضة"));
        // Called so the handling of the result has taken effect before callers read add_name.
        settle();
    }

    @Test
    public void drawerLoginStoresTheUserAndReopensMainSignedIn() {
        MainActivity main = startMain();
        // The drawer's login button starts SigningActivity; the captured intent is used to build
        // it, so any extras MainActivity set come along.
        main.findViewById(R.id.loginBtn).performClick();
        Intent toSigning = shadowOf(main).getNextStartedActivity();
        assertEquals(SigningActivity.class.getName(), toSigning.getComponent().getClassName());
        SigningActivity sa = Robolectric.buildActivity(SigningActivity.class, toSigning).setup().get();
        LoginFragment f = await(sa, LoginFragment.class);
        // The spaces around the name are deliberate: the assertions below expect "demo", so the
        // screen must trim its input.
        type(f, R.id.editText_username, " demo ");
        type(f, R.id.textInputEditText_password, "123456");
        click(f, R.id.btn_login);
        // A successful login finishes SigningActivity, which marks the end of the asynchronous
        // call.
        waitFor(sa::isFinishing);
        assertEquals("demo-token-1", UserInfo.getUserToken(app));
        assertEquals("demo", UserInfo.getUserName(app));

        // SigningActivity starts MainActivity as it finishes; building from that intent shows the
        // signed-in drawer, with the greeting and profile and logout shown but login hidden.
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, shadowOf(sa).getNextStartedActivity()).setup().get();
        assertEquals("مرحبا بك يا demo", ((TextView) signedIn.findViewById(R.id.userName)).getText().toString());
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.profileBtn).getVisibility());
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.logoutBtn).getVisibility());
        assertEquals(View.GONE, signedIn.findViewById(R.id.loginBtn).getVisibility());
    }

    @Test
    public void loginChecksFieldsAndShowsTheServersRefusalInADialog() {
        SigningActivity sa = startSigning();
        LoginFragment f = await(sa, LoginFragment.class);
        // A name of spaces only counts as empty, so the required-name error comes before any
        // request.
        type(f, R.id.editText_username, "   ");
        type(f, R.id.textInputEditText_password, "123456");
        click(f, R.id.btn_login);
        assertEquals("اسم المستخدم مطلوب", error(f, R.id.editText_username));

        type(f, R.id.editText_username, "demo");
        // With a name present, the empty password is checked next; no request has gone out yet, so
        // no dialog exists.
        type(f, R.id.textInputEditText_password, "");
        click(f, R.id.btn_login);
        assertEquals("كلمة المرور مطلوبة", error(f, R.id.textInputEditText_password));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        type(f, R.id.textInputEditText_password, "wrong-1");
        click(f, R.id.btn_login);
        // The expected text shows each server error preceded by "\n"; the two-error case in the
        // register test follows the same pattern.
        assertEquals("\nاسم المستخدم او كلمة المرور غير صحيحة", awaitDialog());
        // The test expects "NULL" here, meaning no token was saved on refusal.
        assertEquals("NULL", UserInfo.getUserToken(app));
        // A refusal keeps the user on the sign-in screen.
        assertFalse(sa.isFinishing());
    }

    @Test
    public void registerWithTermsAndLocationReturnsToLoginAndTheUserCanSignIn() throws Exception {
        SigningActivity sa = startSigning();
        click(await(sa, LoginFragment.class), R.id.btn_createNewAccount);
        RegisterFragment f = await(sa, RegisterFragment.class);
        // Tapping the terms link shows the policy in a dialog; the expected text is fetched
        // straight from the same endpoint, so the check does not depend on its wording.
        click(f, R.id.termsClick);
        String policy = RetrofitInstance.getMainCalls().POLICY_MODEL_CALL().execute().body().getData();
        assertEquals(policy, awaitDialog());

        // nanoTime gives a name that is unlikely to exist already, so registration is not refused
        // as taken on a rerun.
        String name = "r" + System.nanoTime();
        fillRegister(f, name + "@mail.example", "secret1", name, "secret1", "0559876543");
        pickLocation(sa, f);
        // The address extra from the location result is what add_name shows.
        assertEquals("جدة، حي الروضة", ((TextView) view(f, R.id.add_name)).getText().toString());
        ((CheckBox) view(f, R.id.checkbox)).setChecked(true);
        click(f, R.id.btn_createNewAccount);
        // Success returns to LoginFragment.
        await(sa, LoginFragment.class);

        // Logging in as the new user through the API confirms that the server stored the e-mail,
        // phone, address and coordinates from the form and the location result.
        LoginResponse.Data user = login(name, "secret1").getData();
        assertEquals(name + "@mail.example", user.getEmail());
        assertEquals("0559876543", user.getPhone());
        assertEquals("جدة، حي الروضة", user.getAddress());
        assertEquals("21.5", user.getLat());
        assertEquals("39.2", user.getLon());
    }

    @Test
    public void registerChecksRunInOrderThenServerErrorsShowInADialog() {
        SigningActivity sa = startSigning();
        click(await(sa, LoginFragment.class), R.id.btn_createNewAccount);
        RegisterFragment f = await(sa, RegisterFragment.class);
        // Everything is invalid at once, and each step asserts only the first failing check;
        // fixing it exposes the next one, in this order: email, password, its length, name,
        // address text, confirm, match, phone prefix, picked location, terms.
        fillRegister(f, "not-an-email", "", "", "", "");
        click(f, R.id.btn_createNewAccount);
        assertEquals(f.getString(R.string.Enteravalidemail), error(f, R.id.editText_email));

        // Clearing the email moves the failure on to the password, so the email check rejects only
        // a malformed non-empty value.
        type(f, R.id.editText_email, "");
        click(f, R.id.btn_createNewAccount);
        assertEquals(f.getString(R.string.Passwordrequired), error(f, R.id.textInputEditText_password));
        // Five characters is too short; the six used next passes.
        type(f, R.id.textInputEditText_password, "12345");
        click(f, R.id.btn_createNewAccount);
        assertEquals(f.getString(R.string.Passwordshouldbeatleastcharacterlong), error(f, R.id.textInputEditText_password));
        type(f, R.id.textInputEditText_password, "123456");
        click(f, R.id.btn_createNewAccount);
        assertEquals(f.getString(R.string.Name_please), error(f, R.id.editText_username));
        type(f, R.id.editText_username, "demo");
        click(f, R.id.btn_createNewAccount);
        // add_name is checked as text: typing into it clears this error but does not satisfy the
        // picked-location check further down.
        assertEquals(f.getString(R.string.loction), error(f, R.id.add_name));
        type(f, R.id.add_name, "الرياض");
        click(f, R.id.btn_createNewAccount);
        // The confirm-password error sits on the TextInputLayout, not on the EditText;
        // String.valueOf turns a null error into "null" instead of throwing.
        assertEquals(f.getString(R.string.confirmPasswordrequired),
                String.valueOf(((TextInputLayout) view(f, R.id.textInputLayout_confirmPassword)).getError()));
        type(f, R.id.textInputEditText_confirmPassword, "654321");
        click(f, R.id.btn_createNewAccount);
        assertEquals(f.getString(R.string.thepassword_and_confirm_Passwordnotidentical), error(f, R.id.textInputEditText_confirmPassword));
        type(f, R.id.textInputEditText_confirmPassword, "123456");
        // A number with a +966 prefix fails the check, which requires the number to start with 05.
        type(f, R.id.editText_phoneNumber, "+966551234567");
        click(f, R.id.btn_createNewAccount);
        assertEquals("يجب ان يبدأ الرقم ب 05", error(f, R.id.editText_phoneNumber));
        type(f, R.id.editText_phoneNumber, "0551234567");
        click(f, R.id.btn_createNewAccount);
        // Typed address text alone is not enough: without a picked location, the fragment shows a
        // toast instead of a field error.
        assertEquals("برجاء تحديد موقعك", ShadowToast.getTextOfLatestToast());
        pickLocation(sa, f);
        click(f, R.id.btn_createNewAccount);
        // The terms error is set on the CheckBox itself; there is still no dialog because no
        // request has been sent.
        assertEquals("برجاء الموافقة ع الشروط والاحكام", String.valueOf(((CheckBox) view(f, R.id.checkbox)).getError()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // All local checks pass; the server refuses the taken user name and e-mail.
        type(f, R.id.editText_email, "demo@store.example");
        ((CheckBox) view(f, R.id.checkbox)).setChecked(true);
        click(f, R.id.btn_createNewAccount);
        assertEquals("\nاسم المستخدم مستخدم من قبل\nالبريد الالكتروني مستخدم من قبل", awaitDialog());
        // The refusal keeps RegisterFragment open.
        assertTrue(current(sa) instanceof RegisterFragment);
    }

    @Test
    public void forgotPasswordSendsACodeThatResetsThePassword() throws Exception {
        // newUser's account has the password secret1, which the checks after the reset rely on.
        String name = newUser();
        SigningActivity sa = startSigning();
        click(await(sa, LoginFragment.class), R.id.textView_forgetPassword);
        ForgetPasswordFragment forgot = await(sa, ForgetPasswordFragment.class);
        // Spaces around the e-mail test that the forgot screen trims before sending.
        type(forgot, R.id.etEmail, " " + name + "@mail.example ");
        // The server "e-mails" the code by printing it: read it from its log.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush makes the printed code reach the buffer as soon as it is written.
        System.setOut(new PrintStream(log, true));
        ResetPasswordFragment reset;
        try {
            click(forgot, R.id.btnSend);
            reset = await(sa, ResetPasswordFragment.class);
        } finally {
            // Restoring stdout in finally keeps later output normal even if the wait fails.
            System.setOut(out);
        }
        assertEquals("تم ارسال الكود الى البريد الالكتروني", ShadowToast.getTextOfLatestToast());
        // find() scans the whole capture, since other output may surround the code line.
        Matcher code = Pattern.compile(name + "@mail.example - your password reset code is (\\d+)").matcher(log.toString());
        assertTrue(code.find());

        type(reset, R.id.etEmail, name + "@mail.example");
        type(reset, R.id.editText_enterCode, code.group(1));
        type(reset, R.id.textInputEditText_newPassword, "newpass1");
        type(reset, R.id.textInputEditText_repeatNewPassword, "newpass1");
        click(reset, R.id.btnSend);
        await(sa, LoginFragment.class);
        assertEquals("تم اعادة تعيين كلمة المرور بنجاح", ShadowToast.getTextOfLatestToast());
        // The new password works and the old one is refused, so the code really reset the account.
        assertTrue(login(name, "newpass1").getStatus());
        assertFalse(login(name, "secret1").getStatus());
    }

    @Test
    public void forgotAndResetCheckTheirFieldsAndShowRefusals() {
        SigningActivity sa = startSigning();
        click(await(sa, LoginFragment.class), R.id.textView_forgetPassword);
        ForgetPasswordFragment forgot = await(sa, ForgetPasswordFragment.class);
        type(forgot, R.id.etEmail, "  ");
        click(forgot, R.id.btnSend);
        // An e-mail of spaces only counts as missing.
        assertEquals("البريد الالكتروني مطلوب", error(forgot, R.id.etEmail));
        type(forgot, R.id.etEmail, "nobody@mail.example");
        click(forgot, R.id.btnSend);
        // An unknown address gets a toast, and the screen stays on ForgetPasswordFragment.
        awaitToast("البريد الالكتروني غير مسجل");
        assertTrue(current(sa) instanceof ForgetPasswordFragment);

        // A second tap before the screen changes still leaves it open.
        view(forgot, R.id.haveCode).performClick();
        click(forgot, R.id.haveCode);
        ResetPasswordFragment reset = await(sa, ResetPasswordFragment.class);
        // Each loop pass taps send while field i is still empty, expects the required error on it,
        // then fills it, so the next pass reaches the next field in this order.
        int[] fields = {R.id.etEmail, R.id.editText_enterCode, R.id.textInputEditText_newPassword, R.id.textInputEditText_repeatNewPassword};
        String[] values = {"nobody@mail.example", "1234", "newpass1", "newpass1"};
        for (int i = 0; i < fields.length; i++) {
            click(reset, R.id.btnSend);
            assertEquals("الحقل مطلوب", error(reset, fields[i]));
            type(reset, fields[i], values[i]);
        }
        click(reset, R.id.btnSend);
        // With every field filled, the server refuses the code for this unregistered e-mail, and
        // the screen stays put.
        assertEquals("تأكد من الكود والبريد الالكتروني", awaitDialog());
        assertTrue(current(sa) instanceof ResetPasswordFragment);
    }

    @Test
    public void profileShowsTheUserSavesChangesAndChangesThePassword() throws Exception {
        String name = newUser();
        // Signs in newUser's account before MainActivity starts, so the drawer shows profileBtn.
        signIn(name, "secret1");
        MainActivity main = startMain();
        main.findViewById(R.id.profileBtn).performClick();
        ProfileFragment f = shown(main, ProfileFragment.class);
        // The profile opens filled with the stored user's name, phone, e-mail and address, the
        // values newUser registered.
        assertEquals(name, text(f, R.id.editText_username));
        assertEquals("0551234567", text(f, R.id.editText_phoneNumber));
        assertEquals(name + "@mail.example", text(f, R.id.editText_email));
        assertEquals("الرياض", text(f, R.id.add_name));

        String renamed = name + "x";
        type(f, R.id.editText_username, renamed);
        type(f, R.id.editText_phoneNumber, "0557654321");
        click(f, R.id.btnSaveProfile);
        awaitToast("تم تعديل البيانات بنجاح");
        // Saving updates both UserInfo and the server; logging in under the new name confirms the
        // server side.
        assertEquals(renamed, UserInfo.getUserName(app));
        assertEquals("0557654321", UserInfo.getUserPhone(app));
        assertEquals("0557654321", login(renamed, "secret1").getData().getPhone());

        type(f, R.id.etCurrentPassword, "wrong-1");
        type(f, R.id.etNewPassword, "newpass1");
        type(f, R.id.etRepeatPassword, "newpass1");
        click(f, R.id.btnChangePassword);
        // A wrong current password is refused in a dialog, and the old password still works
        // afterwards.
        assertEquals("كلمة المرور الحالية غير صحيحة", awaitDialog());
        assertTrue(login(renamed, "secret1").getStatus());

        type(f, R.id.etCurrentPassword, "secret1");
        // Only the current password is retyped; the new and repeat fields still hold newpass1 from
        // the refused attempt.
        click(f, R.id.btnChangePassword);
        awaitToast("تم تغيير كلمة المرور بنجاح");
        // A successful change clears the password fields.
        assertEquals("", text(f, R.id.etNewPassword));
        assertTrue(login(renamed, "newpass1").getStatus());
        assertFalse(login(renamed, "secret1").getStatus());
    }
}
