/*
 * Collects a new account's details, an optional avatar and a map location, checks them on the
 * device, and posts them as one multipart registration request. Location arrives through
 * onActivityResult, which fills latitude, longitude and the address field. pickImage fills
 * imageUri, and an asynchronous push-service callback fills player_id. SignIn reads all of this
 * shared state when the create button is tapped, so each of those steps must have run first for
 * its value to be sent. A true status hands control back to the activity's clearBackStack, and a
 * false one shows the server's error list in a dialog.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.SelectLocationActivity;
import com.cyrilio.tnawalZba2Eh.activities.SigningActivity;
import com.cyrilio.tnawalZba2Eh.data.MainCalls;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.helper.Constants;
import com.cyrilio.tnawalZba2Eh.helper.CustomFunctions;
import com.cyrilio.tnawalZba2Eh.helper.FileUtils;
import com.cyrilio.tnawalZba2Eh.models.about_policy.Policy_model;
import com.cyrilio.tnawalZba2Eh.models.register.RegisterResponse;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.onesignal.OneSignal;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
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

public class RegisterFragment extends Fragment{

    /**
     * Request code for the place-picker result. onActivityResult matches it in a separate case
     * from Constants.GET_LOCATION_INTENT, so the two values must stay distinct.
     */
    public static final int PLACE_PICKER_REQUEST = 1;
    private SigningActivity signingActivity;
    private EditText editTextUsername,editTextPhoneNumber;
    private FrameLayout frameLayoutEmail;
    private ImageView imageViewLocation;
    private TextInputEditText textInputEditTextPassword,textInputEditTextConfirmPassword;
    private TextInputLayout textInputLayoutPassword,textInputLayoutConfirmPassword;
    private EditText add_name, editText_email;
    private KProgressHUD kProgressHUD;
    /**
     * These stay null until a location result or the push callback sets them. SignIn treats a null
     * latitude as no location chosen and sends a null player_id as empty text.
     */
    private String latitude, longitude,player_id;
    private CircleImageView userImage;
    private TextView tvChooseImage;
    /**
     * Set only by pickImage; while it is null, SignIn builds no avatar part.
     */
    private Uri imageUri;
    private CheckBox termsCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_register, container, false);

        // The host must be a SigningActivity or this cast throws ClassCastException; it is used
        // for the HUD, toasts, dialogs and clearBackStack.
        signingActivity = ((SigningActivity) getActivity());
        editTextUsername = view.findViewById(R.id.editText_username);
        editTextPhoneNumber = view.findViewById(R.id.editText_phoneNumber);

        userImage=view.findViewById(R.id.userImage);
        tvChooseImage=view.findViewById(R.id.tvChooseImage);
        userImage.setOnClickListener(e -> pickImage());

        view.findViewById(R.id.termsClick).setOnClickListener(e -> getPolicy());

        termsCheckBox=view.findViewById(R.id.checkbox);
        frameLayoutEmail = view.findViewById(R.id.frameLayout_email);
        imageViewLocation = view.findViewById(R.id.imageView_location);
        textInputEditTextPassword = view.findViewById(R.id.textInputEditText_password);
        textInputLayoutPassword = view.findViewById(R.id.textInputLayout_password);
        textInputEditTextConfirmPassword = view.findViewById(R.id.textInputEditText_confirmPassword);
        textInputLayoutConfirmPassword = view.findViewById(R.id.textInputLayout_confirmPassword);
        add_name = view.findViewById(R.id.add_name);
        editText_email = view.findViewById(R.id.editText_email);
        Button btn_createNewAccount = view.findViewById(R.id.btn_createNewAccount);
        // Built once and reused for every submission. It is not cancellable, so it stays up until
        // the registration callback's onResponse or onFailure dismisses it.
        kProgressHUD = KProgressHUD.create(signingActivity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.please_wait))
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);


        // The callback runs asynchronously, so if the id has not arrived before the user submits,
        // player_id is still null at that point.
        OneSignal.idsAvailable((userId, registrationId) -> {
            player_id=userId;
            Log.d("userID", userId);
        });

        // The request code must match the case in onActivityResult, which reads the "lat", "lon"
        // and "address" extras.
        imageViewLocation.setOnClickListener(v -> startActivityForResult(new Intent(getContext(),SelectLocationActivity.class),Constants.GET_LOCATION_INTENT));


        btn_createNewAccount.setOnClickListener(v -> {
            SignIn();
        });

        return view;
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, marking and focusing that
     * field. Only when every check passes does it show the HUD and send the request. Example: the
     * password "abc12" has length 5, fails the under-6 check, and the name, location and later
     * checks are never reached.
     */
    private void SignIn() {
        String email = ((EditText) editText_email).getText().toString();
        String locationName = add_name.getText().toString();
        String password = textInputEditTextPassword.getText().toString();
        String name =((EditText) editTextUsername).getText().toString();
        String confirmPassword = textInputEditTextConfirmPassword.getText().toString();
        String phoneNumber =editTextPhoneNumber .getText().toString();
        Log.d("aaqqaa", email+name);

        // The email is optional, but when given it has to be valid
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches() && !email.isEmpty()) {

            ((EditText) editText_email).setError(getString(R.string.Emailisrequired));
            ((EditText) editText_email).setError(getString(R.string.Enteravalidemail));
            ((EditText) editText_email).requestFocus();

            return;
        }

        if (password.isEmpty()) {
            textInputEditTextPassword.setError(getString(R.string.Passwordrequired));
            textInputEditTextPassword.requestFocus();
            return;
        }

        // A length of exactly 6 passes, so only 1 to 5 characters are refused here; an empty
        // password was already caught above.
        if (password.length() < 6) {
            textInputEditTextPassword.setError(getString(R.string.Passwordshouldbeatleastcharacterlong));
            textInputEditTextPassword.requestFocus();
            return;
        }

        if (name.isEmpty()) {
            ((EditText) editTextUsername).setError(getString(R.string.Name_please));
            ((EditText) editTextUsername).requestFocus();
            return;
        }

        if (locationName.isEmpty()) {
            add_name.setError(getString(R.string.loction));
            add_name.requestFocus();
            return;
        }

        // This error goes on the layout, while the mismatch check below marks both edit texts.
        if (confirmPassword.isEmpty()) {
            textInputLayoutConfirmPassword.setError(getString(R.string.confirmPasswordrequired));
            textInputLayoutConfirmPassword.requestFocus();
            return;
        }

        if (!password.equals(confirmPassword)) {
            textInputEditTextPassword.setError(getString(R.string.thepassword_and_confirm_Passwordnotidentical));
            textInputEditTextConfirmPassword.setError(getString(R.string.thepassword_and_confirm_Passwordnotidentical));
            textInputLayoutConfirmPassword.requestFocus();
            return;
        }
        // This rereads the field rather than using phoneNumber. The value must begin with 05, so
        // 0512345678 passes and 512345678 is refused. Only the prefix is checked, not the length.
        if (!editTextPhoneNumber.getText().toString().startsWith("05")){
            editTextPhoneNumber.setError("يجب ان يبدأ الرقم ب 05");
            editTextPhoneNumber.requestFocus();
            return;
        }
        // String.valueOf turns a null latitude into the text "null", so this catches the case
        // where no location result has arrived yet. Longitude is not checked on its own, because
        // both result handlers set it together with latitude.
        if (String.valueOf(latitude).equals("null")){
            Toast.makeText(signingActivity, "برجاء تحديد موقعك", Toast.LENGTH_SHORT).show();
            return;
        }
        // The terms text is opened through the termsClick view, but only this checkbox being
        // ticked lets the request go out.
        if (!termsCheckBox.isChecked()){
            termsCheckBox.setError("برجاء الموافقة ع الشروط والاحكام");
            return;
        }

        // Shown before the file conversion and client setup so the screen stays blocked for the
        // whole submission.
        kProgressHUD.show();

        File imageFile=imageUri == null?null:FileUtils.getFile(signingActivity, imageUri);
        MultipartBody.Part body=null;
        // With no image picked, imageFile is null and getName throws. The catch then leaves body
        // null, so the request goes without an avatar, and any other failure while building the
        // part ends the same way.
        try {
             body = MultipartBody.Part.createFormData("avatar", imageFile.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile));
        }catch (Exception ignored){}

        //GSON
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // OkHttpClient
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Each field travels as its own multipart text part. A Java null here throws, because
        // create is called on the value directly; a push id not yet known goes as empty text.
        RequestBody requestBody = RequestBody.create(MultipartBody.FORM, email);
        RequestBody requestBodyPassword = RequestBody.create(MultipartBody.FORM, password);
        RequestBody requestBodyConfirmPassword = RequestBody.create(MultipartBody.FORM, confirmPassword);
        RequestBody requestBodyName = RequestBody.create(MultipartBody.FORM, name);
        RequestBody requestBodyLat = RequestBody.create(MultipartBody.FORM, latitude);
        RequestBody requestBodyLng = RequestBody.create(MultipartBody.FORM, longitude);
        RequestBody requestBodyPhoneNumber = RequestBody.create(MultipartBody.FORM, phoneNumber);
        RequestBody requestBodyPlayerId = RequestBody.create(MultipartBody.FORM, player_id == null ? "" : player_id);
        // Sends the location field's text with its outer spaces trimmed. This is the address a
        // location result wrote there, or whatever has since been typed over it.
        RequestBody requestBodyAddress = RequestBody.create(MultipartBody.FORM, add_name.getText().toString().trim());

        // Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(RetrofitInstance.BASE_URL)
                .callFactory(client)
                .build();

        // A fresh client and Retrofit instance are built for each submission so the 100-second
        // timeouts above apply. getPolicy uses the shared RetrofitInstance.getMainCalls() instead.
        MainCalls endpoint = retrofit.create(MainCalls.class);
        // The argument order must match the parameter order of MainCalls.registerCall, and body is
        // null when no avatar part was built.
        Call<RegisterResponse> call = endpoint.registerCall(requestBody,requestBodyPassword,requestBodyConfirmPassword,requestBodyName,requestBodyName,requestBodyLat,requestBodyLng,requestBodyPhoneNumber,requestBodyPlayerId,requestBodyAddress,body);
        call.enqueue(new Callback<RegisterResponse>() {


            @Override
            public void onResponse(Call<RegisterResponse> call, Response<RegisterResponse> response) {
                Log.d("register", "Response");

                // Dismissed first so the HUD closes on every response. A non-2xx status shows
                // nothing else.
                kProgressHUD.dismiss();
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals(true)) {
                        Log.d("register", "Success");
                        signingActivity.clearBackStack();
                    } else {
                        Log.d("register", "Response");
                        // Each error gets a newline in front, so the errors ["a", "b"] give
                        // "\na\nb": one per line in the dialog, after a leading blank line.
                        StringBuilder errorMessageBuilder = new StringBuilder();
                        for (int i = 0; i < response.body().getError().size(); i++) {
                            errorMessageBuilder.append("\n").append(response.body().getError().get(i));
                        }
                        CustomFunctions.messageDialog(signingActivity, errorMessageBuilder.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<RegisterResponse> call, Throwable t) {
                kProgressHUD.dismiss();
                // Covers network and conversion failures with only a generic toast and no retry.
                Toast.makeText(signingActivity, "Failure", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Handles both location sources, and each one writes the latitude, longitude and visible
     * address that SignIn later reads. A result other than RESULT_OK leaves the previous values
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PLACE_PICKER_REQUEST:

                    if (resultCode == Activity.RESULT_OK) {
                        Place place = PlacePicker.getPlace(data, getActivity());

                        // Coordinates are stored as decimal strings because they are later sent as
                        // text form parts.
                        latitude =String.valueOf(place.getLatLng().latitude);
                        longitude =String.valueOf(place.getLatLng().longitude);

                        // Formatting with "%s" writes a null address as the text "null".
                        String googlePlacesID = String.format("%s", place.getAddress());
                        add_name.setText( ""+googlePlacesID);
                    }

                break;

            case Constants.GET_LOCATION_INTENT:
                if (resultCode == Activity.RESULT_OK){
                    // The extras are read as strings, so a missing "lat" extra leaves latitude
                    // null, and SignIn then refuses to submit.
                    latitude=data.getStringExtra("lat");
                    longitude=data.getStringExtra("lon");
                    add_name.setText(data.getStringExtra("address"));
                }
        }
    }

    /**
     * Fetches the policy text and shows it in a message dialog only when the response succeeds
     * with status true. A failure shows nothing.
     */
    private void getPolicy() {
        RetrofitInstance.getMainCalls().POLICY_MODEL_CALL().enqueue(new retrofit2.Callback<Policy_model>() {
            @Override
            public void onResponse(retrofit2.Call<Policy_model> call, Response<Policy_model> response) {
                if (response.isSuccessful() && response.body().getStatus()){
                    CustomFunctions.messageDialog(signingActivity,response.body().getData());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Policy_model> call, Throwable t) {

            }
        });
    }

    /**
     * Opens the image chooser. The result is kept as a Uri and shown as a preview straight away,
     * and it becomes a File only when SignIn builds the request.
     */
    private void pickImage() {
        PickImageDialog.build(new PickSetup().setTitle(getResources().getString(R.string.choose_file))).setOnPickResult(new IPickResult() {
            @Override
            public void onPickResult(PickResult r) {
                imageUri=r.getUri();
                userImage.setImageURI(imageUri);
                tvChooseImage.setVisibility(View.GONE);
            }
        }).show(signingActivity);
    }
}
