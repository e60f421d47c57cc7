/*
 * Checks the my-orders list, order details and order editing screens of MainActivity against the
 * server. placeOrder creates orders through the API. myOrders and openDetails navigate to the
 * screens and wait for their asynchronous loads. Each test then compares the screen either with
 * fixed values for the seeded demo user or with what the server stores after a save. Tests that
 * use the demo user depend on it having exactly three orders, so an order added to it is removed
 * again in a finally block. Tests that change orders work with a new user instead.
 */
package com.cyrilio.tnawalZba2Eh;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.data.MainCalls;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.fragments.MyOrdersFragment;
import com.cyrilio.tnawalZba2Eh.fragments.OrderDetailsFragment;
import com.cyrilio.tnawalZba2Eh.models.LoginResponse;
import com.cyrilio.tnawalZba2Eh.models.edit_order_details.Detail;
import com.cyrilio.tnawalZba2Eh.models.edit_order_details.NewOrderDetails;
import com.cyrilio.tnawalZba2Eh.models.order.CreateOrderModel;
import com.cyrilio.tnawalZba2Eh.models.order.OrderDetails;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10-12: my orders, order details, edit an order; and the rules they rest on. */
public class OrdersTest extends ScreenTest {

    /**
     * A single MainCalls is shared by all tests; every call is run synchronously with execute().
     */
    private static final MainCalls API = RetrofitInstance.getMainCalls();

    /** Places an order on the server for the user; each line is {category, size, cut, finish, quantity}. */
    private static int placeOrder(LoginResponse.Data user, int couponId, int[]... lines) throws Exception {
        List<OrderDetails> details = new ArrayList<>();
        for (int[] l : lines) {
            OrderDetails d = new OrderDetails();
            d.setCategory_id(l[0]);
            d.setSize(l[1]);
            d.setCut(l[2]);
            d.setFinish(l[3]);
            d.setQuantity(l[4]);
            d.setNotes("");
            details.add(d);
        }
        CreateOrderModel model = new CreateOrderModel();
        model.setApi_token(user.getApiToken());
        model.setClient_name(user.getUserName());
        model.setPhone(user.getPhone());
        model.setLat("24.7");
        model.setLon("46.6");
        // Most tests pass coupon 0. editOrderChangesLineAndSaves passes 1, and its details screen
        // then shows a discounted net total.
        model.setCoupon_id(couponId);
        model.setOrder_details(details);
        // Returns the server's id for the new order, which tests use to remove the order or read
        // it back.
        return API.createOrder(model).execute().body().getOrder_id();
    }

    /**
     * Selects the second bottom tab, then waits until the list's adapter exists and holds exactly
     * the given number of rows.
     */
    private static RecyclerView myOrders(MainActivity main, int rows) {
        ((TabLayout) main.findViewById(R.id.bottomTabs)).getTabAt(1).select();
        RecyclerView rv = view(shown(main, MyOrdersFragment.class), R.id.rvMyOrders);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /**
     * Presses the row's details button and waits until the order number label carries its prefix,
     * which shows the details have arrived.
     */
    private static OrderDetailsFragment openDetails(MainActivity main, RecyclerView orders, int row) {
        row(orders, row).findViewById(R.id.btn_order_details).performClick();
        OrderDetailsFragment f = shown(main, OrderDetailsFragment.class);
        waitFor(() -> text(f, R.id.tvOrderNo).startsWith("رقم الطلب"));
        return f;
    }

    @Test
    public void myOrdersListsRefreshesAndOpensDetails() throws Exception {
        LoginResponse.Data demo = signIn("demo", "123456");
        MainActivity main = startMain();
        // The demo user has three seeded orders, shown newest first, so row 0 is order 3.
        RecyclerView rv = myOrders(main, 3);
        assertEquals("3#", rowText(rv, 0, R.id.textView_orderNumber));
        // The price and the date strings are compared with the exact spacing the row shows.
        assertEquals("3590   ريال", rowText(rv, 0, R.id.textView_price));
        assertEquals("12:30   28 Apr 2024", rowText(rv, 0, R.id.textView_date));
        assertEquals("جاري التحضير", rowText(rv, 1, R.id.textView_orderStatus));
        // This order is added to the demo user's list; the finally block removes it again.
        int added = placeOrder(demo, 0, new int[]{2, 14, 0, 0, 1});
        try {
            pullToRefresh(view(shown(main, MyOrdersFragment.class), R.id.swipeLayout));
            // After the pull there are four rows, with the new order on top.
            assertEquals(4, rv.getAdapter().getItemCount());
            assertEquals(added + "#", rowText(rv, 0, R.id.textView_orderNumber));
            // With the new order first, the rows read new, 3, 2, 1, so row 2 is order 2.
            OrderDetailsFragment details = openDetails(main, rv, 2);
            assertEquals("رقم الطلب : 2", text(details, R.id.tvOrderNo));
            // Order 2 is in preparation, and its details show no save button; a new order's
            // details do show it.
            assertEquals(View.GONE, view(details, R.id.saveBtn).getVisibility());
        } finally {
            // The other tests read the demo user's three orders.
            API.removeOrder(demo.getApiToken(), String.valueOf(added)).execute();
        }
    }

    @Test
    public void myOrdersEmptyTextAndRemovingAnOrder() throws Exception {
        LoginResponse.Data user = signIn(newUser(), "secret1");
        // A new user has no orders, so the empty text appears. That activity is finished before a
        // second one starts with the order in place.
        MainActivity empty = startMain();
        ((TabLayout) empty.findViewById(R.id.bottomTabs)).getTabAt(1).select();
        MyOrdersFragment none = shown(empty, MyOrdersFragment.class);
        waitFor(() -> view(none, R.id.tvNoOrders).getVisibility() == View.VISIBLE);
        empty.finish();
        placeOrder(user, 0, new int[]{2, 14, 0, 0, 1});
        MainActivity main = startMain();
        RecyclerView rv = myOrders(main, 1);
        // The screen asks for the orders twice (view and resume): let the second reply land first.
        settle();
        // The stand-in cannot deliver an order, so the row's own remove button is pressed on a new one.
        row(rv, 0).findViewById(R.id.img_remove_order).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals("تم حذف الطلب", ShadowToast.getTextOfLatestToast());
        // The server answers with status false once the user has no orders, which shows the
        // removal reached the server.
        assertFalse(API.ORDRES_INFORMATIONS_CALL(user.getApiToken()).execute().body().getStatus());
    }

    @Test
    public void statusColoursAndOnlyDeliveredRowsRemovable() throws Exception {
        signIn("demo", "123456");
        RecyclerView rv = myOrders(startMain(), 3);
        // Rows are newest first: delivered, in preparation, new. Each status has its own text
        // colour, and only the delivered row shows a remove button.
        String[] statuses = {"تم التسليم", "جاري التحضير", "جديد"};
        String[] colours = {"#F27F67", "#F4B44C", "#88D295"};
        int[] remove = {View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < 3; i++) {
            TextView status = row(rv, i).findViewById(R.id.textView_orderStatus);
            assertEquals(statuses[i], status.getText().toString());
            assertEquals(Color.parseColor(colours[i]), status.getCurrentTextColor());
            assertEquals(remove[i], row(rv, i).findViewById(R.id.img_remove_order).getVisibility());
        }
    }

    @Test
    public void orderDetailsShowLinesPaymentAndCouponNet() throws Exception {
        signIn("demo", "123456");
        MainActivity main = startMain();
        OrderDetailsFragment f = openDetails(main, myOrders(main, 3), 0);
        assertEquals("الدفع عند الاستلام", text(f, R.id.tvPaymentType));
        // The demo order totals 3590; after its coupon the net is 2692.5, which is 75% of 3590.
        assertEquals("اجمالي الطلب 3590 ريال\nاجمالي الطلب بعد الخصم 2692.5 ريال ", text(f, R.id.tvTotalOrderPrice));
        // The trans_details view stays hidden for this payment type.
        assertEquals(View.GONE, view(f, R.id.trans_details).getVisibility());
        RecyclerView lines = view(f, R.id.rvDetails);
        assertEquals(1, lines.getAdapter().getItemCount());
        int[] ids = {R.id.itemName, R.id.tvSize, R.id.tvCut, R.id.tvFinal, R.id.tvCount, R.id.tvTotalPrice};
        // Expected item, size, cut, finish, count and line total for the single line.
        String[] expected = {"عجل", "نصف عجل", "ثلاجة", "أكياس", "1", "3590 ريال"};
        for (int i = 0; i < ids.length; i++) assertEquals(expected[i], rowText(lines, 0, ids[i]));
    }

    @Test
    public void editOrderChangesLineAndSaves() throws Exception {
        LoginResponse.Data user = signIn(newUser(), "secret1");
        // Coupon 1, with one line: category 1, size 12, cut 21, finish 31, quantity 1. The screen
        // prices it at 1135.0.
        int id = placeOrder(user, 1, new int[]{1, 12, 21, 31, 1});
        MainActivity main = startMain();
        OrderDetailsFragment f = openDetails(main, myOrders(main, 1), 0);
        assertEquals(View.VISIBLE, view(f, R.id.saveBtn).getVisibility());
        RecyclerView lines = view(f, R.id.rvDetails);
        View line = row(lines, 0);
        // Lets the spinners' first selections reach their listeners before the price is read.
        settle();
        assertEquals("1135.0", ((TextView) line.findViewById(R.id.tvTotalPrice)).getText().toString());
        Spinner cut = line.findViewById(R.id.cutSpinner);
        // A cleared quantity keeps the line's last one while a choice changes.
        ((EditText) line.findViewById(R.id.etQuantity)).setText("");
        // Spinner position 2 is cut 22 on the server (checked below); it costs 10 less, so the
        // unit price goes from 1135 to 1125.
        cut.setSelection(2);
        // Laying the row out again lets the new spinner selection reach its listener.
        row(lines, 0);
        settle();
        assertEquals("1125.0", ((TextView) line.findViewById(R.id.tvTotalPrice)).getText().toString());
        ((EditText) line.findViewById(R.id.etQuantity)).setText("2");
        ((EditText) line.findViewById(R.id.etNotes)).setText("بدون رأس");
        // Quantity 2 times 1125 gives 2250.
        assertEquals("2250.0", ((TextView) line.findViewById(R.id.tvTotalPrice)).getText().toString());
        // With coupon 1 the net is 2025, which is 90% of 2250. It is formatted with String.format
        // in the default locale, the same way the test expects it.
        assertEquals(String.format("اجمالي الطلب 2250.0 ر.س\nاجمالي الطلب بعد الخصم %.2fريال", 2025.0), text(f, R.id.tvTotalOrderPrice));
        click(f, R.id.saveBtn);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("تم تعديل الطلب بنجاح", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Reads the saved line back from the server to prove the save stored cut, quantity, notes
        // and price.
        Detail stored = API.getOrderDetails(id, user.getApiToken()).execute().body().getDetails().get(0);
        assertEquals("22", stored.getCut());
        assertEquals("2", stored.getQuantity());
        assertEquals("بدون رأس", stored.getNotes());
        assertEquals(2250.0, stored.getPrice(), 0);
        // Removed meanwhile, as from another phone: the server's refusal is shown, not success.
        API.removeOrder(user.getApiToken(), String.valueOf(id)).execute();
        // Clears the earlier dialog so the next wait sees only the reply to the second save.
        ShadowAlertDialog.reset();
        click(f, R.id.saveBtn);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("الطلب غير موجود", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void editOrderRemovingALineKeepsTheOthers() throws Exception {
        LoginResponse.Data user = signIn(newUser(), "secret1");
        // Three lines. Their server copies are kept in before so the lines that survive can be
        // compared field by field.
        int id = placeOrder(user, 0, new int[]{1, 12, 21, 31, 1}, new int[]{3, 16, 0, 0, 2}, new int[]{2, 14, 0, 0, 3});
        List<Detail> before = API.getOrderDetails(id, user.getApiToken()).execute().body().getDetails();
        MainActivity main = startMain();
        OrderDetailsFragment f = openDetails(main, myOrders(main, 1), 0);
        RecyclerView lines = view(f, R.id.rvDetails);
        // Laying out row 2 makes all three rows bind before any of them is edited.
        row(lines, 2);
        settle();
        ((EditText) row(lines, 0).findViewById(R.id.etNotes)).setText("بدون رأس");
        row(lines, 0).findViewById(R.id.btnRemove).performClick();
        row(lines, 1);
        settle();
        // After row 0 is removed, the line that moved up has an empty note; the note typed on the
        // removed row does not carry over.
        assertEquals("", rowText(lines, 0, R.id.etNotes));
        Spinner sizes = row(lines, 0).findViewById(R.id.sizeSpinner);
        // The size spinner has one more entry than the server's size list for that line.
        assertEquals(before.get(1).getSizeData().size() + 1, sizes.getAdapter().getCount());
        click(f, R.id.saveBtn);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        NewOrderDetails stored = API.getOrderDetails(id, user.getApiToken()).execute().body();
        // Two lines remain, each equal to the original second and third line, and the order total
        // on the server is the sum of their prices.
        assertEquals(2, stored.getDetails().size());
        for (int i = 0; i < 2; i++) {
            Detail was = before.get(i + 1), now = stored.getDetails().get(i);
            assertEquals(Arrays.asList(was.getItemId(), was.getSize(), was.getCut(), was.getFinish(), was.getQuantity(), was.getNotes(), was.getPrice()),
                    Arrays.asList(now.getItemId(), now.getSize(), now.getCut(), now.getFinish(), now.getQuantity(), now.getNotes(), now.getPrice()));
        }
        assertEquals(before.get(1).getPrice() + before.get(2).getPrice(), Double.parseDouble(stored.getOrder().getTotal()), 0);
    }

    @Test
    public void editOrderSumsLinesAndRemovingAllDeletesOrder() throws Exception {
        LoginResponse.Data user = signIn(newUser(), "secret1");
        // The first line is priced 1135 per unit as above; the second works out to 1400 (3670
        // minus 2270).
        placeOrder(user, 0, new int[]{1, 12, 21, 31, 1}, new int[]{3, 16, 0, 0, 2});
        MainActivity main = startMain();
        OrderDetailsFragment f = openDetails(main, myOrders(main, 1), 0);
        RecyclerView lines = view(f, R.id.rvDetails);
        row(lines, 1);
        settle();
        ((EditText) row(lines, 0).findViewById(R.id.etQuantity)).setText("2");
        // Quantity 2 gives 2 × 1135 = 2270, and the order total becomes 2270 + 1400 = 3670.
        assertEquals("2270.0", ((TextView) row(lines, 0).findViewById(R.id.tvTotalPrice)).getText().toString());
        assertEquals("اجمالي الطلب 3670.0 ر.س", text(f, R.id.tvTotalOrderPrice));
        row(lines, 0).findViewById(R.id.btnRemove).performClick();
        settle();
        // Removing the first line leaves only the second line's 1400.
        assertEquals("اجمالي الطلب 1400.0 ر.س", text(f, R.id.tvTotalOrderPrice));
        row(lines, 0).findViewById(R.id.btnRemove).performClick();
        settle();
        assertEquals("اجمالي الطلب 0.0 ر.س", text(f, R.id.tvTotalOrderPrice));
        // Saving with no lines left deletes the whole order: the dialog reports a deletion, the
        // details screen closes, and the server reports no orders.
        click(f, R.id.saveBtn);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("تم حذف الطلب", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        waitFor(() -> fragment(main.getSupportFragmentManager(), OrderDetailsFragment.class) == null);
        assertFalse(API.ORDRES_INFORMATIONS_CALL(user.getApiToken()).execute().body().getStatus());
    }
}
