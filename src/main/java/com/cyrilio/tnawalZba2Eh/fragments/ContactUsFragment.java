/*
 * Shows the store's contact details and a contact form. On view creation network() loads the
 * address, phone and email from the server, and those loaded values feed the call, WhatsApp and
 * email actions. The send button checks the form fields in a fixed order and only then posts them
 * through networkCall, which clears the form and goes back when the server reports success.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.helper.CustomFunctions;
import com.cyrilio.tnawalZba2Eh.models.contact_info.ContactInformationModel;
import com.cyrilio.tnawalZba2Eh.models.contact_info.Contact_Us;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsFragment extends Fragment {

    TextView textViewAddress;

    /**
     * WhatsApp send link prefix; the country code and the loaded phone number are appended to it.
     */
    private static final String WHATSAPP_API = "https://api.whatsapp.com/send?phone=";
    private KProgressHUD kProgressHUD;
    private MainActivity parentActivity;
    /**
     * Filled only by network()'s success path; the call, WhatsApp and email actions read them.
     */
    private String phoneNum,emailContact;
    private Button bn_send;
    private ImageView callBtn,whatsappBtn;
TextView textViewPhoneNumber,textViewEmail;
    EditText editTextEmail,editTextUsername,editText_message,editText_phoneNumber;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        textViewAddress = rootView.findViewById(R.id.textView_address);
        parentActivity = ((MainActivity) getActivity());
        kProgressHUD = parentActivity.getkProgressHUD();
        textViewPhoneNumber = rootView.findViewById(R.id.textView_phoneNumber);
        whatsappBtn = rootView.findViewById(R.id.tvWhatsApp);
        callBtn = rootView.findViewById(R.id.tvCall);
        textViewEmail = rootView.findViewById(R.id.textView_email);
        editTextUsername=rootView.findViewById(R.id.editText_username);
        editTextEmail=rootView.findViewById(R.id.editText_email);
        editText_phoneNumber=rootView.findViewById(R.id.editText_phoneNumber);
        editText_message=rootView.findViewById(R.id.editText_message);
        bn_send=rootView.findViewById(R.id.bn_send);
        callBtn.setOnClickListener(v -> gotoCallUs());
        whatsappBtn.setOnClickListener(v -> {
                    // The link is built from WHATSAPP_API, then "966", then the loaded phoneNum,
                    // and opened with ACTION_VIEW.
                    String url = WHATSAPP_API+"966"+phoneNum;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);

        });

        textViewEmail.setOnClickListener(v -> {

                    sendEmail();
                }
        );



        bn_send.setOnClickListener(view -> {

            // Checks stop at the first failure: name, then message, then empty email. The phone
            // must be non-blank and at least 10 characters long, and only then is the email
            // pattern checked before networkCall.
            if (TextUtils.isEmpty(editTextUsername.getText().toString())){

                editTextUsername.setError("برجاء كتابه الاسم ");
                editTextUsername.requestFocus();

                return;
            }else if (TextUtils.isEmpty(editText_message.getText().toString())){
                editText_message.setError("برجاء كتابه الرساله");
                editText_message.requestFocus();
                return;
            }else if (editTextEmail.getText().toString().isEmpty()){
                editTextEmail.setError("برجاء كتابه الايميل");
                editTextEmail.requestFocus();
            }

            else if (!(editText_phoneNumber.getText().toString().trim().isEmpty()) && editText_phoneNumber.getText().toString().length() >= 10){
                if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmail.getText().toString().trim()).matches()) {
                    CustomFunctions.setEtError(editTextEmail, "رجاء ادخال بريد الكتروني صالح.");
                } else {
                    networkCall();
                }

            }else {
                Toast.makeText(parentActivity, "برجاء ادخال رقم هاتف صالح يبدأ ب05", Toast.LENGTH_SHORT).show();
            }


        });
        network();


        return rootView;
    }

    /**
     * Loads the contact info asynchronously; only a 2xx reply with status true updates the views
     * and the stored phone and email. Failures are ignored.
     */
    private void network() {

        RetrofitInstance.getMainCalls().Contact_Information_model().enqueue(new Callback<ContactInformationModel>() {
            @Override
            public void onResponse(Call<ContactInformationModel> call, Response<ContactInformationModel> response) {
                if (response.isSuccessful()) {

                    if (response.body().getStatus().equals(true)) {
                        textViewAddress.setText(response.body().getData().getAddress());
                        phoneNum=response.body().getData().getPhone();
                        textViewPhoneNumber.setText(phoneNum);
                        emailContact=response.body().getData().getEmail();
                        textViewEmail.setText(emailContact);


                    }

                }
            }

            @Override
            public void onFailure(Call<ContactInformationModel> call, Throwable t) {

            }
        });
    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
     */
    private  void gotoCallUs() {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:"+phoneNum));
        startActivity(callIntent);
    }
    private void sendEmail() {
        //Getting content for email
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The mailto URI carries the loaded contact address as the recipient.
        intent.setData(Uri.parse("mailto:" +emailContact)); // only email apps should handle this

        intent.putExtra(Intent.EXTRA_SUBJECT, "My email's subject");
        intent.putExtra(Intent.EXTRA_TEXT, "My email's body");
        try {
            // The chooser is wrapped in a try so a device with no matching app shows a toast
            // instead of throwing ActivityNotFoundException.
            startActivity(Intent.createChooser(intent, "Send email using..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows the HUD and posts name, email, message and phone as typed, untrimmed. Both callbacks
     * dismiss the HUD; on status true the server message is shown, the four fields are cleared and
     * the screen goes back.
     */
    private  void networkCall(){
        kProgressHUD.show();
           RetrofitInstance.getMainCalls().POST_CONTACT_MODEL_CALL(editTextUsername.getText().toString(),editTextEmail.getText().toString(),
                   editText_message.getText().toString(),editText_phoneNumber.getText().toString()).enqueue(new Callback<Contact_Us>() {
               @Override
               public void onResponse(Call<Contact_Us> call, Response<Contact_Us> response) {
                   kProgressHUD.dismiss();
                   if (response.isSuccessful())
                   {
                       if (response.body().getStatus()==true)
                       {
                           Toast.makeText(parentActivity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                          editText_message.setText("");
                          editText_phoneNumber.setText("");
                          editTextEmail.setText("");
                         editTextUsername.setText("");
                         parentActivity.onBackPressed();

                       }
                       else {
                           Toast.makeText(parentActivity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                       }

                   }

                   else
                   {
                       Toast.makeText(parentActivity, "Not Success", Toast.LENGTH_SHORT).show();
                   }
               }

               @Override
               public void onFailure(Call<Contact_Us> call, Throwable t) {
                   kProgressHUD.dismiss();
                   Toast.makeText(parentActivity, "Failure", Toast.LENGTH_SHORT).show();

               }
           });



    }
}
