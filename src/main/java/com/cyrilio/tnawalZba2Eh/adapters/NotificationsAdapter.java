/*
 * Shows a list of notification rows, each with its message, a read or unread icon, and a parsed
 * date and time. Tapping a row opens a bottom sheet. Confirming there drops that notification from
 * the list, refreshes the rows, then posts a read call for its id through the shared network
 * client, using the stored user token. When that call answers, the adapter refreshes again and
 * shows the empty-state view if no notifications remain. setNoData must therefore be called before
 * any removal is confirmed.
 */
package com.cyrilio.tnawalZba2Eh.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.data.UserInfo;
import com.cyrilio.tnawalZba2Eh.models.NotificationsResponse;
import com.cyrilio.tnawalZba2Eh.models.StatusMessage;
import com.cyrilio.tnawalZba2Eh.one_signal.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationsHolder> {

    /**
     * The caller's list, changed in place by removals, so any other holder of the same list
     * reference sees the deletions too.
     */
    private List<NotificationsResponse.NotificationModel> modelList;
    private Context context;
    /**
     * The empty-state view that is shown or hidden after a server reply. It stays null unless
     * setNoData is called.
     */
    private TextView noData;
    private TextView tvCounter;

    public void setNoData(TextView noData) {
        this.noData = noData;
    }

    public void setTvCounter(TextView tvCounter) {
        this.tvCounter = tvCounter;
    }

    public NotificationsAdapter(List<NotificationsResponse.NotificationModel> modelList, Context context) {
        this.modelList = modelList;
        this.context = context;
    }

    @NonNull
    @Override
    public NotificationsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
        return new NotificationsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationsHolder holder, int position) {
        // The position indexes straight into modelList, so the list may only change together with
        // a notifyDataSetChanged call.
        NotificationsResponse.NotificationModel model = modelList.get(position);
        holder.mTextViewNotification.setText(model.getMessage());
        // An unread item (read value 0) gets the regular icon here, and any other value gets the
        // gray one further down. Every bind therefore resets the icon a recycled holder may still
        // show.
        if (model.getRead() == 0) {
            holder.mImageViewNotificationStatus.setImageResource(R.drawable.notification_icon);
        }



        // Rows without a date skip parsing. A text that does not match the pattern is logged, and
        // the date and time views keep whatever they showed before.
        if (model.getDate() != null) {
            Date dt = null;
            try {
                // The incoming text is read with the 24-hour "HH" field and shown as a
                // day-month-year date plus a 24-hour "HH:mm" time. Month names follow the device's
                // default locale.
                dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(model.getDate());
                // The one parsed Date is formatted twice, once for the date view and once for the
                // time view.
                String date1 = new SimpleDateFormat("dd MMM yyyy").format(dt);
                String time1 = new SimpleDateFormat("HH:mm").format(dt);
                holder.mTextViewDate.setText(date1);
                holder.mTextViewTime.setText(time1);
            } catch (ParseException e) {
                e.printStackTrace();
                Log.d("ParseException", e.getMessage());
            }
        }

        if (model.getRead() != 0) {
            holder.mImageViewNotificationStatus.setImageResource(R.drawable.noifications_gray);
        }

        // The per-row remove button is hidden on every bind. Removal goes only through the row tap
        // and the bottom sheet.
        holder.removeBtn.setVisibility(View.GONE);


        // The listener captures this bind's model object rather than its position, so the removal
        // targets the right item even after other rows have shifted.
        holder.rowClick.setOnClickListener(view -> {
            removeNotification(model);
        });

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }


    /**
     * Posts the read call for one notification id without blocking. Retrofit delivers the callback
     * on the main thread, so the view updates inside it can touch the UI directly.
     */
    private void markAsRead(String id) {
        RetrofitInstance.getMainCalls().markAsRead(UserInfo.getUserToken(context),
                id).enqueue(new Callback<StatusMessage>() {
            @Override
            public void onResponse(Call<StatusMessage> call, Response<StatusMessage> response) {
                // onResponse also runs for HTTP error codes, so this second refresh happens
                // whether or not the server accepted the request.
                notifyDataSetChanged();
                noData.setVisibility(modelList.isEmpty() ? View.VISIBLE : View.GONE);

            }

            @Override
            public void onFailure(Call<StatusMessage> call, Throwable t) {

            }
        });
    }



    /**
     * Builds a new bottom sheet on each tap. The dialog uses the adapter's context, while its
     * content view is inflated with the application context from MyApplication.
     */
    private void removeNotification(NotificationsResponse.NotificationModel model) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        @SuppressLint("InflateParams") View dialogView = View.inflate(MyApplication.getContext(), R.layout.diag_remove_notification, null);
        bottomSheetDialog.setContentView(dialogView);
        dialogView.findViewById(R.id.removeNotification).setOnClickListener(view -> {
            // The item is removed locally before the server call is made, so the row disappears at
            // once even if the request later fails.
            modelList.remove(model);
            notifyDataSetChanged();
            markAsRead(model.getId());
            bottomSheetDialog.cancel();
        });
        bottomSheetDialog.show();
    }


    /**
     * Looks up the row's child views once per inflated row, so binding does not search the layout
     * again.
     */
    class NotificationsHolder extends RecyclerView.ViewHolder {

        private ImageView mImageViewNotificationStatus;
        private TextView mTextViewNotification;
        private TextView mTextViewTime;
        private TextView mTextViewDate;
        private RelativeLayout rowClick;
        private ImageView removeBtn;

        NotificationsHolder(@NonNull View itemView) {
            super(itemView);
            removeBtn = itemView.findViewById(R.id.removeBtn);
            mImageViewNotificationStatus = itemView.findViewById(R.id.imageView_notificationStatus);
            mTextViewNotification = itemView.findViewById(R.id.textView_notification);
            mTextViewTime = itemView.findViewById(R.id.textView_time);
            mTextViewDate = itemView.findViewById(R.id.textView_date);
            rowClick = itemView.findViewById(R.id.notificationClick);
        }
    }

}
