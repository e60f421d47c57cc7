/*
 * Shows the category grid fetched from the server, and opens AddToCartFragment with the tapped
 * category's id. dataList is the same list handed to MainAdapter, so every change is made to it in
 * place and followed by a notify call. A pull-to-refresh empties the list and repeats the fetch,
 * appending the new data.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.adapters.MainAdapter;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.helper.CustomFunctions;
import com.cyrilio.tnawalZba2Eh.helper.RecyclerItemClickListener;
import com.cyrilio.tnawalZba2Eh.models.main.Datum;
import com.cyrilio.tnawalZba2Eh.models.main.MainResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {
    private RecyclerView rvMain;
    /**
     * Shared with mainAdapter; replacing this reference instead of mutating it would leave the
     * adapter showing the old list.
     */
    private List<Datum> dataList;
    private MainAdapter mainAdapter;
    private SwipeRefreshLayout refreshLayout;
    private MainActivity parentActivity;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        parentActivity = (MainActivity) getActivity();
        rvMain = view.findViewById(R.id.rvMain);
        refreshLayout = view.findViewById(R.id.swipeLayout);
        dataList = new ArrayList<>();
        mainAdapter = new MainAdapter(parentActivity,  dataList);
        // The column count comes from CustomFunctions.calculateNoOfColumns at view creation and is
        // not recalculated.
        GridLayoutManager lManager = new GridLayoutManager(parentActivity, CustomFunctions.calculateNoOfColumns(parentActivity));
        rvMain.setLayoutManager(lManager);
        rvMain.setAdapter(mainAdapter);
        // The list is emptied and the adapter notified before the reload, so the refreshed data
        // does not stack on top of the old items.
        refreshLayout.setOnRefreshListener(() -> {
            dataList.clear();
            mainAdapter.notifyDataSetChanged();
            getCategories();
        });
        rvMain.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvMain,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The touch position indexes dataList directly, so it relies on the
                        // adapter rows matching the list order.
                        Integer itemId = dataList.get(position).getId();
                         parentActivity.replaceFragmentId(new AddToCartFragment(),itemId );
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));
        // Initial load; later loads come only from the refresh listener.
        getCategories();

        return view;
    }

    private void getCategories() {
        RetrofitInstance.getMainCalls().getCategories().enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(@NonNull Call<MainResponse> call, @NonNull Response<MainResponse> response) {
                if (response.isSuccessful()) {
                    Log.d("resdsdsdsd", "onResponse: " + new Gson().toJson(response.body()));
                    // The spinner stops on any successful HTTP response, before the status is
                    // checked; failure stops it too.
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                    if (response.body().getStatus().equals(true)) {
                        dataList.addAll(response.body().getData());
                        // The inserted range starts at the old list size. For example, an empty
                        // list receiving 6 items notifies positions 0 to 5, and 6 existing items
                        // receiving 4 notifies positions 6 to 9.
                        mainAdapter.notifyItemRangeInserted(dataList.size() - response.body().getData().size(), response.body().getData().size());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<MainResponse> call, @NonNull Throwable t) {
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
            }
        });
    }
}
