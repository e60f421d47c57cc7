/*
 * Shows either the policy text or the about-us text under a matching title, picked by the "itemId"
 * argument. Each branch fires its own asynchronous request, and both write their result into the
 * same text view.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.helper.Constants;
import com.cyrilio.tnawalZba2Eh.models.about_policy.About_us_Model;
import com.cyrilio.tnawalZba2Eh.models.about_policy.Policy_model;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataFragment extends Fragment {

    private MainActivity parentActivity;
    private TextView tv_about_us;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_data, container, false);
        tv_about_us=v.findViewById(R.id.tv_about_us);

        parentActivity = (MainActivity) getActivity();
        // The back button clears the whole back stack rather than popping one entry.
        v.findViewById(R.id.backBtn).setOnClickListener(view -> parentActivity.clearBackStack());


        // The fragment must be created with an arguments Bundle; a missing "itemId" key reads as
        // 0.
        int itemId = getArguments().getInt("itemId");
        TextView tvTitle = v.findViewById(R.id.tvTitle);
        // Any itemId other than TYPE_POLICY or TYPE_ABOUTUS starts no request and leaves the title
        // and text as laid out.
        switch (itemId) {
            case Constants.TYPE_POLICY:
                getPolicy();

                tvTitle.setText(getActivity().getResources().getString(R.string.terms_and_conditions));
                break;
            case Constants.TYPE_ABOUTUS:
                getAboutUs();
                tvTitle.setText(getActivity().getResources().getString(R.string.about_us));
                break;



        }

        return v;
    }








/**
 * Fetches the policy text; only a 2xx reply whose status is true updates tv_about_us, and failures
 * leave the view unchanged.
 */
private void getPolicy(){
        RetrofitInstance.getMainCalls().POLICY_MODEL_CALL().enqueue(new Callback<Policy_model>() {
            @Override
            public void onResponse(Call<Policy_model> call, Response<Policy_model> response) {
            if (response.isSuccessful()){
                if (response.body().getStatus()){
                    tv_about_us.setText(response.body().getData());
                }

            }
            }

            @Override
            public void onFailure(Call<Policy_model> call, Throwable error) {


            }
        });
}

    /**
     * Same flow as getPolicy but for the about-us text, written into the same view.
     */
    private void getAboutUs(){
        RetrofitInstance.getMainCalls().ABOUT_US_MODEL_CALL().enqueue(new Callback<About_us_Model>() {
            @Override
            public void onResponse(Call<About_us_Model> call, Response<About_us_Model> response) {
                if (response.isSuccessful()){
                    if (response.body().getStatus()){
                        tv_about_us.setText(response.body().getData());
                    }

                }
            }

            @Override
            public void onFailure(Call<About_us_Model> call, Throwable error) {


            }
        });
    }

}
