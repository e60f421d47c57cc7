/*
 * Checks the unread badge, the notifications screen and incoming push handling against the app's
 * server. The helpers place orders through the API so that the server creates notifications for a
 * freshly signed-in user. The screens are then driven with Robolectric and compared with the list
 * the server returns afterwards. In the first test the order of steps matters: orders are placed
 * and one note is marked read before MainActivity starts, so the badge's first value reflects that
 * state.
 */
package com.cyrilio.tnawalZba2Eh;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.fragments.NotificationsFragment;
import com.cyrilio.tnawalZba2Eh.models.NotificationsResponse;
import com.cyrilio.tnawalZba2Eh.models.order.CreateOrderModel;
import com.cyrilio.tnawalZba2Eh.models.order.OrderDetails;
import com.cyrilio.tnawalZba2Eh.one_signal.MyApplication;
import com.cyrilio.tnawalZba2Eh.one_signal.MyNotificationExtenderService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15 and 23: the notifications badge and list, and push notifications. */
public class NotificationsTest extends ScreenTest {

    /**
     * Reads the user's notifications straight from the server, not from the screen, so the
     * assertions can compare the UI with the server's current list. A null body makes this throw,
     * which fails the test.
     */
    private static List<NotificationsResponse.NotificationModel> notes(String token) throws Exception {
        return RetrofitInstance.getMainCalls().getUserNotifications(token).execute().body().getData();
    }

    /** An order placed through the API; the server tells the user about it in a notification. */
    private static void placeOrder(String token) throws Exception {
        // Each order carries a single line: category 1, size 12, quantity 1, with cut and finish
        // left unset.
        OrderDetails line = new OrderDetails();
        line.setCategory_id(1);
        line.setSize(12);
        line.setQuantity(1);
        CreateOrderModel order = new CreateOrderModel();
        order.setApi_token(token);
        order.setClient_name("عميل");
        order.setPhone("0551234567");
        order.setLat("24.7");
        order.setLon("46.6");
        order.setOrder_details(Collections.singletonList(line));
        // Asserting the status here stops the test at a refused order, instead of failing later on
        // a wrong notification count.
        assertTrue(RetrofitInstance.getMainCalls().createOrder(order).execute().body().getStatus());
    }

    /**
     * Returns the drawable resource that the row's status icon was created from, read through its
     * shadow, so read and unread rows can be told apart by resource id.
     */
    private static int icon(RecyclerView rv, int position) {
        ImageView icon = row(rv, position).findViewById(R.id.imageView_notificationStatus);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void badgeCountsUnreadAndTheListMarksAllReadAndRemovesATappedRow() throws Exception {
        String token = signIn(newUser(), "secret1").getApiToken();
        // Three orders give three notifications. Marking the one at index 2 read leaves two
        // unread, so the badge must show 2.
        for (int i = 0; i < 3; i++) placeOrder(token);
        RetrofitInstance.getMainCalls().markAsRead(token, notes(token).get(2).getId()).execute();

        MainActivity main = startMain();
        TextView badge = main.findViewById(R.id.notificationsCount);
        // The badge is filled asynchronously, so the test polls until it reads 2.
        waitFor(() -> badge.getText().toString().equals("2"));

        main.findViewById(R.id.notificationBtn).performClick();
        NotificationsFragment f = shown(main, NotificationsFragment.class);
        assertEquals(View.GONE, main.findViewById(R.id.toolbar).getVisibility());
        // Opening the list marks every note read: the badge drops to 0 and each server note has
        // read equal to 1.
        waitFor(() -> badge.getText().toString().equals("0"));
        for (NotificationsResponse.NotificationModel n : notes(token)) assertEquals(1, n.getRead());
        RecyclerView rv = view(f, R.id.rvNotifications);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Row 0 was unread when the list loaded and row 2 had been read beforehand, so they show
        // different icons even though all notes are now read.
        assertEquals(R.drawable.notification_icon, icon(rv, 0));
        assertEquals(R.drawable.noifications_gray, icon(rv, 2));
        assertEquals(notes(token).get(0).getMessage(), rowText(rv, 0, R.id.textView_notification));

        // Tapping a row opens a sheet; its remove button closes the sheet and takes the row out,
        // so the count goes from 3 to 2.
        row(rv, 0).findViewById(R.id.notificationClick).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.removeNotification).performClick();
        settle();
        assertFalse(sheet.isShowing());
        assertEquals(2, rv.getAdapter().getItemCount());

        SwipeRefreshLayout swipe = view(f, R.id.swipeLayout);
        // A refresh is detected by the adapter being replaced, so the old reference is kept for
        // the comparison.
        RecyclerView.Adapter<?> before = rv.getAdapter();
        placeOrder(token);
        pullToRefresh(swipe);
        waitFor(() -> rv.getAdapter() != before);
        assertEquals(View.VISIBLE, rv.getVisibility());
        List<NotificationsResponse.NotificationModel> fetched = notes(token);
        // After the refresh the list matches the server in size and order, including the note for
        // the new order on top.
        assertEquals(fetched.size(), rv.getAdapter().getItemCount());
        assertEquals(fetched.get(0).getMessage(), rowText(rv, 0, R.id.textView_notification));
        // A session the server no longer knows: the pull still ends, on the empty text.
        expireSession();
        pullToRefresh(swipe);
        assertEquals(View.VISIBLE, view(f, R.id.tvNoData).getVisibility());
    }

    @Test
    public void rowsShowTheServersDateAndTime() throws Exception {
        signIn("demo", "123456");
        MainActivity main = startMain();
        // Waits for MainActivity to hold its notifications before the screen is opened.
        waitFor(() -> !main.getNotificationModels().isEmpty());
        main.findViewById(R.id.notificationBtn).performClick();
        RecyclerView rv = view(shown(main, NotificationsFragment.class), R.id.rvNotifications);
        // Newest first: the demo user's two seeded notes are the last rows, this one at noon.
        int delivered = rv.getAdapter().getItemCount() - 2;
        assertEquals("تم تسليم طلبك رقم 3", rowText(rv, delivered, R.id.textView_notification));
        // The server's timestamp is split into a date field and a time field on the row.
        assertEquals("28 Apr 2024", rowText(rv, delivered, R.id.textView_date));
        assertEquals("12:00", rowText(rv, delivered, R.id.textView_time));
    }

    @Test
    public void pushSdkStartsWithTheAppsHandlerAndTheExtenderPostsThePush() {
        assertTrue(app instanceof MyApplication);
        // Resolving the push extender action inside this package proves the manifest declares
        // MyNotificationExtenderService for it; otherwise declared is null and the next line
        // throws.
        ResolveInfo declared = app.getPackageManager().resolveService(
                new Intent("com.onesignal.NotificationExtender").setPackage(app.getPackageName()), 0);
        assertEquals(MyNotificationExtenderService.class.getName(), declared.serviceInfo.name);

        // The push payload goes in as intent extras: title, body and an additionalData JSON
        // string. create() and startCommand run the service's onCreate and onStartCommand on the
        // test thread.
        Robolectric.buildService(MyNotificationExtenderService.class, new Intent()
                .putExtra("title", "طلب جديد").putExtra("body", "تم استلام طلبك")
                .putExtra("additionalData", "{\"name\":\"order-7\"}")).create().startCommand(0, 1);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is posted, and its title and text are taken from the extras.
        assertEquals(1, posted.size());
        assertEquals("طلب جديد", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("تم استلام طلبك", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // MyNotificationReceivedHandler got the push: it logs the sender's "name".
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").stream()
                .anyMatch(l -> l.msg.equals("customkey set with value: order-7")));
    }
}
