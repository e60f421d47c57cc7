/*
 * Drives the info screens, the drawer and the bottom tabs of MainActivity against the shared test
 * server. Each test first fetches the expected data straight from the API, then waits for the
 * screen to show the same values, so nothing depends on fixed server texts. Links, share and
 * logout are checked through the intents MainActivity starts. The navigation test checks the back
 * button's order: drawer, then back stack, then first tab, then leaving.
 */
package com.cyrilio.tnawalZba2Eh;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.data.MainCalls;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.data.UserInfo;
import com.cyrilio.tnawalZba2Eh.fragments.ContactUsFragment;
import com.cyrilio.tnawalZba2Eh.fragments.DataFragment;
import com.cyrilio.tnawalZba2Eh.fragments.OurAccountsFragment;
import com.cyrilio.tnawalZba2Eh.models.BanksResponse;
import com.cyrilio.tnawalZba2Eh.models.contact_info.ContactInformationModel;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13, 14, 21, 22: our accounts, contact us, terms / about us, drawer and navigation. */
public class InfoTest extends ScreenTest {

    private static MainCalls api() {
        return RetrofitInstance.getMainCalls();
    }

    private static Intent nextStarted(MainActivity main) {
        // Takes the oldest started intent not yet read, so successive calls return the activities
        // in the order they were started.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void ourAccountsListsTheBanksAndRefreshes() throws Exception {
        MainActivity main = startMain();
        ((TabLayout) main.findViewById(R.id.bottomTabs)).getTabAt(2).select();
        OurAccountsFragment f = shown(main, OurAccountsFragment.class);
        RecyclerView rv = view(f, R.id.rvBankAccounts);
        BanksResponse.BankModel first = api().getBanks().execute().body().getData().get(0);
        // The test server has two banks; the wait covers the list loading on another thread.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals(first.getName(), rowText(rv, 0, R.id.accounts_first_bank));
        // The account number appears under a label, after a line break.
        assertEquals("رقم الحساب : \n" + first.getAccountNumber(), rowText(rv, 0, R.id.tvBankAccount));

        SwipeRefreshLayout swipe = view(f, R.id.swipeLayout);
        RecyclerView.Adapter<?> before = rv.getAdapter();
        pullToRefresh(swipe);
        // A refresh installs a new adapter, so the wait compares by identity rather than by row
        // count.
        waitFor(() -> rv.getAdapter() != before);
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void contactUsShowsTheDetailsOpensDialWhatsAppMailAndSends() throws Exception {
        MainActivity main = startMain();
        TabLayout tabs = main.findViewById(R.id.bottomTabs);
        tabs.getTabAt(3).select();
        ContactUsFragment f = shown(main, ContactUsFragment.class);
        // The expected details come from the API itself, so the test holds for any contact data
        // the server returns.
        ContactInformationModel.Data info = api().Contact_Information_model().execute().body().getData();
        waitFor(() -> text(f, R.id.textView_address).equals(info.getAddress()));
        assertEquals(info.getPhone(), text(f, R.id.textView_phoneNumber));
        assertEquals(info.getEmail(), text(f, R.id.textView_email));

        click(f, R.id.tvCall);
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + info.getPhone(), dial.getDataString());
        click(f, R.id.tvWhatsApp);
        Intent whatsApp = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        // The WhatsApp link puts 966 in front of the server's phone number.
        assertEquals("https://api.whatsapp.com/send?phone=966" + info.getPhone(), whatsApp.getDataString());
        click(f, R.id.textView_email);
        // The mail tap starts a chooser, and the real mail intent travels inside it as an extra.
        Intent mail = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + info.getEmail(), mail.getDataString());

        ((TextView) view(f, R.id.editText_username)).setText("سارة");
        ((TextView) view(f, R.id.editText_message)).setText("متى يصل الطلب؟");
        ((TextView) view(f, R.id.editText_email)).setText("sara@mail.example");
        ((TextView) view(f, R.id.editText_phoneNumber)).setText("0551112233");
        click(f, R.id.bn_send);
        waitFor(() -> "تم ارسال رسالتك بنجاح".equals(ShadowToast.getTextOfLatestToast()));
        // On success the message field is cleared and the app goes back to the first tab.
        assertEquals("", text(f, R.id.editText_message));
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void contactFormChecksNameMessageEmailPhoneThenEmailFormat() {
        // The controller is kept so the activity can be destroyed while a reply is still pending.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        ContactUsFragment f = shown(main, ContactUsFragment.class);
        TextView name = view(f, R.id.editText_username), message = view(f, R.id.editText_message),
                email = view(f, R.id.editText_email), phone = view(f, R.id.editText_phoneNumber);
        click(f, R.id.bn_send);
        // Each empty field is reported on the field in turn: name, message, then email.
        assertEquals("برجاء كتابه الاسم ", String.valueOf(name.getError()));
        name.setText("سارة");
        click(f, R.id.bn_send);
        assertEquals("برجاء كتابه الرساله", String.valueOf(message.getError()));
        message.setText("سؤال");
        click(f, R.id.bn_send);
        assertEquals("برجاء كتابه الايميل", String.valueOf(email.getError()));
        email.setText("sara-at-mail");
        phone.setText("055111");
        click(f, R.id.bn_send);
        // The phone is checked before the email's format: a 6-digit number starting with 05 is
        // still refused, by toast.
        assertEquals("برجاء ادخال رقم هاتف صالح يبدأ ب05", ShadowToast.getTextOfLatestToast());
        phone.setText("0551112233");
        click(f, R.id.bn_send);
        // Only with a valid phone is the bad email format reported, and the typed message is kept.
        assertEquals("رجاء ادخال بريد الكتروني صالح.", String.valueOf(email.getError()));
        assertEquals("سؤال", message.getText().toString());
        // The app is left before the reply comes: the reply is still told.
        email.setText("sara@mail.example");
        // A plain click, so the activity is destroyed before the main looper handles the reply.
        view(f, R.id.bn_send).performClick();
        screen.pause().stop().destroy();
        // The success toast must still appear after the activity is gone.
        waitFor(() -> "تم ارسال رسالتك بنجاح".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void termsAndAboutUsShowTheServersTexts() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.termsBtn).performClick();
        DataFragment terms = shown(main, DataFragment.class);
        assertEquals(main.getString(R.string.terms_and_conditions), text(terms, R.id.tvTitle));
        String policy = api().POLICY_MODEL_CALL().execute().body().getData();
        waitFor(() -> text(terms, R.id.tv_about_us).equals(policy));
        // The terms page hides the toolbar while it is shown.
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
        click(terms, R.id.backBtn);
        // Its back button pops the page, leaving no back stack and bringing the toolbar back.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());

        main.findViewById(R.id.aboutUsBtn).performClick();
        DataFragment about = shown(main, DataFragment.class);
        assertEquals(main.getString(R.string.about_us), text(about, R.id.tvTitle));
        String aboutText = api().ABOUT_US_MODEL_CALL().execute().body().getData();
        waitFor(() -> text(about, R.id.tv_about_us).equals(aboutText));
    }

    @Test
    public void drawerSharesTheAppAndLogoutClearsTheUserAndRestarts() throws Exception {
        // This user must already exist on the test server, since it is never registered here.
        signIn("demo", "123456");
        MainActivity main = startMain();
        main.findViewById(R.id.shareBtn).performClick();
        Intent share = nextStarted(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text ends with the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));

        main.findViewById(R.id.logoutBtn).performClick();
        // Logout replaces the stored token with the string "NULL", then finishes and restarts
        // MainActivity.
        assertEquals("NULL", UserInfo.getUserToken(app));
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void logoClearsTheBackStackAndBackGoesDrawerStackFirstTabThenLeaves() {
        MainActivity main = startMain();
        main.findViewById(R.id.cartBtn).performClick();
        main.findViewById(R.id.termsBtn).performClick();
        settle();
        // The cart and the terms page each add one back stack entry.
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        // The logo clears the whole back stack at once.
        main.findViewById(R.id.appLogo).performClick();
        settle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());

        main.findViewById(R.id.cartBtn).performClick();
        main.findViewById(R.id.termsBtn).performClick();
        settle();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // With the drawer open, back only closes the drawer and leaves both entries.
        main.onBackPressed();
        for (int i = 0; i < 20 && drawer.isDrawerOpen(Gravity.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Each idle advances the clock, and computeScroll moves the slide on, since frames
            // aren't drawn here.
            drawer.computeScroll(); // the slide out runs frame by frame while drawing
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(2, main.getSupportFragmentManager().getBackStackEntryCount());
        // The next back empties the stack entirely, not just one entry.
        main.onBackPressed();
        settle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        TabLayout tabs = main.findViewById(R.id.bottomTabs);
        tabs.getTabAt(2).select();
        // On another tab, back returns to tab 0 and keeps the app open.
        main.onBackPressed();
        assertEquals(0, tabs.getSelectedTabPosition());
        assertFalse(main.isFinishing());
        // Only back on tab 0 with an empty stack leaves the app.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
