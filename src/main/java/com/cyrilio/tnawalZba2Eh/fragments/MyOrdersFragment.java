/*
 * Lists the signed-in user's orders in a RecyclerView, fetched with the stored user token. The
 * fetch runs when the view is created, on every resume, on a pull-to-refresh and whenever
 * refreshData is called through OrderIntefrace. All of these share getOrders, whose callback stops
 * the refresh spinner and chooses between the list and the no-orders label from the response
 * status. A static field exposes the fragment that most recently created its view.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.adapters.MyOrdersAdapter;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.data.UserInfo;
import com.cyrilio.tnawalZba2Eh.helper.OrderIntefrace;
import com.cyrilio.tnawalZba2Eh.models.orders_info.OrdresInformations;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrdersFragment extends Fragment implements OrderIntefrace {
    private RecyclerView rvOrders;
    private MainActivity parentActivity;

    /**
     * Set in onCreateView and never cleared. getInstance returns null until a view has been
     * created, and after that it returns the last fragment that created one.
     */
    private static MyOrdersFragment instance;

    public MyOrdersFragment() {
        // Required empty public constructor
    }

    public static MyOrdersFragment getInstance() {
        return instance;
    }

    private String userToken;
    private SwipeRefreshLayout swipeLayout;
    private TextView tvNoOrders;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_orders, container, false);

        instance = this;
        parentActivity = (MainActivity) getActivity();

        // Read once per view creation; every later fetch from this view reuses this value.
        userToken = UserInfo.getUserToken(parentActivity);

        swipeLayout = view.findViewById(R.id.swipeLayout);
        tvNoOrders = view.findViewById(R.id.tvNoOrders);

        rvOrders = view.findViewById(R.id.rvMyOrders);
        rvOrders.setLayoutManager(new LinearLayoutManager(parentActivity));

        swipeLayout.setOnRefreshListener(() -> {
            // Both views are hidden while the pull reloads, and getOrders's callback decides which
            // one comes back.
            tvNoOrders.setVisibility(View.GONE);
            rvOrders.setVisibility(View.GONE);
            getOrders();
        });

        // onResume runs after onCreateView, so the first display sends two order requests.
        getOrders();

        return view;
    }

    public void getOrders() {
        Call<OrdresInformations> ordresInformationsCall = RetrofitInstance.getMainCalls().ORDRES_INFORMATIONS_CALL(userToken);
        ordresInformationsCall.enqueue(new Callback<OrdresInformations>() {
            @Override
            public void onResponse(Call<OrdresInformations> call, Response<OrdresInformations> response) {
                // The spinner stops on any reply, whether or not a pull started the request.
                if (swipeLayout != null && swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                if (response.isSuccessful()) {
                    // A false status counts as having no orders, so the label replaces the list.
                    // Each true reply builds a new adapter instead of updating the old one.
                    if (response.body().getStatus().equals(true)) {
                        tvNoOrders.setVisibility(View.GONE);
                        rvOrders.setVisibility(View.VISIBLE);
                        rvOrders.setAdapter(new MyOrdersAdapter(parentActivity, response.body().getData()));
                    } else {
                        tvNoOrders.setVisibility(View.VISIBLE);
                        rvOrders.setVisibility(View.GONE);
                    }
                } else {
                    // On a non-2xx reply, the previous adapter's rows are shown again and the
                    // no-orders label keeps its current state.
                    rvOrders.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<OrdresInformations> call, Throwable t) {
                if (swipeLayout != null && swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                // The list shown before the pull comes back.
                rvOrders.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getOrders();
    }

    @Override
    public void refreshData() {
        getOrders();
    }
}
