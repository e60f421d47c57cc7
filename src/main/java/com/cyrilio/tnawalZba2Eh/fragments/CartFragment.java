/*
 * Shows the shared cart in a RecyclerView through CartAdapter and leads on to payment or sign-in.
 * onCreateView publishes the new instance in a static field and hands the empty-state layout, list
 * layout, total label and the activity's cart badge to the adapter. It then sets the initial
 * visibility from the cart size. notifiyCartAdapter lets code that holds getInstance() refresh the
 * list.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.activities.SigningActivity;
import com.cyrilio.tnawalZba2Eh.adapters.CartAdapter;
import com.cyrilio.tnawalZba2Eh.data.CartList;
import com.cyrilio.tnawalZba2Eh.data.UserInfo;

public class CartFragment extends Fragment {
    private RecyclerView rvCart;
    private MainActivity parentActivity;
    private CartAdapter cartAdapter;
    /**
     * Set in onCreateView and never cleared, so getInstance() returns null until the first view is
     * built, and the most recent instance afterwards.
     */
    private static CartFragment instance;

    public static CartFragment getInstance() {
        return instance;
    }

    public CartFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        instance = this;
        parentActivity = (MainActivity) getActivity();
        cartAdapter = new CartAdapter(parentActivity);
        LinearLayout noData = view.findViewById(R.id.noData);
        LinearLayout dataLinear = view.findViewById(R.id.dataLinear);
        Button backBtn = view.findViewById(R.id.backBtn);
        Button buyBtn = view.findViewById(R.id.btnBuy);
        TextView tvTotalPrice = view.findViewById(R.id.tvTotalPrice);
        backBtn.setOnClickListener(v -> parentActivity.clearBackStack());
        rvCart = view.findViewById(R.id.rvCart);
        cartAdapter.setNoData(noData);
        cartAdapter.setRvData(dataLinear);
        cartAdapter.setTvTotalPrice(tvTotalPrice);
        cartAdapter.setBadgeCount(parentActivity.getTvCartCount());
        // Only the first state is chosen here; both layouts were also passed to the adapter above.
        if (CartList.getLIST().getOrderDetails().size() != 0) {
            noData.setVisibility(View.GONE);
            dataLinear.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.VISIBLE);
            dataLinear.setVisibility(View.GONE);

        }
        rvCart.setLayoutManager(new LinearLayoutManager(parentActivity));
        rvCart.setAdapter(cartAdapter);
        buyBtn.setOnClickListener(v -> {
            // The stored token is compared with the literal "NULL" that marks a signed-out user; a
            // signed-in user goes on to PaymentFragment.
            if (!UserInfo.getUserToken(parentActivity).equals("NULL")) {
                parentActivity.replaceFragment(new PaymentFragment());
            } else {
                Intent intent = new Intent(parentActivity, SigningActivity.class);
                // The "from" extra tells SigningActivity it was opened from the main activity.
                intent.putExtra("from", "main_activity");
                parentActivity.startActivity(intent);
                Toast.makeText(parentActivity, "لابد من تسجيل الدخول اولا", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    /**
     * Redraws every row; cartAdapter is created in onCreateView, so this needs a view to have been
     * built first.
     */
    public void notifiyCartAdapter() {
        cartAdapter.notifyDataSetChanged();
    }
}
