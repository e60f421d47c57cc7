/*
 * Lets a user request a password-reset code by email, then moves to ResetPasswordFragment. It
 * moves either after the server confirms the code was sent or at once through the "have code"
 * view. The host must be SigningActivity, which supplies the progress HUD and the replaceFragment
 * call.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.SigningActivity;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.helper.CustomFunctions;
import com.cyrilio.tnawalZba2Eh.models.StatusMessagePW;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        SigningActivity parentActivity = (SigningActivity) getActivity();
        KProgressHUD khud = parentActivity.getkProgressHUD();
        EditText etEmail = view.findViewById(R.id.etEmail);
        Button btnSend = view.findViewById(R.id.btnSend);
        View haveCode = view.findViewById(R.id.haveCode);
        // Skips the request for users who already hold a code.
        haveCode.setOnClickListener(v -> {
            parentActivity.replaceFragment(new ResetPasswordFragment());
        });
        btnSend.setOnClickListener(v -> {
            // A blank email shows a field error, and no request is made.
            if (etEmail.getText().toString().trim().isEmpty()) {
                CustomFunctions.setEtError(etEmail, "البريد الالكتروني مطلوب");
            } else {
                // The HUD is shown before the call is queued and is dismissed first in both
                // callbacks, so it closes on every outcome.
                khud.show();
                RetrofitInstance.getMainCalls().requestCode(etEmail.getText().toString().trim()).enqueue(new Callback<StatusMessagePW>() {
                    @Override
                    public void onResponse(@NonNull Call<StatusMessagePW> call, @NonNull Response<StatusMessagePW> response) {
                        khud.dismiss();
                        if (response.isSuccessful()) {
                            // Only a true status moves on; a false status shows the first entry of
                            // the error list. A non-2xx response closes the HUD and shows nothing
                            // else.
                            if (response.body().getStatus().equals(true)) {
                                Toast.makeText(parentActivity, "تم ارسال الكود الى البريد الالكتروني", Toast.LENGTH_SHORT).show();
                                parentActivity.replaceFragment(new ResetPasswordFragment());
                            } else {
                                Toast.makeText(parentActivity, (CharSequence) response.body().getError().get(0), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<StatusMessagePW> call, @NonNull Throwable t) {
                        khud.dismiss();
                    }
                });
            }
        });
        return view;
    }
}
