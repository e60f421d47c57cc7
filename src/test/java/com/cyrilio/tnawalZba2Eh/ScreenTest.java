package com.cyrilio.tnawalZba2Eh;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.fragments.AddToCartFragment;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Screen helpers shared by the shop, checkout and orders tests (jobs 1-12). */
public abstract class ScreenTest extends AppTest {

    /** The fragment of that class anywhere in the activity (also nested in pagers), or null. */
    protected static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T inner = f.getView() == null ? null : fragment(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    protected static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        waitFor(() -> fragment(main.getSupportFragmentManager(), type) != null);
        return fragment(main.getSupportFragmentManager(), type);
    }

    protected static <T extends View> T view(Fragment f, int id) {
        return f.requireView().findViewById(id);
    }

    protected static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    /** Lays the list out and returns row i's view. */
    protected static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static String rowText(RecyclerView rv, int i, int id) {
        return ((TextView) row(rv, i).findViewById(id)).getText().toString();
    }

    /** A finger tap on the middle of row i. */
    protected static void tapRow(RecyclerView rv, int i) {
        View child = row(rv, i);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Picks a spinner entry the way a user does and lets the selection reach its listener. */
    protected static void choose(Fragment f, int spinnerId, int position) {
        Spinner spinner = view(f, spinnerId);
        spinner.setSelection(position);
        spinner.measure(0, 0);
        spinner.layout(0, 0, 500, 100);
        settle();
    }

    /** Pulls the list down: the layout's own refresh listener runs, as after a drag (no public trigger). */
    protected static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    protected static void click(Fragment f, int id) {
        view(f, id).performClick();
        settle();
    }

    protected static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        settle();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the item screen of a category and waits until its options arrive. */
    protected static AddToCartFragment openItem(MainActivity main, int categoryId) {
        main.replaceFragmentId(new AddToCartFragment(), categoryId);
        AddToCartFragment f = shown(main, AddToCartFragment.class);
        waitFor(() -> ((Spinner) view(f, R.id.spinner_chooseSize)).getAdapter() != null);
        settle();
        return f;
    }

    /** Adds one cart line through the item screen and keeps shopping. */
    protected static void addItem(MainActivity main, int categoryId, int size, int cut, int finish, String quantity) {
        AddToCartFragment f = openItem(main, categoryId);
        choose(f, R.id.spinner_chooseSize, size);
        choose(f, R.id.spinner_chooseShape, cut);
        choose(f, R.id.spinner_choosePrepareMethod, finish);
        ((TextView) view(f, R.id.spinner_chooseSacrificesNumber)).setText(quantity);
        click(f, R.id.btn_addToCart);
        click(latestDialog(), R.id.diag_cancel);
    }
}
