/*
 * Builds the cash-on-delivery checkout screen: it fills in the user's saved name and phone, sums
 * the shared cart into a total, lets the user pick a location and check a coupon, then posts the
 * order. Location results come back through onActivityResult into latitude and longitude, and the
 * send button refuses to build a CreateOrderModel until they are set. A successful coupon check
 * stores couponId and appends a discounted total worked out from totalPrice, so grandTotal must
 * already have run. A successful order empties the shared CartList and opens the order details
 * screen.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.activities.SelectLocationActivity;
import com.cyrilio.tnawalZba2Eh.data.CartList;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.data.UserInfo;
import com.cyrilio.tnawalZba2Eh.helper.Constants;
import com.cyrilio.tnawalZba2Eh.helper.CustomFunctions;
import com.cyrilio.tnawalZba2Eh.models.CouponModel;
import com.cyrilio.tnawalZba2Eh.models.StatusMessage;
import com.cyrilio.tnawalZba2Eh.models.order.CreateOrderModel;
import com.cyrilio.tnawalZba2Eh.models.order.OrderDetails;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CashOnDeliveryFragment extends Fragment {

    /**
     * Request code for a Place result; onActivityResult reads the picked Place's coordinates and
     * address when this code returns OK.
     */
    public static final int PLACE_PICKER_REQUEST = 1;
    private static final String REQUIRED = "الحقل مطلوب";
    private static final String TAG = "create_order_activity";
    private EditText etAddress;
    /**
     * Start empty so the send handler can tell that no location has been chosen yet; set only by
     * onActivityResult.
     */
    private String latitude = "", longitude = "";
    private MainActivity parentActivity;
    private String userToken;
    /**
     * Rotation animation played on the check button while a coupon request is in flight.
     */
    private Animation rotation;
    private ImageView checkBtn;
    private TextView tvTotalPrice, tvCouponValue;
    private EditText etCoupon, etNotes;

    /**
     * Sent with every order; stays 0 until a coupon check succeeds and replaces it with the
     * server's coupon id.
     */
    private int couponId = 0;

    /**
     * Cart sum set by grandTotal, then reused by the coupon callback to compute the discounted
     * price.
     */
    private double totalPrice;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent is cast to MainActivity because the progress HUD, cart badge and navigation
        // helpers used below live there.
        View rootView = inflater.inflate(R.layout.fragment_cash_on_delivery, container, false);
        parentActivity = ((MainActivity) getActivity());
        etCoupon = rootView.findViewById(R.id.etCode);
        checkBtn = rootView.findViewById(R.id.checkBtn);
        tvCouponValue = rootView.findViewById(R.id.tvCouponValue);
        etNotes = rootView.findViewById(R.id.etNotes);
        tvTotalPrice = rootView.findViewById(R.id.tvTotalOrderPrice);
        TextView etPhoneNumber = rootView.findViewById(R.id.editText_phoneNumber);
        TextView etUserName = rootView.findViewById(R.id.editText_username);
        etAddress = rootView.findViewById(R.id.editText_address);
        ImageView ivLocation = rootView.findViewById(R.id.imageView_location);
        Button btnSend = rootView.findViewById(R.id.btnSend);
        // tvTotalPrice must be looked up before this call, because grandTotal writes the total
        // into it straight away.
        grandTotal(CartList.getLIST().getOrderDetails());
        userToken = UserInfo.getUserToken(parentActivity);

        // For Location
        ivLocation.setOnClickListener(v -> {

            // The request code must match the case handled in onActivityResult.
            startActivityForResult(new Intent(getContext(), SelectLocationActivity.class), Constants.GET_LOCATION_INTENT);
        });

        String user_name = UserInfo.getUserName(parentActivity);
        etPhoneNumber.setText(UserInfo.getUserPhone(parentActivity));
        etUserName.setText(user_name);


        btnSend.setOnClickListener(v -> {


            // Checks run in order: a non-blank address first, then a chosen location; only when
            // both pass is the progress HUD shown and the order sent.
            if (etAddress.getText().toString().trim().isEmpty()) {
                CustomFunctions.setEtError(etAddress, REQUIRED);
            } else {
                if (latitude.equals("")) {
                    Toast.makeText(parentActivity, "برجاء تحديد موقعك", Toast.LENGTH_SHORT).show();
                } else {
                    // Shown here and dismissed in both createOrder callbacks, so every request
                    // path hides it again.
                    parentActivity.getkProgressHUD().show();
                    CreateOrderModel model = new CreateOrderModel();
                    model.setPhone(etPhoneNumber.getText().toString().trim());
                    model.setClient_name(etUserName.getText().toString());
                    model.setLat(latitude);
                    model.setLon(longitude);
                    model.setApi_token(userToken);
                    model.setOrder_details(CartList.getLIST().getOrderDetails());
                    // Type 0 is the value this screen always sends with its orders.
                    model.setType(0);
                    model.setCoupon_id(couponId);
                    // Notes are only set when the trimmed text is non-blank; otherwise the model's
                    // notes are left untouched.
                    if (!etNotes.getText().toString().trim().isEmpty() ) {
                        model.setNotes(etNotes.getText().toString().trim());
                    }
                    createOrder(model);
                    Log.d("notesssss",new Gson().toJson(model));
                }
            }


        });

        rotation = AnimationUtils.loadAnimation(parentActivity, R.anim.rotate);
        checkBtn.setOnClickListener(v -> {
            if (etCoupon.getText().toString().trim().isEmpty()) {
                CustomFunctions.setEtError(etCoupon, "الكوبون مطلوب");
            } else {
                checkCouponCall();
            }

        });

        // Enables the check button only for codes longer than two characters; for example "AB"
        // grays it out and "ABC" makes it clickable. Clearing the field to empty leaves the button
        // as it was.
        etCoupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String coupon = editable.toString();

                if (!coupon.isEmpty()) {
                    if (coupon.length() > 2) {
                        checkBtn.setImageResource(R.mipmap.ic_check_coupon);
                        checkBtn.setClickable(true);
                    } else {
                        checkBtn.setImageResource(R.mipmap.ic_check_coupon_gray);
                        checkBtn.setClickable(false);
                    }


                }
            }
        });
        return rootView;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two location sources: GET_LOCATION_INTENT returns "lat", "lon" and "address" string
        // extras, and PLACE_PICKER_REQUEST returns a Place.
        switch (requestCode) {
            case Constants.GET_LOCATION_INTENT:
                if (resultCode == Activity.RESULT_OK){ // Location picked: take lat/lon and address

                    latitude = data.getStringExtra("lat");
                    longitude = data.getStringExtra("lon");
                    etAddress.setText(data.getStringExtra("address"));
                }
                break;
            case PLACE_PICKER_REQUEST: {
                if (resultCode == Activity.RESULT_OK) {
                    Place place = PlacePicker.getPlace(data, getActivity());
                    latitude = String.valueOf(place.getLatLng().latitude);
                    longitude = String.valueOf(place.getLatLng().longitude);
                    // Formatting with "%s" turns the Place address into a String before it is
                    // shown.
                    String address = String.format("%s", place.getAddress());
                    etAddress.setText(address);
                }
                break;
            }
        }
    }


    /**
     * Posts the order asynchronously. A 2xx reply with status true clears both cart lists, resets
     * the badge to "0", empties the back stack and opens OrderDetailsFragment with the returned
     * order id. Status false shows the first server error if there is one, and a non-2xx reply
     * shows a toast.
     */
    private void createOrder(final CreateOrderModel orderInfo) {
        Log.d(TAG, "createOrder: "+new Gson().toJson(orderInfo));
        RetrofitInstance.getMainCalls().createOrder(orderInfo).enqueue(new Callback<StatusMessage>() {
            @Override
            public void onResponse(Call<StatusMessage> call, Response<StatusMessage> response) {

                Log.d(TAG, "onResponse: " + new Gson().toJson(response.body()));
                parentActivity.getkProgressHUD().dismiss();
                if (response.isSuccessful()) {

                    if (response.body().getStatus().equals(true)) {
                        // Both the order details list and the cart id list are cleared so the
                        // shared cart starts empty for the next order.
                        CartList.getLIST().getOrderDetails().clear();
                        CartList.getLIST().getCartIds().clear();
                        parentActivity.getTvCartCount().setText("0");
                        Toast.makeText(parentActivity, "تم الطلب بنجاح", Toast.LENGTH_SHORT).show();
                        parentActivity.clearBackStack();
                        parentActivity.replaceFragmentIdB(new OrderDetailsFragment(), response.body().getOrder_id(), true);

                    } else if (response.body().getError() != null) {
                        CustomFunctions.messageDialog(parentActivity, response.body().getError().get(0));
                    }
                } else {
                    Toast.makeText(parentActivity, "Not Success", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StatusMessage> call, Throwable t) {
                parentActivity.getkProgressHUD().dismiss();
                Toast.makeText(parentActivity, "Failure", Toast.LENGTH_SHORT).show();
                Log.d(TAG, "Failure " + t.toString());
            }
        });
    }

    /**
     * Adds each item's getTotalItemPrice into totalPrice and shows it; an empty cart gives 0. For
     * example, items worth 50 and 75 give 125.0.
     */
    private void grandTotal(final List<OrderDetails> orderDetails) {
        totalPrice = 0;
        for (int i = 0; i < orderDetails.size(); i++) {
            totalPrice += orderDetails.get(i).getTotalItemPrice();
        }
        tvTotalPrice.setText("اجمالي الطلب " +  totalPrice + " ر.س");
    }

    /**
     * Swaps the check icon for a spinning loading icon and sends the trimmed code with the user
     * token. Every callback path stops the animation and restores an icon.
     */
    private void checkCouponCall() {
        checkBtn.setImageResource(R.mipmap.ic_loading);
        checkBtn.startAnimation(rotation);
        RetrofitInstance.getMainCalls().checkCoupon(userToken, etCoupon.getText().toString().trim()).enqueue(new Callback<CouponModel>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onResponse(Call<CouponModel> call, Response<CouponModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals(true)) {
                        checkBtn.setImageResource(R.mipmap.ic_checked);
                        checkBtn.clearAnimation();
                        // After a valid coupon the field and button are locked, so the discounted
                        // line below is appended once for this screen.
                        etCoupon.setFocusable(false);
                        checkBtn.setClickable(false);
                        couponId = response.body().getCouponId();
                        double couponValue = Double.parseDouble(response.body().getDiscount());
                        tvCouponValue.setVisibility(View.VISIBLE);
                        tvCouponValue.setText("قيمة خصم الكوبون "+couponValue+"%");

                        // The discount is a percentage of the cart total: a total of 200 with a
                        // discount of "10" gives (200 / 100) * 10 = 20, and "180.00" is appended.
                        double discountValue = (totalPrice / 100) * couponValue;
                        Log.d("coupon_value", "" + discountValue);

                        tvTotalPrice.append("\n\nاجمالي الطلب بعد الخصم "+ String.format("%.2f",totalPrice - discountValue)+"ريال");

                    } else {
                        // Status false hides the coupon line, puts back the active check icon and
                        // shows the first server error.
                        tvCouponValue.setVisibility(View.GONE);
                        checkBtn.setImageResource(R.mipmap.ic_check_coupon);
                        checkBtn.clearAnimation();
                        CustomFunctions.messageDialog(parentActivity, response.body().getError().get(0));

                    }
                } else {
                    checkBtn.setImageResource(R.mipmap.ic_check_coupon);
                    checkBtn.clearAnimation();
                }
            }

            @Override
            public void onFailure(Call<CouponModel> call, Throwable t) {
                tvCouponValue.setVisibility(View.GONE);
                checkBtn.setImageResource(R.mipmap.ic_check_coupon);
                checkBtn.clearAnimation();
            }
        });
    }


}
