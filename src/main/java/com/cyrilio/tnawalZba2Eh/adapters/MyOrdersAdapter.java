/*
 * Lists the user's orders, showing each order's number, total, status text and creation time, and
 * colours the status. The remove button is visible only for delivered orders. Tapping details
 * passes the order id, and whether the order is new, to the hosting MainActivity so it can show
 * OrderDetailsFragment. Tapping remove calls the remove-order endpoint with the user's token; when
 * the response reports success, the order is dropped from the list and the list is redrawn.
 */
package com.cyrilio.tnawalZba2Eh.adapters;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.data.UserInfo;
import com.cyrilio.tnawalZba2Eh.fragments.OrderDetailsFragment;
import com.cyrilio.tnawalZba2Eh.models.Order_details_model;
import com.cyrilio.tnawalZba2Eh.models.RemoveOrder_Model;
import com.cyrilio.tnawalZba2Eh.models.orders_info.Datum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrdersAdapter.viewHolder> {
    /**
     * Status strings that are compared with each order's status to choose its colour and whether
     * removal is offered.
     */
    public static final String NEW = "جديد";
    public static final String PREPARING = "جاري التحضير";
    public static final String DELIVERED = "تم التسليم";
    /**
     * Only getItemCount allows this to be null.
     */
    List<Datum> dataList;
    private final MainActivity context;

    public MyOrdersAdapter(MainActivity context, List<Datum> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.row_orders, parent, false);
        return new viewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        Datum datum = dataList.get(position);
        holder.textView_orderNumber.setText(datum.getId() + "#");
        holder.textView_price.setText(datum.getTotal() + "   " + "ريال");
        holder.textView_orderStatus.setText(datum.getStatus());
        // The date is set only when createdAt is non-null; the status colour and both click
        // handlers are bound on every row, so a recycled row never keeps another order's.
        if (dataList.get(position).getCreatedAt() != null) {
            try {
                Date date1;
                String ActualDate;
                // Parses createdAt as "yyyy-MM-dd HH:mm:ss" and shows the time as HH:mm followed
                // by the date as "dd MMM yyyy", with the month name in the device locale.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date1 = simpleDateFormat.parse(dataList.get(position).getCreatedAt());
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd MMM yyyy");
                ActualDate = simpleDateFormat1.format(date1);
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormatTime = new SimpleDateFormat("HH:mm");
                String AcctualTime = simpleDateFormatTime.format(date1);
                holder.textView_date.setText(AcctualTime + "   " + ActualDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Status colour; only delivered orders can be removed
        switch (datum.getStatus()) {
            case PREPARING:
                holder.textView_orderStatus.setTextColor(Color.parseColor("#F4B44C"));
                holder.img_remove_order.setVisibility(View.GONE);
                break;

            case NEW:
                holder.textView_orderStatus.setTextColor(Color.parseColor("#88D295"));
                holder.img_remove_order.setVisibility(View.GONE);
                break;
            case DELIVERED:
                holder.textView_orderStatus.setTextColor(Color.parseColor("#F27F67"));
                holder.img_remove_order.setVisibility(View.VISIBLE);
                break;
        }
        // Compares against the same text as NEW; the result is passed to replaceFragmentIdB
        // together with the order id.
        boolean isUnderReview = datum.getStatus().equals("جديد");
        holder.btn_order_details.setOnClickListener(view -> context.replaceFragmentIdB(new OrderDetailsFragment(), datum.getId(), isUnderReview));
        // Passes the Datum object itself so the removal can find the order even if rows have
        // shifted since this bind.
        holder.img_remove_order.setOnClickListener(view -> REMOVE_ORDER_NET_Work(datum.getId(), datum));

    }


    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    class viewHolder extends RecyclerView.ViewHolder {
        private TextView textView_orderNumber, textView_orderStatus, textView_date, btn_order_details;
        private TextView textView_price;
        private Button img_remove_order;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            img_remove_order = itemView.findViewById(R.id.img_remove_order);
            btn_order_details = itemView.findViewById(R.id.btn_order_details);
            textView_orderNumber = itemView.findViewById(R.id.textView_orderNumber);
            textView_date = itemView.findViewById(R.id.textView_date);
            textView_price = itemView.findViewById(R.id.textView_price);
            textView_orderStatus = itemView.findViewById(R.id.textView_orderStatus);
        }
    }

    /**
     * Sends the request asynchronously. The list changes only when the HTTP call succeeds and the
     * body status is true, and the server's message is then shown as a toast. A non-2xx response
     * only logs.
     */
    private void REMOVE_ORDER_NET_Work(Integer orderId, Datum datum) {
        RetrofitInstance.getMainCalls().REMOVE_ORDER_MODEL_CALL(UserInfo.getUserToken(context), String.valueOf(orderId)).enqueue(new Callback<RemoveOrder_Model>() {
            @Override
            public void onResponse(@NonNull Call<RemoveOrder_Model> call, @NonNull Response<RemoveOrder_Model> response) {

                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        // Removes the order by object equality rather than by index, then redraws
                        // every row.
                        dataList.remove(datum);
                        notifyDataSetChanged();
                        Toast.makeText(context, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d("sadasdsadsa", "onResponse:dddddddddddddddddd ");

                }
            }

            @Override
            public void onFailure(@NonNull Call<RemoveOrder_Model> call, @NonNull Throwable t) {
                // A network or conversion failure shows a generic toast and leaves the list
                // unchanged.
                Toast.makeText(context, "Failure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the details of one order with the user's token; on success it reads the body's
     * status and keeps nothing from the response.
     */
    private void orderDetails(Integer orderId) {
        RetrofitInstance.getMainCalls().ORDER_DETAILS_MODEL_CALL(orderId, UserInfo.getUserToken(context)).enqueue(new Callback<Order_details_model>() {
            @Override
            public void onResponse(@NonNull Call<Order_details_model> call, @NonNull Response<Order_details_model> response) {

                if (response.isSuccessful()) {
                    response.body().getStatus();
                } else {
                    Log.d("sadasdsadsa", "onResponse:dddddddddddddddddd ");

                }
            }

            @Override
            public void onFailure(@NonNull Call<Order_details_model> call, @NonNull Throwable t) {

            }
        });
    }
}
