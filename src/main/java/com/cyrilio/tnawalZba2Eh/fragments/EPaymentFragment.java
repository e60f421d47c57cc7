/*
 * Runs the checkout screen: it totals the cart, takes a map location, an optional coupon and a
 * gallery image, then places the order and uploads the image against it. onCreateView wires every
 * control. The location and image come back through onActivityResult into the latitude, longitude,
 * imageUri and imagePath fields. The send button checks those fields before calling createOrder.
 * On success createOrder empties the cart and passes the returned order id to uploadImage, which
 * sends the image built by prepareFilePart. A successful coupon check stores couponId and the
 * discount, and the next order sent reads them.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.activities.SelectLocationActivity;
import com.cyrilio.tnawalZba2Eh.data.CartList;
import com.cyrilio.tnawalZba2Eh.data.MainCalls;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.data.UserInfo;
import com.cyrilio.tnawalZba2Eh.helper.Constants;
import com.cyrilio.tnawalZba2Eh.helper.CustomFunctions;
import com.cyrilio.tnawalZba2Eh.helper.FileUtils;
import com.cyrilio.tnawalZba2Eh.helper.ProgressRequestBody;
import com.cyrilio.tnawalZba2Eh.models.CouponModel;
import com.cyrilio.tnawalZba2Eh.models.StatusMessage;
import com.cyrilio.tnawalZba2Eh.models.order.CreateOrderModel;
import com.cyrilio.tnawalZba2Eh.models.order.OrderDetails;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EPaymentFragment extends Fragment {
    private MainActivity parentActivity;
    private EditText etAddress, etNotes, etCoupon;
    private String userToken;
    /**
     * Stays 0 until checkCouponCall gets a successful response; the send button puts whatever
     * value it holds into the order.
     */
    private int couponId = 0;
    private TextView tvCouponValue, tvTotalPrice;
    /**
     * Set only from the location screen's result; the send button refuses to build an order while
     * latitude is null or empty.
     */
    private String latitude, longitude;
    /**
     * Written by grandTotal when the view is built, and read by checkCouponCall to work out the
     * discounted price.
     */
    private double totalPrice;
    public static final int PLACE_PICKER_REQUEST = 1;
    private Button chooseImage;
    private static final int CAMERA_REQUEST_CODE = 65;
    /**
     * Ties the gallery intent started in pickImage to its branch in onActivityResult.
     */
    private static final int GALLERY_REQUEST_CODE = 32;
    private static final int ACCESS_IMAGE_PERMISSION = 45;
    /**
     * Holds the gallery result URI; prepareFilePart streams the uploaded file from it.
     */
    private Uri imageUri;
    private ImageView selectedImage;
    private static final String REQUIRED = "الحقل مطلوب";
    private ImageView checkBtn;
    private Animation rotation;
    /**
     * Path segment of the picked URI. Null means no gallery pick has happened yet, and that blocks
     * the send button.
     */
    private String imagePath;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_epayment, container, false);
        // The cast requires the host to be MainActivity, which supplies the progress HUD, the cart
        // count view and clearBackStack.
        parentActivity = (MainActivity) getActivity();
        selectedImage=view.findViewById(R.id.selectedImage);
        chooseImage = view.findViewById(R.id.chooseImage);
        chooseImage.setOnClickListener(v -> requestImagePermission(chooseImage));
        etNotes = view.findViewById(R.id.etNotes);
        etCoupon = view.findViewById(R.id.etCode);
        checkBtn = view.findViewById(R.id.checkBtn);
        tvCouponValue = view.findViewById(R.id.tvCouponValue);
        tvTotalPrice = view.findViewById(R.id.tvTotalOrderPrice);
        TextView etPhone = view.findViewById(R.id.editText_phoneNumber);
        TextView etName = view.findViewById(R.id.editText_username);
        etAddress = view.findViewById(R.id.editText_address);
        ImageView ivLocation = view.findViewById(R.id.imageView_location);
        Button btnSend = view.findViewById(R.id.btnSend);
        // Must run after tvTotalPrice is found, because grandTotal writes the total into it.
        grandTotal(CartList.getLIST().getOrderDetails());
        // Cached once and used by both the order model and the coupon check.
        userToken = UserInfo.getUserToken(parentActivity);
        String userName = UserInfo.getUserName(parentActivity);
        etPhone.setText(UserInfo.getUserPhone(parentActivity));
        etName.setText(userName);
        ivLocation.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), SelectLocationActivity.class);
            // The request code is matched in onActivityResult, which reads the "lat", "lon" and
            // "address" extras from the result.
            startActivityForResult(intent, Constants.GET_LOCATION_INTENT);
        });
        // Checks run in this order and stop at the first failure: non-blank address, then a chosen
        // location, then a chosen image. For example, a typed address with no map pick shows only
        // the location toast, and no request is sent.
        btnSend.setOnClickListener(v -> {
            if (etAddress.getText().toString().trim().isEmpty()) {
                CustomFunctions.setEtError(etAddress, REQUIRED);
            } else if (latitude == null||latitude.isEmpty()) {
                Toast.makeText(parentActivity, "برجاء تحديد موقعك", Toast.LENGTH_SHORT).show();
            } else {
                CreateOrderModel model = new CreateOrderModel();
                model.setPhone(etPhone.getText().toString().trim());
                model.setClient_name(etName.getText().toString());
                model.setLat(latitude);
                model.setLon(longitude);
                model.setApi_token(userToken);
                model.setOrder_details(CartList.getLIST().getOrderDetails());
                model.setCoupon_id(couponId);
                model.setCoupon_id(couponId);
                // Notes are set only when non-blank; otherwise the model keeps whatever default it
                // has.
                if (!etNotes.getText().toString().trim().isEmpty()) {
                    model.setNotes(etNotes.getText().toString().trim());
                }
                model.setType(1);
                Log.d("image_path",String.valueOf( imagePath));
                // The image is checked after the model is built, so a missing image discards the
                // model and sends nothing.
                if (imagePath==null){
                    Toast.makeText(parentActivity, "لابد من اختيار الملف !", Toast.LENGTH_SHORT).show();
                }else {
                    createOrder(model);
                }
            }
        });
        // Loaded once here and started by checkCouponCall while the coupon request is in flight.
        rotation = AnimationUtils.loadAnimation(parentActivity, R.anim.rotate);
        checkBtn.setOnClickListener(v -> {
            if (etCoupon.getText().toString().trim().isEmpty()) {
                CustomFunctions.setEtError(etCoupon, "الكوبون مطلوب");
            } else {
                checkCouponCall();
            }
        });
        etCoupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (!text.isEmpty()) {
                    if (text.length() > 2) {
                        checkBtn.setImageResource(R.mipmap.ic_check_coupon);
                        checkBtn.setClickable(true);
                    } else {
                        checkBtn.setImageResource(R.mipmap.ic_check_coupon_gray);
                        checkBtn.setClickable(false);
                    }
                }
            }
        });
        return view;
    }

    /**
     * The permission prompt is shown only when both storage read and camera are denied; if either
     * one is granted, the gallery opens at once. Below API 23 the denied case asks for nothing and
     * does nothing.
     */
    private void requestImagePermission(View view) {
        if (ActivityCompat.checkSelfPermission(parentActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(parentActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, ACCESS_IMAGE_PERMISSION);
            }

        } else {
            pickImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same rule as requestImagePermission: either permission opens the picker.
        if (requestCode == ACCESS_IMAGE_PERMISSION && (ActivityCompat.checkSelfPermission(parentActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(parentActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
            pickImage();
        }
    }

    /**
     * Opens the system picker for images from external media; the chosen item returns under
     * GALLERY_REQUEST_CODE.
     */
    private void pickImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, GALLERY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch shows the thumbnail bitmap from the "data" extra but leaves imagePath
        // untouched, so the send button still treats the image as missing.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bitmap bmap = (Bitmap) data.getExtras().get("data");
                selectedImage.setVisibility(View.VISIBLE);
                imageUri = data.getData();
                selectedImage.setImageBitmap(bmap);
            }
        } else if (requestCode == GALLERY_REQUEST_CODE) {
            // Stores the URI and its path, then shows the picture. Picasso loads into the same
            // view after setImageURI.
            if (resultCode == Activity.RESULT_OK) {
                imageUri = data.getData();
                imagePath = imageUri.getPath();
                File f= new File(imagePath);
                selectedImage.setVisibility(View.VISIBLE);
                Log.d("sssssss", String.valueOf(f));
                selectedImage.setImageURI(imageUri);
                Picasso.with(getActivity()).load(imageUri).into(selectedImage);
            }
        } else if (requestCode == Constants.GET_LOCATION_INTENT) {
            // Coordinates arrive as strings and are passed to the order model unchanged; the
            // address text fills the address field so its non-blank check passes.
            if (resultCode == Activity.RESULT_OK) {
                latitude = data.getStringExtra("lat");
                longitude = data.getStringExtra("lon");
                etAddress.setText(data.getStringExtra("address"));
            }
        }
    }

    private void createOrder(CreateOrderModel model) {
        // The progress HUD stays up through the upload and is dismissed in uploadImage's
        // callbacks, or here when the order is not made.
        parentActivity.getkProgressHUD().show();
        // On a true status, the order details and cart ids are cleared, the cart badge is reset to
        // "0" and the orders list is refreshed before the image upload begins. The server's order
        // id is what links the upload to this order.
        RetrofitInstance.getMainCalls().createOrder(model).enqueue(new Callback<StatusMessage>() {
            @Override
            public void onResponse(@NonNull Call<StatusMessage> call, @NonNull Response<StatusMessage> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals(true)) {
                        CartList.getLIST().getOrderDetails().clear();
                        CartList.getLIST().getCartIds().clear();
                        parentActivity.getTvCartCount().setText("0");
                        MyOrdersFragment.getInstance().getOrders();
                        uploadImage(String.valueOf(response.body().getOrder_id()));
                    } else {
                        // A false status closes the HUD here because uploadImage is never reached.
                        parentActivity.getkProgressHUD().dismiss();
                        CustomFunctions.messageDialog(parentActivity, response.body().getMsg());
                    }
                } else {
                    parentActivity.getkProgressHUD().dismiss();
                    Toast.makeText(parentActivity, "Not Success", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<StatusMessage> call, @NonNull Throwable t) {
                parentActivity.getkProgressHUD().dismiss();
                Toast.makeText(parentActivity, "Failure", Toast.LENGTH_SHORT).show();
                Log.d("create_order", "Failure " + t.toString());

            }
        });
    }

    /**
     * Sums each item's total price into totalPrice and shows it. For example, items of 20.0 and
     * 15.5 give 35.5. An empty cart gives 0.
     */
    private void grandTotal(List<OrderDetails> orderDetails) {
        totalPrice = 0;
        for (int i = 0; i < orderDetails.size(); i++) {
            totalPrice += orderDetails.get(i).getTotalItemPrice();
        }
        tvTotalPrice.setText("اجمالي الطلب " + totalPrice + " ر.س");
    }

    private void checkCouponCall() {
        // The loading icon and rotation show the request is pending; every callback path clears
        // the animation and resets the icon.
        checkBtn.setImageResource(R.mipmap.ic_loading);
        checkBtn.startAnimation(rotation);
        RetrofitInstance.getMainCalls().checkCoupon(userToken, etCoupon.getText().toString().trim()).enqueue(new Callback<CouponModel>() {
            @Override
            public void onResponse(@NonNull Call<CouponModel> call, @NonNull Response<CouponModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals(true)) {
                        checkBtn.setImageResource(R.mipmap.ic_checked);
                        checkBtn.clearAnimation();
                        // After a valid coupon the field and button are locked, so the stored
                        // couponId and the discount line cannot be checked a second time.
                        etCoupon.setFocusable(false);
                        checkBtn.setClickable(false);
                        couponId = response.body().getCouponId();
                        // The discount arrives as text; a non-numeric value makes parseDouble
                        // throw inside this callback.
                        double val = Double.parseDouble(response.body().getDiscount());
                        tvCouponValue.setVisibility(View.VISIBLE);
                        tvCouponValue.setText("قيمة خصم الكوبون " + val + "%");
                        // The discount is treated as a percentage of totalPrice. For example, a
                        // total of 200 with a discount of "15" gives 200 / 100 * 15 = 30, and the
                        // appended line shows 170.0.
                        double result = totalPrice / 100 * val;
                        Log.d("coupon_value", result + "");
                        tvTotalPrice.append("\n\n" + "اجمالي الطلب بعد الخصم " + String.valueOf(totalPrice - result) + "ريال");
                    } else {
                        tvCouponValue.setVisibility(View.GONE);
                        checkBtn.setImageResource(R.mipmap.ic_check_coupon);
                        checkBtn.clearAnimation();
                        // Shows the first message of the error list returned with a false status.
                        CustomFunctions.messageDialog(parentActivity, response.body().getError().get(0));
                    }
                } else {
                    checkBtn.setImageResource(R.mipmap.ic_check_coupon);
                    checkBtn.clearAnimation();
                }
            }

            @Override
            public void onFailure(@NonNull Call<CouponModel> call, @NonNull Throwable t) {
                tvCouponValue.setVisibility(View.GONE);
                checkBtn.setImageResource(R.mipmap.ic_check_coupon);
                checkBtn.clearAnimation();
            }
        });
    }
    /**
     * Builds a separate Retrofit client against the same base URL, with a lenient Gson parser, 100
     * s connect and read timeouts and a 30 s write timeout, so a slow image upload has more time.
     */
    private void uploadImage(String order_id) {
        Gson gson = new GsonBuilder().setLenient().create();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(100, TimeUnit.SECONDS).readTimeout(100, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(RetrofitInstance.BASE_URL)
                .callFactory(okHttpClient)
                .build();

        Log.d("upload_image", "sharePost: Start " + order_id);
        MainCalls webInterface = retrofit.create(MainCalls.class);
        // Token and order id go as plain form parts beside the file.
        RequestBody tokenPart = RequestBody.create(MultipartBody.FORM, String.valueOf(UserInfo.getUserToken(parentActivity)));
        RequestBody orderPart = RequestBody.create(MultipartBody.FORM, order_id);
        MultipartBody.Part filePart = null;
        if (!imagePath.isEmpty()) {
            File file= new File(imagePath+".jpg");
            filePart=MultipartBody.Part.createFormData("trans_img", file.getName(),RequestBody.create(MediaType.parse("image/*"),file));
        }
        // The file part sent is built from imageUri under the name "trans_file".
        MultipartBody.Part transFile = prepareFilePart("trans_file", imageUri);
        webInterface.uploadFile(tokenPart, orderPart, transFile).enqueue(new Callback<StatusMessage>() {
            @Override
            public void onResponse(@NonNull Call<StatusMessage> call, @NonNull Response<StatusMessage> response) {
                // Both callbacks dismiss the HUD that createOrder showed, which ends the checkout
                // wait.
                parentActivity.getkProgressHUD().dismiss();

                Log.d("upload_image", new Gson().toJson(response.body()));
                if (response.isSuccessful())
                    if (response.body().getStatus().equals(true)) {
                        // Only a successful upload status leaves the screen; any other response
                        // keeps the user here, while the order itself has already been created.
                        parentActivity.clearBackStack();
                        Toast.makeText(parentActivity, "تم الطلب بنجاح", Toast.LENGTH_SHORT).show();
                    }

            }

            @Override
            public void onFailure(@NonNull Call<StatusMessage> call, @NonNull Throwable t) {
                parentActivity.getkProgressHUD().dismiss();
                Toast.makeText(parentActivity, "Failure", Toast.LENGTH_SHORT).show();
                Log.d("upload_image", t.toString());
            }
        });

    }
    @NonNull
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        File file = FileUtils.getFile(parentActivity, fileUri);

        ProgressRequestBody requestFile = new ProgressRequestBody(parentActivity, fileUri, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onUploadProgress(int percentage, long uploadedFileSize) {
                parentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        return MultipartBody.Part.createFormData(partName, "bank", requestFile);
    }
}
