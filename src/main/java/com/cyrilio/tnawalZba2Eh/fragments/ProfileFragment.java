/*
 * Fills the profile form from values stored through UserInfo, lets the user pick a new avatar and
 * a location, and sends the edits to the server as a multipart request; a second form changes the
 * password. The fields imageUri, latitude and longitude are shared state: pickImage and
 * onActivityResult set them, and saveProfile reads them when Save is tapped. Each request shows
 * the host activity's progress HUD before it is queued and dismisses it in both callbacks. A
 * successful save writes the returned user back through UserInfo and hands the new image to
 * MainActivity.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.activities.SelectLocationActivity;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.data.UserInfo;
import com.cyrilio.tnawalZba2Eh.helper.Constants;
import com.cyrilio.tnawalZba2Eh.helper.CustomFunctions;
import com.cyrilio.tnawalZba2Eh.helper.FileUtils;
import com.cyrilio.tnawalZba2Eh.models.StatusMessage;
import com.cyrilio.tnawalZba2Eh.models.update_profile.UdateProfileResponse;
import com.squareup.picasso.Picasso;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the signed-in user's stored data, saves edits through the multipart profile call and
 * changes the password.
 */
public class ProfileFragment extends Fragment {

    /**
     * Set by a cast in onCreateView, which throws ClassCastException under any other activity;
     * every handler uses it for the HUD, dialogs and stored user data.
     */
    private MainActivity parentActivity;
    private EditText etName, etPhone, etEmail, etAddress;
    private EditText etCurrentPassword, etNewPassword, etRepeatPassword;
    private CircleImageView userImage;
    /**
     * Set only by pickImage; while it is null, saveProfile sends no avatar part.
     */
    private Uri imageUri;
    /**
     * latitude and longitude start from the stored values (empty when unset) and are replaced by
     * the location picker; userToken goes with both server calls.
     */
    private String latitude, longitude, userToken;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        parentActivity = (MainActivity) getActivity();
        // Back navigation is handed to the activity's clearBackStack, not done by this fragment.
        view.findViewById(R.id.backBtn).setOnClickListener(v -> parentActivity.clearBackStack());

        etName = view.findViewById(R.id.editText_username);
        etPhone = view.findViewById(R.id.editText_phoneNumber);
        etEmail = view.findViewById(R.id.editText_email);
        etAddress = view.findViewById(R.id.add_name);
        userImage = view.findViewById(R.id.userImage);
        etCurrentPassword = view.findViewById(R.id.etCurrentPassword);
        etNewPassword = view.findViewById(R.id.etNewPassword);
        etRepeatPassword = view.findViewById(R.id.etRepeatPassword);

        // UserInfo gives "NULL" for a missing key and "null" for a missing address; both show empty.
        userToken = UserInfo.getUserToken(parentActivity);
        etName.setText(stored(UserInfo.getUserName(parentActivity)));
        etPhone.setText(stored(UserInfo.getUserPhone(parentActivity)));
        etEmail.setText(stored(UserInfo.getUserEmail(parentActivity)));
        etAddress.setText(stored(UserInfo.getUserAddress(parentActivity)));
        latitude = stored(UserInfo.getUserLat(parentActivity));
        longitude = stored(UserInfo.getUserLon(parentActivity));
        // The stored image is loaded only when it is not "NULL"; otherwise the view is left as
        // inflated.
        if (!UserInfo.getUserImage(parentActivity).equals("NULL")) {
            Picasso.with(parentActivity).load(UserInfo.getUserImage(parentActivity)).into(userImage);
        }

        userImage.setOnClickListener(v -> pickImage());
        // The picked location comes back in onActivityResult under Constants.GET_LOCATION_INTENT.
        view.findViewById(R.id.imageView_location).setOnClickListener(v ->
                startActivityForResult(new Intent(getContext(), SelectLocationActivity.class), Constants.GET_LOCATION_INTENT));
        view.findViewById(R.id.btnSaveProfile).setOnClickListener(v -> saveProfile());
        view.findViewById(R.id.btnChangePassword).setOnClickListener(v -> changePassword());

        return view;
    }

    /**
     * Maps both placeholder strings to empty text and leaves any other value as it is: "null"
     * gives "", "abc" gives "abc".
     */
    private static String stored(String value) {
        return value.equals("NULL") || value.equals("null") ? "" : value;
    }

    /**
     * Checks name, then phone, then email, and stops at the first bad field with an error set on
     * it and focus moved there; then it sends every field plus an optional avatar part.
     */
    private void saveProfile() {
        String name = etName.getText().toString();
        String phone = etPhone.getText().toString();
        String email = etEmail.getText().toString();

        if (name.isEmpty()) {
            etName.setError(getString(R.string.Name_please));
            etName.requestFocus();
            return;
        }
        // Only the prefix is checked, not the length or the digits: "0512" passes and "5512"
        // fails.
        if (!phone.startsWith("05")) {
            etPhone.setError("يجب ان يبدأ الرقم ب 05");
            etPhone.requestFocus();
            return;
        }
        // An empty email passes; a non-empty one must match the platform email pattern.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches() && !email.isEmpty()) {
            etEmail.setError(getString(R.string.Enteravalidemail));
            etEmail.requestFocus();
            return;
        }

        parentActivity.getkProgressHUD().show();

        // The avatar part is sent only when a new image was picked; Retrofit skips a null part.
        MultipartBody.Part body = null;
        if (imageUri != null) {
            File imageFile = FileUtils.getFile(parentActivity, imageUri);
            body = MultipartBody.Part.createFormData("avatar", imageFile.getName(), RequestBody.create(MediaType.parse("image/*"), imageFile));
        }
        // Each text value goes as its own form-data part.
        RequestBody requestBodyName = RequestBody.create(MultipartBody.FORM, name);
        RetrofitInstance.getMainCalls().updateUserData(userToken,
                requestBodyName,
                requestBodyName,
                RequestBody.create(MultipartBody.FORM, phone),
                RequestBody.create(MultipartBody.FORM, email),
                RequestBody.create(MultipartBody.FORM, etAddress.getText().toString().trim()),
                RequestBody.create(MultipartBody.FORM, latitude),
                RequestBody.create(MultipartBody.FORM, longitude),
                body).enqueue(new Callback<UdateProfileResponse>() {
            @Override
            public void onResponse(Call<UdateProfileResponse> call, Response<UdateProfileResponse> response) {
                parentActivity.getkProgressHUD().dismiss();
                // A non-2xx response only dismisses the HUD and shows no message.
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals(true)) {
                        // The stored user is replaced with the returned data before MainActivity
                        // is given the new image location.
                        UserInfo.updateUserInfo(parentActivity, response.body().getData());
                        parentActivity.updateUserImage(response.body().getData().getImage());
                        Toast.makeText(parentActivity, "تم تعديل البيانات بنجاح", Toast.LENGTH_SHORT).show();
                    } else {
                        // Joins every server error into one dialog text, each error preceded by a
                        // newline: ["a","b"] gives "\na\nb".
                        StringBuilder errorMessageBuilder = new StringBuilder();
                        for (int i = 0; i < response.body().getError().size(); i++) {
                            errorMessageBuilder.append("\n").append(response.body().getError().get(i));
                        }
                        CustomFunctions.messageDialog(parentActivity, errorMessageBuilder.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<UdateProfileResponse> call, Throwable t) {
                parentActivity.getkProgressHUD().dismiss();
                // Network or parsing failures end here with a generic toast after the HUD is
                // dismissed.
                Toast.makeText(parentActivity, "Failure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks in this order: current password present, new password present and at least six
     * characters long, confirmation present and equal to the new password; the first failing check
     * marks its field and stops.
     */
    private void changePassword() {
        String currentPassword = etCurrentPassword.getText().toString();
        String password = etNewPassword.getText().toString();
        String confirmPassword = etRepeatPassword.getText().toString();

        if (currentPassword.isEmpty()) {
            etCurrentPassword.setError(getString(R.string.Passwordrequired));
            etCurrentPassword.requestFocus();
            return;
        }
        if (password.isEmpty()) {
            etNewPassword.setError(getString(R.string.Passwordrequired));
            etNewPassword.requestFocus();
            return;
        }
        // The length counts chars: "12345" is rejected and "123456" passes.
        if (password.length() < 6) {
            etNewPassword.setError(getString(R.string.Passwordshouldbeatleastcharacterlong));
            etNewPassword.requestFocus();
            return;
        }
        if (confirmPassword.isEmpty()) {
            etRepeatPassword.setError(getString(R.string.confirmPasswordrequired));
            etRepeatPassword.requestFocus();
            return;
        }
        if (!password.equals(confirmPassword)) {
            etRepeatPassword.setError(getString(R.string.thepassword_and_confirm_Passwordnotidentical));
            etRepeatPassword.requestFocus();
            return;
        }

        parentActivity.getkProgressHUD().show();
        // The arguments go in this order: current password, new password, confirmation, then the
        // token.
        RetrofitInstance.getMainCalls().changePassword(currentPassword, password, confirmPassword, userToken).enqueue(new Callback<StatusMessage>() {
            @Override
            public void onResponse(Call<StatusMessage> call, Response<StatusMessage> response) {
                parentActivity.getkProgressHUD().dismiss();
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals(true)) {
                        // The fields are emptied only on success; after a server error they keep
                        // their text for correction.
                        etCurrentPassword.setText("");
                        etNewPassword.setText("");
                        etRepeatPassword.setText("");
                        Toast.makeText(parentActivity, "تم تغيير كلمة المرور بنجاح", Toast.LENGTH_SHORT).show();
                    } else if (response.body().getError() != null) {
                        CustomFunctions.messageDialog(parentActivity, response.body().getError().get(0));
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusMessage> call, Throwable t) {
                parentActivity.getkProgressHUD().dismiss();
                Toast.makeText(parentActivity, "Failure", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker (result not OK) leaves the old coordinates and address untouched.
        if (requestCode == Constants.GET_LOCATION_INTENT && resultCode == Activity.RESULT_OK) {
            latitude = data.getStringExtra(Constants.LAT);
            longitude = data.getStringExtra(Constants.LON);
            // The address text is replaced together with the coordinates, so a later save sends
            // the picked place's coordinates and address together.
            etAddress.setText(data.getStringExtra(Constants.ADDRESS));
        }
    }

    private void pickImage() {
        PickImageDialog.build(new PickSetup().setTitle(getResources().getString(R.string.choose_file))).setOnPickResult(r -> {
            // The image is only previewed here; it is uploaded when Save is tapped.
            imageUri = r.getUri();
            userImage.setImageURI(imageUri);
        }).show(parentActivity);
    }
}
