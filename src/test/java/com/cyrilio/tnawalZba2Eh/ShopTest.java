/*
 * Checks the start screen, the home list, the item screen, editing a cart line and the cart screen
 * of MainActivity. Lines are added through the item screen with openItem, choose and addItem. The
 * tests then check the shown price, the cart badge and the lines kept in the CartList singleton,
 * read through CART. Most tests begin signed out with an empty cart. Prices come from the options
 * the server sends for each category, so the expected numbers hold only for the server's seeded
 * data.
 */
package com.cyrilio.tnawalZba2Eh;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.activities.SigningActivity;
import com.cyrilio.tnawalZba2Eh.adapters.MainPagerAdapter;
import com.cyrilio.tnawalZba2Eh.data.CartList;
import com.cyrilio.tnawalZba2Eh.fragments.AddToCartFragment;
import com.cyrilio.tnawalZba2Eh.fragments.CartFragment;
import com.cyrilio.tnawalZba2Eh.fragments.HomeFragment;
import com.cyrilio.tnawalZba2Eh.fragments.MyOrdersFragment;
import com.cyrilio.tnawalZba2Eh.fragments.PaymentFragment;
import com.cyrilio.tnawalZba2Eh.models.order.OrderDetails;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-5: start, home, add to cart, edit a cart line, cart; and the cart's rules. */
public class ShopTest extends ScreenTest {

    /**
     * Captured once when the class loads; the tests see later cart changes only while CartList
     * keeps returning this same list instance.
     */
    private static final List<OrderDetails> CART = CartList.getLIST().getOrderDetails();

    @Test
    public void startShowsBarsTabsAndAsksForLocation() throws Exception {
        signIn("demo", "123456");
        MainActivity main = startMain();
        TextView notes = main.findViewById(R.id.notificationsCount);
        // The demo user has one unread note, so the badge reads 1 while the cart badge reads 0.
        waitFor(() -> notes.getText().toString().equals("1"));
        assertEquals("0", main.getTvCartCount().getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
        // When signed in, the login button is hidden and the logout button is shown.
        assertEquals(View.GONE, main.findViewById(R.id.loginBtn).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.logoutBtn).getVisibility());
        ViewPager pager = main.findViewById(R.id.mViewPager);
        assertTrue(pager.getAdapter() instanceof MainPagerAdapter);
        TabLayout tabs = main.findViewById(R.id.bottomTabs);
        // Four bottom tabs. Selecting tab 1 moves the pager to page 1, which holds
        // MyOrdersFragment.
        assertEquals(4, tabs.getTabCount());
        tabs.getTabAt(1).select();
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(fragment(main.getSupportFragmentManager(), MyOrdersFragment.class));
        // MainActivity asks for fine location on start.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void homeListsCategoriesRefreshesAndOpensItem() throws Exception {
        MainActivity main = startMain();
        HomeFragment home = shown(main, HomeFragment.class);
        RecyclerView rv = view(home, R.id.rvMain);
        // The server sends four categories; rows 0 and 3 are checked by name, and the count is
        // still four after a pull.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("نعيمي", rowText(rv, 0, R.id.itemName));
        assertEquals("عجل", rowText(rv, 3, R.id.itemName));
        pullToRefresh(view(home, R.id.swipeLayout));
        assertEquals(4, rv.getAdapter().getItemCount());
        // Tapping row 2 opens the item screen, whose title is that category's name.
        tapRow(rv, 2);
        AddToCartFragment item = shown(main, AddToCartFragment.class);
        waitFor(() -> text(item, R.id.textView_sacrificeType).equals("تيس بلدي"));
    }

    @Test
    public void addToCartPricesLiveAndConfirmsIntoCart() {
        MainActivity main = startMain();
        AddToCartFragment f = openItem(main, 1);
        // For category 1, positions 2, 1, 1 are size 12, cut 21 and finish 31 (asserted below).
        // Quantity 2 gives 2270, which is 1135 each, the same unit price the orders tests see for
        // this line.
        choose(f, R.id.spinner_chooseSize, 2);
        choose(f, R.id.spinner_chooseShape, 1);
        choose(f, R.id.spinner_choosePrepareMethod, 1);
        ((EditText) view(f, R.id.spinner_chooseSacrificesNumber)).setText("2");
        assertEquals("2270.0", text(f, R.id.textView_price));
        click(f, R.id.btn_addToCart);
        assertEquals("تمت اضافة نعيمي الى الطلب.", ((TextView) latestDialog().findViewById(R.id.tvDialogText)).getText().toString());
        // The line is stored and the badge reads 1 as soon as add is pressed, before the dialog is
        // answered.
        assertEquals("1", main.getTvCartCount().getText().toString());
        OrderDetails line = CART.get(0);
        assertEquals(Integer.valueOf(12), line.getSize());
        assertEquals(Integer.valueOf(21), line.getCut());
        assertEquals(Integer.valueOf(31), line.getFinish());
        assertEquals(2, line.getQuantity());
        assertEquals(2270.0, line.getTotalItemPrice(), 0);
        // Confirming goes to the cart; addItem instead presses cancel to keep shopping.
        click(latestDialog(), R.id.diag_confirm);
        CartFragment cart = shown(main, CartFragment.class);
        assertEquals("نعيمي", rowText(view(cart, R.id.rvCart), 0, R.id.rv_basket_title));
    }

    @Test
    public void cartLineEditRestoresChoicesAndSavesInPlace() {
        MainActivity main = startMain();
        addItem(main, 1, 2, 1, 1, "2");
        main.findViewById(R.id.cartBtn).performClick();
        CartFragment cart = shown(main, CartFragment.class);
        row(view(cart, R.id.rvCart), 0).findViewById(R.id.rv_basket_update).performClick();
        AddToCartFragment f = shown(main, AddToCartFragment.class);
        // The item screen opens in edit mode, shown by its button text, with the line's choices
        // and quantity restored.
        waitFor(() -> text(f, R.id.btn_addToCart).equals("تعديل"));
        settle();
        assertEquals(2, ((Spinner) view(f, R.id.spinner_chooseSize)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) view(f, R.id.spinner_chooseShape)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) view(f, R.id.spinner_choosePrepareMethod)).getSelectedItemPosition());
        assertEquals("2", text(f, R.id.spinner_chooseSacrificesNumber));
        choose(f, R.id.spinner_chooseShape, 0);
        ((EditText) view(f, R.id.spinner_chooseSacrificesNumber)).setText("3");
        click(f, R.id.btn_addToCart);
        assertEquals(1, CART.size());
        assertEquals(3, CART.get(0).getQuantity());
        assertEquals(Integer.valueOf(0), CART.get(0).getCut());
        // Still one line, changed in place: cut position 0 costs 1115 per unit, and 3 × 1115 =
        // 3345.
        assertEquals(3345.0, CART.get(0).getTotalItemPrice(), 0);
        CartFragment back = shown(main, CartFragment.class);
        assertEquals("3345.0", rowText(view(back, R.id.rvCart), 0, R.id.rv_basket_price));
    }

    @Test
    public void cartBuyNeedsSignInThenOpensPayment() throws Exception {
        MainActivity main = startMain();
        addItem(main, 2, 1, 0, 0, "1");
        main.findViewById(R.id.cartBtn).performClick();
        CartFragment cart = shown(main, CartFragment.class);
        // The list is laid out before its total is read.
        row(view(cart, R.id.rvCart), 0);
        assertEquals("اجمالي الطلب 850.0 ر.س", text(cart, R.id.tvTotalPrice));
        click(cart, R.id.btnBuy);
        // Buying while signed out starts SigningActivity and shows a toast. After sign-in, the
        // same button opens payment.
        assertEquals(SigningActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("لابد من تسجيل الدخول اولا", ShadowToast.getTextOfLatestToast());
        signIn("demo", "123456");
        click(cart, R.id.btnBuy);
        shown(main, PaymentFragment.class);
        // The cart is still below payment: its icon brings it back.
        main.findViewById(R.id.cartBtn).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CartFragment);
    }

    @Test
    public void addChecksSizeThenQuantityThenDuplicate() {
        MainActivity main = startMain();
        AddToCartFragment f = openItem(main, 3);
        click(f, R.id.btn_addToCart);
        // Pressing add with no size chosen gives the size toast first.
        assertEquals("لابد من اختيار الحجم !", ShadowToast.getTextOfLatestToast());
        choose(f, R.id.spinner_chooseSize, 1);
        EditText quantity = view(f, R.id.spinner_chooseSacrificesNumber);
        quantity.setText("");
        // An empty quantity gives a price of 0.0, an error on the field, and no cart line.
        assertEquals("0.0", text(f, R.id.textView_price));
        click(f, R.id.btn_addToCart);
        assertEquals("من فضلك ادخل الكمية", String.valueOf(quantity.getError()));
        assertEquals(0, CART.size());
        quantity.setText("1");
        click(f, R.id.btn_addToCart);
        assertEquals(1, CART.size());
        click(latestDialog(), R.id.diag_cancel);
        AddToCartFragment again = openItem(main, 3);
        choose(again, R.id.spinner_chooseSize, 2);
        ((EditText) view(again, R.id.spinner_chooseSacrificesNumber)).setText("1");
        click(again, R.id.btn_addToCart);
        // A second size of the same category is still refused as a duplicate, so the duplicate
        // check does not depend on the size; the cart and badge stay at one.
        assertEquals("الصنف موجود بالسله", ShadowToast.getTextOfLatestToast());
        assertEquals(1, CART.size());
        assertEquals("1", main.getTvCartCount().getText().toString());
    }

    @Test
    public void cartDeleteConfirmUpdatesTotalBadgeAndEmptyState() {
        MainActivity main = startMain();
        addItem(main, 1, 1, 0, 0, "1");
        addItem(main, 4, 1, 1, 1, "1");
        main.findViewById(R.id.cartBtn).performClick();
        CartFragment cart = shown(main, CartFragment.class);
        RecyclerView rv = view(cart, R.id.rvCart);
        row(rv, 0);
        // Category 1 at size position 1 plus category 4 total 4490. After the category 1 line is
        // deleted, 3590 is left, so that line was 900.
        assertEquals("اجمالي الطلب 4490.0 ر.س", text(cart, R.id.tvTotalPrice));
        row(rv, 0).findViewById(R.id.rv_basket_delete).performClick();
        // Cancelling the delete dialog keeps both lines.
        click(latestDialog(), R.id.btnCancel);
        assertEquals(2, CART.size());
        row(rv, 0).findViewById(R.id.rv_basket_delete).performClick();
        assertEquals("هل تريد حذف نعيمي من السلة؟", ((TextView) latestDialog().findViewById(R.id.deleteText)).getText().toString());
        click(latestDialog(), R.id.confirmDelete);
        assertEquals(1, CART.size());
        // The remaining cart id is category 4, the line that was not deleted.
        assertEquals(Integer.valueOf(4), CartList.getLIST().getCartIds().get(0));
        assertEquals("اجمالي الطلب 3590.0 ر.س", text(cart, R.id.tvTotalPrice));
        assertEquals("1", main.getTvCartCount().getText().toString());
        row(rv, 0).findViewById(R.id.rv_basket_delete).performClick();
        click(latestDialog(), R.id.confirmDelete);
        assertEquals(0, CART.size());
        assertEquals("اجمالي الطلب 0.0 ر.س", text(cart, R.id.tvTotalPrice));
        assertEquals("0", main.getTvCartCount().getText().toString());
        // With the last line gone, the empty view shows, the data view hides and the badge reads
        // 0.
        assertEquals(View.VISIBLE, view(cart, R.id.noData).getVisibility());
        assertEquals(View.GONE, view(cart, R.id.dataLinear).getVisibility());
    }
}
