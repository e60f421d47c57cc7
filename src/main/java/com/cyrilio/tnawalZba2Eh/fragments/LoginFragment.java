/*
 * Shows the sign-in form inside SigningActivity, checks that both fields are filled, then sends
 * the username, password and the device's OneSignal player id through the shared Retrofit service.
 * A progress overlay covers the screen from the send until the reply or failure arrives. On a true
 * status the returned user data is stored through UserInfo and the app moves on to MainActivity.
 * On a false status the server's error lines are shown in a dialog. The forgot-password and
 * create-account links swap fragments through the host activity.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.activities.SigningActivity;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.data.UserInfo;
import com.cyrilio.tnawalZba2Eh.helper.CustomFunctions;
import com.cyrilio.tnawalZba2Eh.models.LoginResponse;
import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.onesignal.OneSignal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment {
    private static final String TAG = "loginFragment";
    private Button btn_login;
    private TextView btn_createNewAccount, tvForgetPw;
    private EditText editText_username;
    private TextInputEditText etPw;
    /**
     * Host cast from getActivity(). It is the Context for the overlay, dialogs and intents, and it
     * does the fragment swaps, so this fragment only works when SigningActivity hosts it.
     */
    private SigningActivity signingActivity;
    private KProgressHUD kProgressHUD;
    /**
     * The OneSignal callback in onCreateView fills this asynchronously. Until that callback runs,
     * the field keeps its default null, and that is the value loginMethod sends.
     */
    private String player_id;

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);
        signingActivity = (SigningActivity) getActivity();
        view.findViewById(R.id.textView_forgetPassword).setOnClickListener(v -> signingActivity.replaceFragment(new ForgetPasswordFragment()));

        // setCancellable(false) means the user cannot dismiss the overlay. Both onResponse and
        // onFailure dismiss it before doing anything else.
        kProgressHUD = KProgressHUD.create(signingActivity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.please_wait))
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);

        // Getting the device's OneSignal player id
        OneSignal.idsAvailable((player_id, pushToken) -> this.player_id = player_id);

        btn_login = view.findViewById(R.id.btn_login);

        btn_createNewAccount = view.findViewById(R.id.btn_createNewAccount);

        editText_username = view.findViewById(R.id.editText_username);

        etPw = view.findViewById(R.id.textInputEditText_password);

        btn_login.setOnClickListener(v -> {
            // The username is checked after trimming, so spaces alone count as empty. The password
            // is checked untrimmed, so a password made only of spaces passes.
            if (editText_username.getText().toString().trim().isEmpty()) {
                CustomFunctions.setEtError(editText_username, "اسم المستخدم مطلوب");
            } else if (etPw.getText().toString().isEmpty()) {
                CustomFunctions.setEtError(etPw, "كلمة المرور مطلوبة");
            } else {
                loginMethod();
            }
        });

        btn_createNewAccount.setOnClickListener(v -> signingActivity.replaceFragment(new RegisterFragment()));

        return view;
    }

    private void loginMethod() {

        kProgressHUD.show();

        // The username is trimmed again here to match the check; the password is sent exactly as
        // typed.
        Call<LoginResponse> call = RetrofitInstance.getMainCalls().loginCall(editText_username.getText().toString().trim(), etPw.getText().toString(), player_id);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                kProgressHUD.dismiss();

                // A non-2xx reply only dismisses the overlay and shows nothing to the user.
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals(true)) {
                        UserInfo.saveUserInfo(signingActivity, response.body().getData());
                        Intent mainActivityIntent = new Intent(signingActivity, MainActivity.class);
                        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        signingActivity.startActivity(mainActivityIntent);
                        // finish() removes the sign-in screen, so Back from MainActivity does not
                        // return to it.
                        signingActivity.finish();
                    } else {
                        StringBuilder errorMsg = new StringBuilder();
                        // Each error gets a newline in front of it, so errors ["a", "b"] become
                        // "\na\nb" and the dialog text starts with a line break.
                        for (int i = 0; i < response.body().getError().size(); i++) {
                            errorMsg.append("\n").append(response.body().getError().get(i));
                        }
                        CustomFunctions.messageDialog(signingActivity, errorMsg.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                kProgressHUD.dismiss();
                Toast.makeText(signingActivity, "Failure", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
