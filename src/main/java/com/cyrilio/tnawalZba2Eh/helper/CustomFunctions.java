/*
 * Static UI helpers shared across screens, with no state of their own. They show a one-button
 * alert titled with the app name, work out a grid column count from screen width, attach a string
 * list to a spinner, and flag an invalid text field with an error, a shake animation and focus.
 */
package com.cyrilio.tnawalZba2Eh.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrilio.tnawalZba2Eh.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

public class CustomFunctions {

    public static void messageDialog(AppCompatActivity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.app_name));
        builder.setMessage(message);
        // A null listener means the button just dismisses the dialog.
        builder.setPositiveButton(activity.getResources().getString(R.string.Ok), null);
        final AlertDialog alert = builder.create();
        // The button only exists once the dialog is shown, so its text colour is set in the show
        // listener rather than right after create().
        alert.setOnShowListener(dialog -> {
            Button myButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            myButton.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        });
        alert.show();
    }

    /**
     * Converts screen width to dp and fits 180 dp per column, truncating. For example, 1080 px at
     * density 2.625 gives about 411 dp and 2 columns. Any width under 180 dp returns 0.
     */
    public static int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (dpWidth / 180);
    }

    public static void setSpinnerAdapter(Context context, Spinner spinner, List<String> list, int selectedSpinnerLayout) {
        // Both overrides only call super, so the given layout renders the closed spinner and its
        // drop-down rows alike.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, selectedSpinnerLayout, list) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                return view;
            }
        };

        spinner.setAdapter(dataAdapter);


    }

    /**
     * findViewById on a view checks the view itself first, so the animation plays on this same
     * field. The Tada effect runs once for 1000 ms, and then the field takes focus so the error
     * shows.
     */
    public static void setEtError(EditText editText, String message) {
        int fieldId = editText.getId();
        editText.setError(message);
        YoYo.with(Techniques.Tada)
                .duration(1000)
                .repeat(0)
                .playOn(editText.findViewById(fieldId));
        editText.requestFocus();

    }
}
