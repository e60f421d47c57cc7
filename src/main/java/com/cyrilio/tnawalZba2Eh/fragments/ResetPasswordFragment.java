/*
 * Lets a user set a new password with a reset code. The send button checks that the email, code
 * and both password fields are non-blank, then posts them through the shared Retrofit calls. The
 * progress HUD belongs to the host SigningActivity, so it is created there but shown and dismissed
 * here. A true status clears the back stack and shows a fresh LoginFragment.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.SigningActivity;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.helper.CustomFunctions;
import com.cyrilio.tnawalZba2Eh.models.StatusMessagePW;
import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        SigningActivity activity = (SigningActivity)getActivity();
        // Taken from the host rather than built here. The cast throws ClassCastException if the
        // fragment sits in any other activity.
        KProgressHUD kProgressHUD=activity.getkProgressHUD();

        EditText enterCode = view.findViewById(R.id.editText_enterCode);
        EditText enterEmail = view.findViewById(R.id.etEmail);
        TextInputEditText textInputEditTextNewPassword = view.findViewById(R.id.textInputEditText_newPassword);
        TextInputEditText textInputEditTextRepeatNewPassword = view.findViewById(R.id.textInputEditText_repeatNewPassword);

        // Checks run top to bottom and only the first blank field is marked. Text is trimmed for
        // the check, so a field of only spaces counts as blank.
        view.findViewById(R.id.btnSend).setOnClickListener(v -> {
            if (enterEmail.getText().toString().trim().isEmpty()) {
                CustomFunctions.setEtError(enterEmail,"الحقل مطلوب");
                return;
            } else if (enterCode.getText().toString().trim().isEmpty()) {
                CustomFunctions.setEtError(enterCode,"الحقل مطلوب");
                return;
            } else if (textInputEditTextNewPassword.getText().toString().trim().isEmpty()) {
                CustomFunctions.setEtError(textInputEditTextNewPassword,"الحقل مطلوب");
                return;
            } else if (textInputEditTextRepeatNewPassword.getText().toString().trim().isEmpty()) {
                CustomFunctions.setEtError(textInputEditTextRepeatNewPassword,"الحقل مطلوب");
                return;
            }
            else {
                kProgressHUD.show();
                // Only the email is sent trimmed; the code and passwords go as typed. The two
                // password fields are not compared on the device.
                RetrofitInstance.getMainCalls().resetPw(enterEmail.getText().toString().trim(),
                        enterCode.getText().toString(),
                        textInputEditTextNewPassword.getText().toString(),
                        textInputEditTextRepeatNewPassword.getText().toString()).enqueue(new Callback<StatusMessagePW>() {
                    @Override
                    public void onResponse(Call<StatusMessagePW> call, Response<StatusMessagePW> response) {
                        // Dismissed before the status is read, so a non-2xx response just closes
                        // the HUD with no message.
                        kProgressHUD.dismiss();
                        if (response.isSuccessful()) {
                            if (response.body().getStatus().equals(true)) {
                                Toast.makeText(activity, "تم اعادة تعيين كلمة المرور بنجاح", Toast.LENGTH_SHORT).show();
                                // The back stack is cleared before LoginFragment is shown through
                                // nonStackFragment.
                                activity.clearBackStack();
                                activity.nonStackFragment(new LoginFragment());

                            } else {
                                // A false status always gets this fixed message rather than any
                                // text from the server.
                                CustomFunctions.messageDialog(activity, "تأكد من الكود والبريد الالكتروني");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StatusMessagePW> call, Throwable t) {
                        kProgressHUD.dismiss();
                        Toast.makeText(activity, "Failure", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });


        return view;
    }
}
