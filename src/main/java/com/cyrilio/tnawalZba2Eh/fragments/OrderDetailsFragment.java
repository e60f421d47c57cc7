/*
 * Shows one order, fetched by the id in the arguments, in one of two modes chosen by the "canEdit"
 * argument. The editable mode loads through getOrderDetails, binds an EditOrderDetailsAdapter and
 * shows the save button. The read-only mode loads through getOrderDetailsNoEdit and binds an
 * OrderDetailsAdapter. Both responses fill the same payment-type, total, order-number and
 * transfer-image views. Pressing save runs editOrder, which reads the rows back from the editable
 * adapter and either sends them as an edit or, when no rows remain, removes the whole order.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.adapters.EditOrderDetailsAdapter;
import com.cyrilio.tnawalZba2Eh.adapters.OrderDetailsAdapter;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.data.UserInfo;
import com.cyrilio.tnawalZba2Eh.helper.CustomFunctions;
import com.cyrilio.tnawalZba2Eh.models.edit_order_details.Detail;
import com.cyrilio.tnawalZba2Eh.models.edit_order_details.NewOrderDetails;
import com.cyrilio.tnawalZba2Eh.models.main.MainResponse;
import com.cyrilio.tnawalZba2Eh.models.order.OrderDetails;
import com.cyrilio.tnawalZba2Eh.models.order_details_response.OrderDetailsResponse;
import com.cyrilio.tnawalZba2Eh.models.order_edit.OrderEditModel;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailsFragment extends Fragment {


    private static final String TAG = "OrderDetailsFragment";
    private MainActivity parentActivity;
    /**
     * Opens the transfer image dialog; it is hidden when the order's image string is empty.
     */
    Button trans_details;
    /**
     * Assigned only in the editable mode's successful response; while it is null, editOrder does
     * nothing.
     */
    EditOrderDetailsAdapter editOrderDetailsAdapter;
    private Button saveBtn;
    /**
     * Read from the "itemId" argument and used by both fetch calls and by the edit and remove
     * requests.
     */
    private int orderId; //THis order id to get order details of this id
    /**
     * Read from the "canEdit" argument; it picks which endpoint, adapter and save-button
     * visibility this screen uses.
     */
    private boolean canEdit;
    public OrderDetailsFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_details, container, false);

        parentActivity = (MainActivity) getActivity();
        // getArguments() must be non-null here; a missing "itemId" key yields 0 and a missing
        // "canEdit" key yields false, so the screen falls back to read-only mode.
        orderId = getArguments().getInt("itemId");
        canEdit = getArguments().getBoolean("canEdit");

        TextView paymentType = view.findViewById(R.id.tvPaymentType);
        // Same activity as parentActivity; the lambdas and callbacks below capture this local.
        MainActivity mainActivity = (MainActivity) getActivity();
        RecyclerView rvDetails = view.findViewById(R.id.rvDetails);
        rvDetails.setLayoutManager(new LinearLayoutManager(getActivity()));
        trans_details = view.findViewById(R.id.trans_details);
        saveBtn = view.findViewById(R.id.saveBtn);
        view.findViewById(R.id.backBtn).setOnClickListener(v -> mainActivity.onBackPressed());
        TextView tvTotalPrice = view.findViewById(R.id.tvTotalOrderPrice);
        TextView tvOrderNo = view.findViewById(R.id.tvOrderNo);
        // The shared progress HUD is shown before the request, and each of the four callbacks
        // dismisses it.
        KProgressHUD hud = mainActivity.getkProgressHUD();
        hud.show();

        if (canEdit) {
            saveBtn.setVisibility(View.VISIBLE);
            Log.d(TAG, "onCreateView: Can Edit");

            RetrofitInstance.getMainCalls().getOrderDetails(orderId, UserInfo.getUserToken(mainActivity)).enqueue(new Callback<NewOrderDetails>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<NewOrderDetails> call, Response<NewOrderDetails> response) {
                    // Dismissed first, so non-successful responses and a false status also close
                    // the HUD.
                    hud.dismiss();
                    if (response.isSuccessful()) {
                        Log.d(TAG, "onResponse: Can Edit " + new Gson().toJson(response.body()));
                        // Status is compared with equals(true); a false status leaves every view
                        // as inflated.
                        if (response.body().getStatus().equals(true)) {
                            Log.d(TAG, "onResponse: Can Edit " + new Gson().toJson(response.body()));

                            //Set Payment Type
                            paymentType.setText(response.body().getOrder().getType());
                            //Set Image
                            if (response.body().getOrder().getImage().equals("")) {
                                // An empty image string means there is no transfer image to show,
                                // so the button is removed from the layout.
                                trans_details.setVisibility(View.GONE);
                            } else {
                                trans_details.setVisibility(View.VISIBLE);
                                // The lambda reads the image URL from the captured response when
                                // the button is clicked.
                                trans_details.setOnClickListener(v -> showImage(response.body().getOrder().getImage()));
                            }

                            //Now set Total Price
                            tvTotalPrice.setText("اجمالي الطلب " + response.body().getOrder().getTotal() + " ريال");
                            // The coupon value is parsed to a double and only decides whether a
                            // discount line is added; for example, 0 shows only the total line,
                            // while 10 also appends the net total on a new line.
                            double flag = Double.valueOf(response.body().getOrder().getCouponValue());
                            if (flag != 0)
                                tvTotalPrice.append("\nاجمالي الطلب بعد الخصم " + response.body().getOrder().getNet() + " ريال ");

                            double discountValue = Double.parseDouble(String.valueOf(response.body().getOrder().getDiscount()));
                            editOrderDetailsAdapter = new EditOrderDetailsAdapter(mainActivity, response.body().getDetails());
                            // The adapter receives the same total TextView this callback just
                            // wrote, together with the parsed coupon value.
                            editOrderDetailsAdapter.setTotalTv(tvTotalPrice);
                            editOrderDetailsAdapter.setCouponValue(flag);
                            rvDetails.setAdapter(editOrderDetailsAdapter);

                            double totalPrice = Double.parseDouble(String.valueOf(response.body().getOrder().getTotal()));
                            // The order number comes from the response, not from the orderId
                            // argument.
                            tvOrderNo.setText("رقم الطلب : " + response.body().getOrder().getId());
                        }
                    }
                }

                @Override
                public void onFailure(Call<NewOrderDetails> call, Throwable t) {
                    // On failure the HUD is dismissed and the views stay empty; the user sees no
                    // message.
                    Log.d(TAG, "onFailure: " + t.toString());
                    hud.dismiss();
                }
            });

        } else {
            //cant Edit
            saveBtn.setVisibility(View.GONE);

            Log.d(TAG, "onCreateView: Cant Edit");

            // Read-only endpoint; its response type differs from the editable one but exposes the
            // same order fields used below.
            RetrofitInstance.getMainCalls().getOrderDetailsNoEdit(orderId, UserInfo.getUserToken(mainActivity)).enqueue(new Callback<OrderDetailsResponse>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<OrderDetailsResponse> call, Response<OrderDetailsResponse> response) {
                    // Dismissed before any checks, as in the editable branch.
                    hud.dismiss();
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals(true)) {

                            Log.d(TAG, "onResponse: Can't Edit " + new Gson().toJson(response.body()));


                            //Set Payment Type
                            paymentType.setText(response.body().getOrder().getType());
                            //Set Image
                            if (response.body().getOrder().getImage().equals("")) {
                                trans_details.setVisibility(View.GONE);
                            } else {
                                trans_details.setVisibility(View.VISIBLE);
                                trans_details.setOnClickListener(v -> showImage(response.body().getOrder().getImage()));
                            }


                            double discountValue = Double.parseDouble(String.valueOf(response.body().getOrder().getDiscount()));
                            // The read-only adapter gets no total view or coupon value, and
                            // editOrderDetailsAdapter stays null.
                            OrderDetailsAdapter orderDetailsAdapter = new OrderDetailsAdapter(mainActivity, response.body().getDetails());
                            rvDetails.setAdapter(orderDetailsAdapter);

                            double totalPrice = Double.parseDouble(String.valueOf(response.body().getOrder().getTotal()));


                            // Same total and discount text as the editable branch, but written
                            // after the adapter is attached.
                            tvTotalPrice.setText("اجمالي الطلب " + response.body().getOrder().getTotal() + " ريال");
                            double flag = Double.valueOf(response.body().getOrder().getCouponValue());
                            if (flag != 0)
                                tvTotalPrice.append("\nاجمالي الطلب بعد الخصم " + response.body().getOrder().getNet() + " ريال ");


                            tvOrderNo.setText("رقم الطلب : " + response.body().getOrder().getId());

                        }
                    }
                }

                @Override
                public void onFailure(Call<OrderDetailsResponse> call, Throwable t) {
                    // Failure only closes the HUD, with no log or message.
                    hud.dismiss();
                }
            });

        }


        // The listener is attached in both modes; in read-only mode the button is GONE and the
        // adapter field is null, so editOrder would return without doing anything.
        saveBtn.setOnClickListener(v -> editOrder());
        return view;
    }


    /**
     * Shows the image at the given URL in a cancelable dialog that uses the image_dialog layout.
     */
    final void showImage(String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        // Inflated with a null parent because the dialog supplies the container when it is shown.
        View dialogView = parentActivity.getLayoutInflater().inflate(R.layout.image_dialog, null);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        // The window exists only after create(); the transparent background lets only the inflated
        // layout show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageView imageView = dialogView.findViewById(R.id.transImage);
        // Picasso loads the image asynchronously, so the dialog may appear before the image is
        // filled in.
        Picasso.with(parentActivity).load(url).into(imageView);

        alertDialog.show();
    }

    /**
     * Converts the editable adapter's current rows into OrderEditModel details, then sends either
     * an edit request or, for an empty list, a remove request.
     */
    private void editOrder() {
        // Only the editable mode sets the adapter, so a save in any other state does nothing.
        if (editOrderDetailsAdapter != null) {
            List<Detail> newDetails = editOrderDetailsAdapter.getDetails();

            List<OrderDetails> orderDetails = new ArrayList<>();
            for (int i = 0; i < newDetails.size(); i++) {
                Detail detail = newDetails.get(i);
                OrderDetails orderDetail = new OrderDetails();
                // Category id, size, cut, finish and quantity must each be strings holding decimal
                // integers; otherwise parseInt throws NumberFormatException and the save aborts on
                // the click.
                orderDetail.setCategory_id(Integer.parseInt(detail.getItemId()));
                orderDetail.setSize(Integer.parseInt(detail.getSize()));
                orderDetail.setCut(Integer.parseInt(detail.getCut()));
                orderDetail.setFinish(Integer.parseInt(detail.getFinish()));
                orderDetail.setQuantity(Integer.parseInt(detail.getQuantity()));

                // Name, notes and price are copied unchanged.
                orderDetail.setName(detail.getName());
                orderDetail.setNotes(detail.getNotes());
                orderDetail.setTotalItemPrice(detail.getPrice());
                orderDetails.add(orderDetail);
            }

            // The request body carries the user token, the order id and the rebuilt detail list.
            OrderEditModel orderEditModel = new OrderEditModel();
            orderEditModel.setApi_token(UserInfo.getUserToken(parentActivity));
            orderEditModel.setOrder_id(orderId);
            orderEditModel.setOrder_details(orderDetails);
            Log.d(TAG, "editOrder: order Details " + new Gson().toJson(orderDetails));

            // An empty detail list means every item was removed, so the whole order is deleted
            if (orderDetails.size() != 0) {
                RetrofitInstance.getMainCalls().editOrder(orderEditModel).enqueue(new Callback<OrderEditModel>() {
                    @Override
                    public void onResponse(Call<OrderEditModel> call, Response<OrderEditModel> response) {
                        Log.d(TAG, "onResponse: " + new Gson().toJson(response.body()));
                        if (response.isSuccessful()) {
                            // A true status shows a fixed success dialog; false shows the server's
                            // own message.
                            if (response.body().getStatus().equals(true)) {
                                CustomFunctions.messageDialog(parentActivity, "تم تعديل الطلب بنجاح");
                            } else {
                                CustomFunctions.messageDialog(parentActivity, response.body().getMessage());
                            }
                        } else {
                            // A non-2xx response shows only a short toast and gives no detail.
                            Toast.makeText(parentActivity, "Not Success", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderEditModel> call, Throwable t) {
                        Toast.makeText(parentActivity, "Failure", Toast.LENGTH_SHORT).show();
                        Log.d(TAG, "onFailure: " + t.toString());
                    }
                });
            } else {
                // The remove endpoint takes the order id as a string.
                RetrofitInstance.getMainCalls().removeOrder(UserInfo.getUserToken(parentActivity), String.valueOf(orderId)).enqueue(new Callback<MainResponse>() {
                    @Override
                    public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getStatus().equals(true)) {
                                CustomFunctions.messageDialog(parentActivity, "تم حذف الطلب");
                                // After a successful deletion the screen pops itself, since the
                                // order no longer exists; a false status does nothing.
                                parentActivity.onBackPressed();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<MainResponse> call, Throwable t) {
                        // Network failure shows a toast and nothing is logged.
                        Toast.makeText(parentActivity, "Failure", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }
}
