/*
 * Lists bank accounts from the getBanks endpoint in a RecyclerView that supports pull-to-refresh.
 * getBanks runs once when the view is created and again on each swipe. Each successful call
 * replaces the list with a new BanksAdapter. Both callbacks stop the refresh spinner, and a
 * failure or false status keeps whatever list was shown before.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.adapters.BanksAdapter;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.models.BanksResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OurAccountsFragment extends Fragment {


    private RecyclerView rvBanks;
    private SwipeRefreshLayout swipeLayout;

    public OurAccountsFragment() {
        // Required empty public constructor
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_our_accounts, container, false);
        // Field so that the getBanks callbacks can stop its spinner.
        swipeLayout = view.findViewById(R.id.swipeLayout);

        rvBanks = view.findViewById(R.id.rvBankAccounts);
        rvBanks.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Each pull starts a fresh request; the spinner stays visible until a callback clears it.
        swipeLayout.setOnRefreshListener(() -> {

            getBanks();
        });

        getBanks();


        return view;
    }

    /**
     * Fetches the bank list and, when status is true, attaches a new adapter built from the
     * response data.
     */
    private void getBanks() {
        RetrofitInstance.getMainCalls().getBanks().enqueue(new Callback<BanksResponse>() {
            @Override
            public void onResponse(Call<BanksResponse> call, Response<BanksResponse> response) {
                // Checked because the first load at creation runs without a pull, so the spinner
                // may not be active.
                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);

                if (response.isSuccessful()) {
                    // A false status leaves the current adapter in place.
                    if (response.body().getStatus().equals(true)) {
                        BanksAdapter banksAdapter = new BanksAdapter(response.body().getData(), getActivity());
                        rvBanks.setAdapter(banksAdapter);

                    }
                }
            }

            @Override
            public void onFailure(Call<BanksResponse> call, Throwable t) {
                if (swipeLayout.isRefreshing())
                    swipeLayout.setRefreshing(false);
            }
        });
    }


}
