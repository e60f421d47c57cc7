/*
 * Shows the user's notifications from the list MainActivity already holds. Each time the view is
 * created, it also sends the mark-all-as-read request, which resets the activity's badge to 0 when
 * the server agrees. A pull-to-refresh fetches a fresh list from the server and shows it in a new
 * adapter. Both adapters are given the activity's badge TextView and this fragment's empty label.
 * The back button clears the host's whole back stack.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.os.Bundle;
import android.util.Log;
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
import com.cyrilio.tnawalZba2Eh.adapters.NotificationsAdapter;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.data.UserInfo;
import com.cyrilio.tnawalZba2Eh.models.NotificationsResponse;
import com.cyrilio.tnawalZba2Eh.models.StatusMessage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsFragment extends Fragment {

    /**
     * Host cast from getActivity(). It supplies the cached notification list, the badge TextView
     * and the back-stack handling, so this fragment requires MainActivity.
     */
    private MainActivity parentActivity;
    private RecyclerView rvNotifications;
    private TextView tvNoData;
    private SwipeRefreshLayout swipeLayout;

    public NotificationsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        parentActivity = (MainActivity) getActivity();
        view.findViewById(R.id.backBtn).setOnClickListener(v -> parentActivity.clearBackStack());
        tvNoData = view.findViewById(R.id.tvNoData);
        rvNotifications = view.findViewById(R.id.rvNotifications);
        rvNotifications.setLayoutManager(new LinearLayoutManager(parentActivity));
        swipeLayout = view.findViewById(R.id.swipeLayout);
        NotificationsAdapter notificationsAdapter;
        // Rows come from MainActivity's cached list, not from a request here. A pull fetches the
        // list, also when it is empty.
        if (parentActivity.getNotificationModels().size() != 0) {
            notificationsAdapter = new NotificationsAdapter(parentActivity.getNotificationModels(), parentActivity);
            notificationsAdapter.setTvCounter(parentActivity.getTvNotificationsCount());
            notificationsAdapter.setNoData(tvNoData);
            rvNotifications.setAdapter(notificationsAdapter);
        } else {
            tvNoData.setVisibility(View.VISIBLE);
        }
        swipeLayout.setOnRefreshListener(() -> {
            tvNoData.setVisibility(View.GONE);
            rvNotifications.setVisibility(View.GONE);
            getNotifications();
        });
        // Sent on every view creation, before any pull, whether or not any rows are cached.
        notificationsAsRead();
        return view;
    }

    private void notificationsAsRead() {
        Log.d("notificaitonn", "Start");
        Call<StatusMessage> call = RetrofitInstance.getMainCalls().markAllAsRead(UserInfo.getUserToken(parentActivity));
        call.enqueue(new Callback<StatusMessage>() {
            @Override
            public void onResponse(Call<StatusMessage> call, Response<StatusMessage> response) {
                // The badge is reset to "0" only when the server marked them read. Network
                // failures leave it unchanged.
                if (response.isSuccessful() && response.body().getStatus().equals(true)) {
                    parentActivity.getTvNotificationsCount().setText("0");
                }
            }

            // Failures are not retried; the next view creation sends the request again.
            @Override
            public void onFailure(Call<StatusMessage> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches the list again and rebuilds the adapter from the fetched body.
     */
    private void getNotifications() {
        Call<NotificationsResponse> call = RetrofitInstance.getMainCalls().getUserNotifications(UserInfo.getUserToken(parentActivity));
        call.enqueue(new Callback<NotificationsResponse>() {
            @Override
            public void onResponse(Call<NotificationsResponse> call, Response<NotificationsResponse> response) {
                // The spinner stops on any reply.
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                if (response.isSuccessful()) {
                    // The fresh list exists only in this new adapter, and nothing here writes it
                    // back to MainActivity's cached list. A recreated view therefore starts again
                    // from the cached rows.
                    if (response.body().getStatus().equals(true)) {
                        NotificationsAdapter notificationsAdapter = new NotificationsAdapter(response.body().getData(), parentActivity);
                        notificationsAdapter.setTvCounter(parentActivity.getTvNotificationsCount());
                        notificationsAdapter.setNoData(tvNoData);
                        rvNotifications.setAdapter(notificationsAdapter);
                        tvNoData.setVisibility(View.GONE);
                        rvNotifications.setVisibility(View.VISIBLE);
                    } else {
                        // With a false status the label is shown, but the list stays hidden from
                        // the pull, so the old rows do not return.
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a non-2xx reply the old adapter's rows come back, and the empty label
                    // stays hidden.
                    rvNotifications.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<NotificationsResponse> call, Throwable t) {
                // The list shown before the pull comes back.
                swipeLayout.setRefreshing(false);
                // Unlike onResponse, this stops the spinner without checking isRefreshing. The
                // empty label stays hidden even when no cached rows were shown before the pull.
                rvNotifications.setVisibility(View.VISIBLE);
            }
        });
    }

}
