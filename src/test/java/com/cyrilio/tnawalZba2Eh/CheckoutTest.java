/*
 * Drives checkout end to end against the shared test server: a fresh user is signed in, one cart
 * line is added, the cart's buy button opens the payment tabs, and each test then acts on the
 * cash-on-delivery or bank-transfer page. Results are checked on screen and again through direct
 * blocking API calls, so a test passes only when the server really stored the order, coupon or
 * receipt. Map picks and gallery picks are answered by handing results back to MainActivity. The
 * SelectLocationActivity tests feed it permissions, GPS fixes and a stubbed geocoder instead.
 */
package com.cyrilio.tnawalZba2Eh;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.activities.SelectLocationActivity;
import com.cyrilio.tnawalZba2Eh.data.CartList;
import com.cyrilio.tnawalZba2Eh.data.MainCalls;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.fragments.CartFragment;
import com.cyrilio.tnawalZba2Eh.fragments.CashOnDeliveryFragment;
import com.cyrilio.tnawalZba2Eh.fragments.EPaymentFragment;
import com.cyrilio.tnawalZba2Eh.fragments.MyOrdersFragment;
import com.cyrilio.tnawalZba2Eh.fragments.OrderDetailsFragment;
import com.cyrilio.tnawalZba2Eh.models.LoginResponse;
import com.cyrilio.tnawalZba2Eh.models.edit_order_details.NewOrderDetails;
import com.cyrilio.tnawalZba2Eh.models.orders_info.Datum;
import com.google.android.material.tabs.TabLayout;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-9: cash on delivery, bank transfer with receipt, coupon, select location; and their checks. */
public class CheckoutTest extends ScreenTest {

    /**
     * A superclass is initialized before its subclass, so AppTest's static block has already set
     * the server URL property when this is built.
     */
    private static final MainCalls API = RetrofitInstance.getMainCalls();
    private MainActivity main;

    /** Signs a fresh user in, puts one line (category 1, size 1100, cut 20, finish 15) in the cart, opens the payment tab. */
    private <T extends Fragment> T checkout(int tab, Class<T> type) {
        // Kept in a field because pickLocation and pickReceipt read the started intents from this
        // activity and answer it.
        main = startMain();
        // The line costs 1100 + 20 + 15, which the pages later show as the order total 1135.0.
        addItem(main, 1, 2, 1, 1, "1");
        main.findViewById(R.id.cartBtn).performClick();
        // The buy button must open the payment screen; shown returns the fragment of the requested
        // type, captured before the tab is switched.
        click(shown(main, CartFragment.class), R.id.btnBuy);
        T f = shown(main, type);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Lets the tab change and any loading posted to the main looper finish before the test
        // reads the page.
        settle();
        return f;
    }

    private LoginResponse.Data freshUser() throws Exception {
        // The password must match the one newUser registered with.
        return signIn(newUser(), "secret1");
    }

    /** Taps the location icon and answers the map screen with a picked place. */
    private void pickLocation(Fragment f) {
        click(f, R.id.imageView_location);
        // The location icon starts the map screen for a result; asserting its class makes sure the
        // tap led there.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectLocationActivity.class.getName(), started.intent.getComponent().getClassName());
        Intent result = new Intent().putExtra("lat", "21.4858").putExtra("lon", "39.1925").putExtra("address", "جدة، حي الروضة");
        // The result must be delivered against the same intent that was started so it reaches the
        // fragment that asked; lat and lon travel as strings.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        settle();
    }

    /** Grants storage, taps choose image and answers the gallery with a small PNG; returns its bytes. */
    private byte[] pickReceipt(EPaymentFragment f) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 PNG keeps the upload small; its bytes are later compared with what the server
        // returns.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] receipt = png.toByteArray();
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A77");
        // Each open of the picked URI gets a new stream over the same bytes, so the app can read
        // it more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(receipt));
        // Granted before the tap because the next step expects the tap to start a gallery pick.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(f, R.id.chooseImage);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        settle();
        return receipt;
    }

    /** A GPS fix in Riyadh, taken now. */
    private static Location riyadh() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.7136);
        fix.setLongitude(46.6753);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** Makes the screen's geocoder answer every point with this address line. */
    private static void geocodesTo(SelectLocationActivity activity, String line) throws Exception {
        Field geocoderField = SelectLocationActivity.class.getDeclaredField("geocoder");
        // The geocoder is a private field of the activity, so the activity must already be set up
        // before it is read.
        geocoderField.setAccessible(true);
        Address address = new Address(new Locale("ar"));
        address.setAddressLine(0, line);
        // Every reverse lookup then returns this one address, whatever point is tapped.
        shadowOf((Geocoder) geocoderField.get(activity)).setFromLocation(Collections.singletonList(address));
    }

    private static List<Datum> orders(String token) throws Exception {
        // A blocking call on the test thread; a missing body would fail the test with a null
        // pointer.
        return API.ORDRES_INFORMATIONS_CALL(token).execute().body().getData();
    }

    @Test
    public void cashOnDeliveryCreatesOrderAndOpensIt() throws Exception {
        // Signing in first matters: the page prefills name and phone from the stored session, the
        // phone being the one newUser registered.
        LoginResponse.Data user = freshUser();
        CashOnDeliveryFragment f = checkout(0, CashOnDeliveryFragment.class);
        assertEquals(user.getUserName(), text(f, R.id.editText_username));
        assertEquals("0551234567", text(f, R.id.editText_phoneNumber));
        // 1100 + 20 + 15 = 1135.0, with no coupon applied.
        assertEquals("اجمالي الطلب 1135.0 ر.س", text(f, R.id.tvTotalOrderPrice));
        pickLocation(f);
        // The address field takes the address line the map screen returned.
        assertEquals("جدة، حي الروضة", text(f, R.id.editText_address));
        ((EditText) view(f, R.id.etNotes)).setText("الباب الخلفي");
        click(f, R.id.btnSend);
        // waitFor keeps running the main looper until the reply from the server's thread has shown
        // the toast.
        waitFor(() -> "تم الطلب بنجاح".equals(ShadowToast.getTextOfLatestToast()));
        // A successful order empties the shared cart and resets the toolbar badge to 0.
        assertEquals(0, CartList.getLIST().getOrderDetails().size());
        assertEquals("0", main.getTvCartCount().getText().toString());
        OrderDetailsFragment details = shown(main, OrderDetailsFragment.class);
        List<Datum> orders = orders(user.getApiToken());
        // A fresh user, so this order is the only one.
        assertEquals(1, orders.size());
        assertEquals("1135", orders.get(0).getTotal());
        // The order number is filled in only after the details load, hence the wait rather than a
        // direct check.
        waitFor(() -> text(details, R.id.tvOrderNo).equals("رقم الطلب : " + orders.get(0).getId()));
        assertEquals("الدفع عند الاستلام", text(details, R.id.tvPaymentType));
        NewOrderDetails stored = API.getOrderDetails(orders.get(0).getId(), user.getApiToken()).execute().body();
        // The server stores its own values for size, cut and finish, which differ from the prices
        // shown on screen.
        assertEquals("12", stored.getDetails().get(0).getSize());
        assertEquals("21", stored.getDetails().get(0).getCut());
        assertEquals("31", stored.getDetails().get(0).getFinish());
    }

    @Test
    public void bankTransferUploadsTheReceipt() throws Exception {
        LoginResponse.Data user = freshUser();
        EPaymentFragment f = checkout(1, EPaymentFragment.class);
        // Captured before sending so the test can watch its list fill with the new order.
        MyOrdersFragment myOrders = shown(main, MyOrdersFragment.class);
        pickLocation(f);
        byte[] receipt = pickReceipt(f);
        // The preview turns visible once the picked image has been read.
        assertEquals(View.VISIBLE, view(f, R.id.selectedImage).getVisibility());
        click(f, R.id.btnSend);
        waitFor(() -> "تم الطلب بنجاح".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, CartList.getLIST().getOrderDetails().size());
        List<Datum> orders = orders(user.getApiToken());
        assertEquals(1, orders.size());
        RecyclerView list = view(myOrders, R.id.rvMyOrders);
        // The list must reach one row on its own after the order, with no manual refresh.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        NewOrderDetails.Order order = API.getOrderDetailsNoEdit(orders.get(0).getId(), user.getApiToken()).execute().body().getOrder();
        assertEquals("تحويل بنكي", order.getType());
        // Downloads the image at the URL the server gives and expects the exact PNG bytes, proving
        // the upload arrived intact.
        byte[] stored = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(order.getImage()).build()).execute().body().bytes();
        assertArrayEquals(receipt, stored);
        row(list, 0).findViewById(R.id.btn_order_details).performClick();
        OrderDetailsFragment details = shown(main, OrderDetailsFragment.class);
        // The transfer-details button appears only after the order's details load.
        waitFor(() -> view(details, R.id.trans_details).getVisibility() == View.VISIBLE);
        click(details, R.id.trans_details);
        // The dialog it opens must contain the receipt image view.
        assertNotNull(latestDialog().findViewById(R.id.transImage));
    }

    @Test
    public void refusedBankTransferOrderClosesTheProgressAndKeepsTheCart() throws Exception {
        freshUser();
        // A session the server no longer knows: it refuses the order.
        expireSession();
        EPaymentFragment f = checkout(1, EPaymentFragment.class);
        pickLocation(f);
        pickReceipt(f);
        click(f, R.id.btnSend);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The refusal is shown as an alert asking the user to sign in.
        assertEquals("لابد من تسجيل الدخول اولا", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // KProgressHUD keeps its dialog in a private field, read here to check that the progress
        // indicator was dismissed after the refusal.
        Field hud = KProgressHUD.class.getDeclaredField("dialog");
        hud.setAccessible(true);
        assertFalse(((Dialog) hud.get(main.getkProgressHUD())).isShowing());
        // The cart keeps its one line because the order failed.
        assertEquals(1, CartList.getLIST().getOrderDetails().size());
    }

    @Test
    public void acceptedCouponShowsDiscountLocksFieldAndReachesTheOrder() throws Exception {
        LoginResponse.Data user = freshUser();
        // Opens on the bank tab but keeps the cash page too; both pages stay attached, so each can
        // be used.
        CashOnDeliveryFragment cash = checkout(1, CashOnDeliveryFragment.class);
        // Fetched from the fragment manager since checkout returns only the cash page.
        EPaymentFragment bank = fragment(main.getSupportFragmentManager(), EPaymentFragment.class);
        ((EditText) view(bank, R.id.etCode)).setText("EID25");
        click(bank, R.id.checkBtn);
        waitFor(() -> view(bank, R.id.tvCouponValue).getVisibility() == View.VISIBLE);
        // A 25% coupon: 1135 × 0.75 = 851.25.
        assertEquals("قيمة خصم الكوبون 25.0%", text(bank, R.id.tvCouponValue));
        assertEquals("اجمالي الطلب 1135.0 ر.س\n\nاجمالي الطلب بعد الخصم 851.25ريال", text(bank, R.id.tvTotalOrderPrice));
        // An accepted code locks the field so it cannot be edited again.
        assertFalse(view(bank, R.id.etCode).isFocusable());
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).select();
        ((EditText) view(cash, R.id.etCode)).setText("SAVE10");
        click(cash, R.id.checkBtn);
        waitFor(() -> view(cash, R.id.tvCouponValue).getVisibility() == View.VISIBLE);
        assertEquals("قيمة خصم الكوبون 10.0%", text(cash, R.id.tvCouponValue));
        // 1135 × 0.9 = 1021.5; the expected text uses the same default-locale format as the
        // screen, so the digits match in any locale.
        assertEquals(String.format(Locale.getDefault(), "اجمالي الطلب 1135.0 ر.س\n\nاجمالي الطلب بعد الخصم %.2fريال", 1021.5),
                text(cash, R.id.tvTotalOrderPrice));
        assertFalse(view(cash, R.id.etCode).isFocusable());
        // A location is still needed before the cash page will send.
        pickLocation(cash);
        click(cash, R.id.btnSend);
        waitFor(() -> "تم الطلب بنجاح".equals(ShadowToast.getTextOfLatestToast()));
        int id = orders(user.getApiToken()).get(0).getId();
        NewOrderDetails.Order order = API.getOrderDetailsNoEdit(id, user.getApiToken()).execute().body().getOrder();
        // The server keeps the coupon used on the cash page, not the bank page's, along with the
        // net 1021.5.
        assertEquals("10", order.getCouponValue());
        assertEquals("1021.5", order.getNet());
    }

    @Test
    public void emptyAndRefusedCouponsAreReported() throws Exception {
        freshUser();
        CashOnDeliveryFragment cash = checkout(0, CashOnDeliveryFragment.class);
        EditText code = view(cash, R.id.etCode);
        // An empty code is rejected on the field itself, before any request.
        click(cash, R.id.checkBtn);
        assertEquals("الكوبون مطلوب", String.valueOf(code.getError()));
        code.setText("NOPE1");
        click(cash, R.id.checkBtn);
        // An unknown code is refused by the server, which the page reports in an alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("كود الخصم غير صحيح", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the refusal, no discount line is shown, the total stays 1135.0 and the field stays
        // editable.
        assertEquals(View.GONE, view(cash, R.id.tvCouponValue).getVisibility());
        assertEquals("اجمالي الطلب 1135.0 ر.س", text(cash, R.id.tvTotalOrderPrice));
        assertTrue(code.isFocusable());
    }

    @Test
    public void paymentScreensNeedAddressLocationAndReceipt() throws Exception {
        LoginResponse.Data user = freshUser();
        CashOnDeliveryFragment cash = checkout(0, CashOnDeliveryFragment.class);
        EPaymentFragment bank = fragment(main.getSupportFragmentManager(), EPaymentFragment.class);
        for (Fragment f : new Fragment[]{cash, bank}) {
            // Cleared each round so the null check below sees only this round's toasts.
            ShadowToast.reset();
            click(f, R.id.btnSend);
            // An empty address is reported on the field with no toast, so the address check runs
            // before the location check.
            assertEquals("الحقل مطلوب", String.valueOf(((EditText) view(f, R.id.editText_address)).getError()));
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            ((EditText) view(f, R.id.editText_address)).setText("الرياض");
            click(f, R.id.btnSend);
            // With an address typed but no map pick, a toast asks for the location.
            assertEquals("برجاء تحديد موقعك", ShadowToast.getTextOfLatestToast());
        }
        pickLocation(bank);
        click(bank, R.id.btnSend);
        // With a location picked, the bank page still refuses without a receipt.
        assertEquals("لابد من اختيار الملف !", ShadowToast.getTextOfLatestToast());
        settle();
        // The orders call answers false for this user, so none of the refused sends reached the
        // server.
        assertFalse(API.ORDRES_INFORMATIONS_CALL(user.getApiToken()).execute().body().getStatus());
        assertEquals(1, CartList.getLIST().getOrderDetails().size());
    }

    @Test
    public void selectLocationStartsOnceAllowedKeepsTheTappedPointAndStopsUpdates() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        ActivityController<SelectLocationActivity> asked = Robolectric.buildActivity(SelectLocationActivity.class).setup();
        // Without permissions, the screen asks for them at once with this request code.
        assertEquals(2324, shadowOf(asked.get()).getLastRequestedPermission().requestCode);
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(app).grantPermissions(location);
        // The permission result is replayed by hand with the same code, as the system would
        // deliver it.
        asked.get().onRequestPermissionsResult(2324, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        settle();
        // With no last location the screen asks for updates, and leaving it stops them.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        // Back, followed by destroying the activity, must remove the listener, which the next
        // assertion checks.
        asked.get().findViewById(R.id.backBtn).performClick();
        asked.pause().stop().destroy();
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());

        // Permissions granted above still hold, so this second screen starts without asking.
        SelectLocationActivity activity = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        settle();
        geocodesTo(activity, "نقطة على الخريطة");
        // A tap without a touch position picks the camera target, 0, 0; a later fix must not move it.
        activity.findViewById(R.id.map).performClick();
        shadowOf(lm).simulateLocation(riyadh());
        settle();
        // Save returns the tapped camera target, latitude "0.0", not the later Riyadh fix.
        activity.findViewById(R.id.btnSave).performClick();
        assertEquals("0.0", shadowOf(activity).getResultIntent().getStringExtra("lat"));
        assertEquals("نقطة على الخريطة", shadowOf(activity).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void selectLocationReturnsTappedPointAndAddress() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A last known fix lets the screen center on Riyadh at start instead of waiting for
        // updates.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, riyadh());
        SelectLocationActivity activity = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        settle();
        geocodesTo(activity, "الرياض، حي العليا");
        View map = activity.findViewById(R.id.map);
        // 100 pixels right of the map's center, on the same row, so the point lies east of the fix
        // at the same latitude.
        float x = map.getWidth() / 2f + 100, y = map.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A full down and up gesture is needed for the map to take it as a tap at that position.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
        assertEquals("الرياض، حي العليا", ((TextView) activity.findViewById(R.id.tvAddress)).getText().toString());
        activity.findViewById(R.id.btnSave).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The tap shares the center's row, so the latitude stays 24.7136.
        assertEquals(24.7136, Double.parseDouble(result.getStringExtra("lat")), 1e-9);
        double lon = Double.parseDouble(result.getStringExtra("lon"));
        // East of the center means a longitude just above 46.6753; the upper bound of 46.7 catches
        // a tap read far off.
        assertTrue("tap east of the position: " + lon, lon > 46.6753 && lon < 46.7);
        assertEquals("الرياض، حي العليا", result.getStringExtra("address"));
    }
}
