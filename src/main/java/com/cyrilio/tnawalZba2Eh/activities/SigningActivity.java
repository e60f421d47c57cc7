/*
 * Hosts the sign-in screens. It starts OneSignal push handling and shows LoginFragment as the
 * first screen, with no back-stack entry. It also builds a progress HUD that hosted fragments can
 * reach through getkProgressHUD. Fragment switching uses class names as both tag and back-stack
 * name. replaceFragment fills R.id.signContainer with animations. replaceIdName fills
 * R.id.container and passes an itemId argument.
 */
package com.cyrilio.tnawalZba2Eh.activities;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.fragments.LoginFragment;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.onesignal.OneSignal;

public class SigningActivity extends AppCompatActivity {

    private String from;
    /**
     * The HUD is created but never shown here. Callers show and dismiss it.
     */
    private KProgressHUD kProgressHUD;

    public KProgressHUD getkProgressHUD() {
        return kProgressHUD;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signing_acitivity);

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        // The login screen has no back-stack entry, so pressing back from it leaves the activity.
        nonStackFragment(new LoginFragment());

        from = getIntent().getStringExtra("from");

        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.please_wait))
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.5f);

    }

    public void replaceFragment(Fragment fragment) {

        String newFragment = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        // An entry of the same class is popped with what lies above it, so a fresh one shows
        manager.popBackStackImmediate(newFragment, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // If a fragment with this class-name tag is still attached after the pop, nothing is
        // committed.
        if (manager.findFragmentByTag(newFragment) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            // The same slide pair applies to entering and exiting, and to the reverse on pop.
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.signContainer, fragment, newFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(newFragment);
            Log.d("fragment_status", "Not in back Stack");
            transaction.commit();
        } else {
            Log.d("fragment_status", "else");
        }
    }

    public void clearBackStack() {
        // A null name with INCLUSIVE pops every entry. Unlike popBackStackImmediate, this runs
        // asynchronously.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void nonStackFragment(Fragment fragment) {
        // There is no tag and no back-stack entry, so replaceFragment's name-based pop and lookup
        // never find this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.signContainer, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // String.valueOf turns a missing extra into "null", so there is no NullPointerException.
        // Both branches call super, so from does not change back handling.
        if (String.valueOf(from).equals("main_activity")) {
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void replaceIdName(Fragment fragment, int id) {

        String newFragment = fragment.getClass().getName();
        Bundle bundle = new Bundle();
        bundle.putInt("itemId", id);
        Log.d("cat_id_adapter", String.valueOf(id));
        // This replaces any arguments the fragment already had. It must run before the fragment is
        // attached.
        fragment.setArguments(bundle);
        FragmentManager manager = getSupportFragmentManager();
        // An entry of the same class is popped with what lies above it, so a fresh one with these arguments shows
        manager.popBackStackImmediate(newFragment, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (manager.findFragmentByTag(newFragment) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            // This targets R.id.container, not signContainer, and has no custom animations.
            transaction.replace(R.id.container, fragment, newFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(newFragment);
            Log.d("fragment_status", "Not in back Stack");
            transaction.commit();
        } else {
            Log.d("fragment_status", "else");
        }
    }
}
