package com.cyrilio.tnawalZba2Eh;

import android.app.Application;
import android.os.Looper;

import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.data.CartList;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.data.UserInfo;
import com.cyrilio.tnawalZba2Eh.models.LoginResponse;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: one stand-in API server for the whole run (the app reads its URL once),
 * the shared cart emptied before each test, and helpers that wait for replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static {
        // Retrofit and OkHttp pick their Android platform (callbacks posted to the main looper, as
        // on a phone) by this property, which the host JVM under Robolectric doesn't set.
        System.setProperty("java.vm.name", "Dalvik");
        // As on a phone, a spinner's setSelection reaches its listener at the next layout, not at once.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            if (System.getProperty("api.base.url") == null) {
                System.setProperty("api.base.url", ApiServer.start(0).baseUrl());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected Application app;

    @Before
    public void emptyCart() {
        app = RuntimeEnvironment.getApplication();
        CartList.getLIST().getCartIds().clear();
        CartList.getLIST().getOrderDetails().clear();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    protected static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /** Registers a new user on the server through the app's own API interface; returns its user name. */
    protected static String newUser() throws Exception {
        String name = "u" + System.nanoTime();
        RetrofitInstance.getMainCalls().registerCall(text(name + "@mail.example"), text("secret1"), text("secret1"),
                text(name), text(name), text("24.7"), text("46.6"), text("0551234567"), text("p1"),
                text("الرياض"), null).execute();
        return name;
    }

    /** Signs the user in on the server and stores the session the way LoginFragment does. */
    protected LoginResponse.Data signIn(String userName, String password) throws Exception {
        LoginResponse.Data data = RetrofitInstance.getMainCalls().loginCall(userName, password, "p1").execute().body().getData();
        UserInfo.saveUserInfo(app, data);
        return data;
    }

    /** Replaces the stored session token with one the server doesn't know, as after it expired. */
    protected void expireSession() {
        app.getSharedPreferences("zabehtak", 0).edit().putString("userToken", "expired").commit();
    }
}
