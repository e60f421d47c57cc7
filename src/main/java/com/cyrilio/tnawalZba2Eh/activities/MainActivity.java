/*
 * Runs the app's main screen: a bottom-tab ViewPager, a side drawer of account and info buttons,
 * and a toolbar with cart and notification badges, over which other screens are stacked as
 * fragments in R.id.container. The four fragment helpers use the fragment's class name as both tag
 * and back stack name, so each class appears at most once on the stack and reopening one pops
 * everything above it. Full-screen fragments call disableDrawer to hide the toolbar and lock the
 * drawer; onBackPressed and clearBackStack undo that. onCreate must find every view before
 * setNavigationDrawer and getNotifications run, since both write to those fields. Fragments read
 * shared state through the getters: the progress HUD, both badge views and the notification list.
 */
package com.cyrilio.tnawalZba2Eh.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.adapters.MainPagerAdapter;
import com.cyrilio.tnawalZba2Eh.data.CartList;
import com.cyrilio.tnawalZba2Eh.data.RetrofitInstance;
import com.cyrilio.tnawalZba2Eh.data.UserInfo;
import com.cyrilio.tnawalZba2Eh.fragments.CartFragment;
import com.cyrilio.tnawalZba2Eh.fragments.DataFragment;
import com.cyrilio.tnawalZba2Eh.fragments.NotificationsFragment;
import com.cyrilio.tnawalZba2Eh.fragments.ProfileFragment;
import com.cyrilio.tnawalZba2Eh.helper.Constants;
import com.cyrilio.tnawalZba2Eh.helper.NonSwipeViewPager;
import com.cyrilio.tnawalZba2Eh.models.NotificationsResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static final int BANK_PAY = 1;
    public static final int DELIVER_PAY = 0;
    /**
     * Request code attached to both fine-location permission requests made by
     * checkLocationPermission.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 154;
    private LinearLayout aboutBtn;
    private TabLayout bottomTabs;
    private DrawerLayout drawer;
    private KProgressHUD kProgressHUD;
    private LinearLayout loginBtn;
    private LinearLayout logoutBtn;
    private AppBarLayout mainBar;
    /**
     * Starts empty in onCreate and is filled only when the notifications call succeeds, so readers
     * may see an empty list until then.
     */
    private List<NotificationsResponse.NotificationModel> notificationModels;
    private LinearLayout profileBtn;
    private LinearLayout shareBtn;
    private LinearLayout termsBtn;
    private Toolbar toolbar;
    private TextView tvCartCount;
    private TextView tvNotificationsCount;
    private CircleImageView userImage;
    /**
     * Read once in onCreate; setNavigationDrawer treats the value "NULL" as logged out.
     */
    private String userToken;

    /**
     * Targets the drawer header avatar, so it only works after onCreate has assigned userImage.
     */
    public void updateUserImage(String userImageUrl) {
        Picasso.with(this).load(userImageUrl).into(this.userImage);
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and their own
     * changes affect this activity.
     */
    public List<NotificationsResponse.NotificationModel> getNotificationModels() {
        return this.notificationModels;
    }

    public TextView getTvNotificationsCount() {
        return this.tvNotificationsCount;
    }

    /**
     * Only swaps the reference; the notifications callback writes its count to whichever view is
     * stored when the response arrives.
     */
    public void setTvNotificationsCount(TextView tvNotificationsCount) {
        this.tvNotificationsCount = tvNotificationsCount;
    }

    public AppBarLayout getMainBar() {
        return this.mainBar;
    }

    /**
     * Configured in onCreate as non-cancellable, so the user cannot dismiss it and callers must
     * hide it themselves.
     */
    public KProgressHUD getkProgressHUD() {
        return this.kProgressHUD;
    }

    /**
     * Set from the cart size at creation; keeping it current is left to the code that changes the
     * cart.
     */
    public TextView getTvCartCount() {
        return this.tvCartCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mainBar = findViewById(R.id.barMain);
        RelativeLayout cartBtn = findViewById(R.id.cartBtn);
        RelativeLayout notificationBtn = findViewById(R.id.notificationBtn);
        cartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart keeps the toolbar and drawer, unlike the notifications screen below.
                MainActivity.this.replaceFragment(new CartFragment());
            }
        });
        notificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.replaceFragment(new NotificationsFragment());
                // Hiding the toolbar here is what tells onBackPressed to restore it and unlock the
                // drawer.
                MainActivity.this.toolbar.setVisibility(View.GONE);
                MainActivity.this.disableDrawer();
            }
        });
        userToken = UserInfo.getUserToken(getApplicationContext());
        Log.d("userName", UserInfo.getUserEmail(getApplicationContext()));
        kProgressHUD = KProgressHUD.create(this);
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(getString(R.string.please_wait)).setCancellable(false).setAnimationSpeed(1).setDimAmount(0.5f);
        bottomTabs = findViewById(R.id.bottomTabs);
        tvCartCount = findViewById(R.id.tvCartCount);
        tvNotificationsCount = findViewById(R.id.notificationsCount);
        notificationModels = new ArrayList<>();
        // Shows the cart size as of creation, e.g. two stored order lines give "2".
        tvCartCount.setText(String.valueOf(CartList.getLIST().getOrderDetails().size()));
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        NonSwipeViewPager mViewPager = findViewById(R.id.mViewPager);
        mViewPager.setAdapter(mainPagerAdapter);
        // These two listeners link pager and tabs both ways: a page change selects its tab and a
        // tab tap moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(bottomTabs));
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        mViewPager.setOffscreenPageLimit(4);
        bottomTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Tints the selected tab's icon with the accent colour and the others white;
        // Context.getColor(int) exists from API 23, hence the annotations.
        bottomTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            @RequiresApi(api = 23)
            public void onTabSelected(TabLayout.Tab tab) {
                DrawableCompat.setTintList(tab.getIcon(), ColorStateList.valueOf(MainActivity.this.getColor(R.color.colorAccent)));
            }

            @Override
            @RequiresApi(api = 23)
            public void onTabUnselected(TabLayout.Tab tab) {
                DrawableCompat.setTintList(tab.getIcon(), ColorStateList.valueOf(MainActivity.this.getColor(R.color.white)));
            }
        });
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState sets the icon to
        // match the drawer's current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // Menu items only close the drawer; the real actions sit on the LinearLayout buttons wired
        // below.
        navigationView.setNavigationItemSelectedListener(this);
        loginBtn = findViewById(R.id.loginBtn);
        profileBtn = findViewById(R.id.profileBtn);
        aboutBtn = findViewById(R.id.aboutUsBtn);
        termsBtn = findViewById(R.id.termsBtn);
        logoutBtn = findViewById(R.id.logoutBtn);
        shareBtn = findViewById(R.id.shareBtn);
        // These run only after the buttons, badge views and list above are assigned, since
        // setNavigationDrawer and getNotifications write to them.
        checkLocationPermission();
        setNavigationDrawer();
        getNotifications();
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SigningActivity.class);
                // Tells SigningActivity it was opened from this screen.
                intent.putExtra("from", "main_activity");
                MainActivity.this.startActivity(intent);
                MainActivity.this.drawer.closeDrawer(GravityCompat.START);
            }
        });
        profileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.replaceFragmentId(new ProfileFragment(), Constants.TYPE_PROFILE);
                MainActivity.this.drawer.closeDrawer(GravityCompat.START);
                // Profile is full-screen, so the toolbar is hidden and the drawer locked until
                // back or the logo restores them.
                MainActivity.this.disableDrawer();
            }
        });
        aboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.disableDrawer();
                // Same DataFragment class as the terms button, told apart only by itemId
                // (TYPE_ABOUTUS here, TYPE_POLICY there); both share one tag, so opening either
                // pops the other.
                MainActivity.this.replaceFragmentId(new DataFragment(), Constants.TYPE_ABOUTUS);
                MainActivity.this.drawer.closeDrawer(GravityCompat.START);
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Implicit ACTION_SEND with plain text, letting any app that accepts shared text
                // post the store link.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.cyrilio.tnawalZba2Eh");
                sendIntent.setType("text/plain");
                MainActivity.this.startActivity(sendIntent);
                MainActivity.this.drawer.closeDrawer(GravityCompat.START);
            }
        });
        termsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.disableDrawer();
                MainActivity.this.replaceFragmentId(new DataFragment(), Constants.TYPE_POLICY);
                MainActivity.this.drawer.closeDrawer(GravityCompat.START);
            }
        });
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears stored user data, then restarts this activity with its own intent so
                // onCreate rereads a "NULL" token and shows the logged-out drawer; finish drops
                // the old instance.
                UserInfo.clearUserData(MainActivity.this);
                MainActivity.this.startActivity(MainActivity.this.getIntent());
                MainActivity.this.finish();
                MainActivity.this.drawer.closeDrawer(GravityCompat.START);
            }
        });
        // Index 0 is the navigation view's first header, which holds the name and avatar views.
        TextView userName = navigationView.getHeaderView(0).findViewById(R.id.userName);
        userImage = navigationView.getHeaderView(0).findViewById(R.id.imageView);
        String userBrefName = UserInfo.getUserName(this);
        // UserInfo returns "NULL" when no name is stored; the header then hides name and avatar,
        // keeping their space.
        if (!userBrefName.equals("NULL")) {
            userName.setText("مرحبا بك يا " + userBrefName);
        } else {
            userName.setVisibility(View.INVISIBLE);
            userImage.setVisibility(View.INVISIBLE);
        }
        // The avatar loads only when a stored image value other than "NULL" exists.
        if (!UserInfo.getUserImage(this).equals("NULL")) {
            Picasso.with(this).load(UserInfo.getUserImage(this)).into(userImage);
        }
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.replaceFragmentId(new ProfileFragment(), Constants.TYPE_PROFILE);
                MainActivity.this.drawer.closeDrawer(GravityCompat.START);
                MainActivity.this.disableDrawer();
            }
        });
        // Tapping the logo returns to the tabs by dropping every stacked fragment.
        findViewById(R.id.appLogo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.clearBackStack();
            }
        });
    }

    /**
     * Opens a fragment with an "itemId" argument, replacing the container content. Example: with
     * stack [Cart, Profile], calling this with a new ProfileFragment pops Profile, so the popped
     * flag is true and the new one is added, giving [Cart, Profile]; with a new CartFragment both
     * entries go and the stack ends as [Cart].
     */
    public void replaceFragmentId(Fragment fragment, int id) {
        String backStateName = fragment.getClass().getName();
        Bundle args = new Bundle();
        args.putInt("itemId", id);
        Log.d("cat_id_adapter", String.valueOf(id));
        fragment.setArguments(args);
        FragmentManager manager = getSupportFragmentManager();
        // This pops the entry named backStateName with every entry above it, and returns true if
        // anything was popped, so the new fragment and its arguments replace an earlier one.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // A fragment of the same class still attached off the back stack stays as it is.
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) != null) {
            Log.d("fragment_status", "else");
            return;
        }
        // replace removes whatever the container holds, and naming the entry after the class is
        // what lets a later popBackStackImmediate find it; commit runs asynchronously.
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.container, fragment, backStateName);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(backStateName);
        Log.d("fragment_status", "Not in back Stack");
        ft.commit();
    }

    /**
     * Like replaceFragmentId but also passes "canEdit", and adds instead of replacing, so the
     * previous fragment stays in the container underneath.
     */
    public void replaceFragmentIdB(Fragment fragment, int id, boolean canEdit) {
        String backStateName = fragment.getClass().getName();
        Bundle args = new Bundle();
        args.putInt("itemId", id);
        args.putBoolean("canEdit", canEdit);
        Log.d("cat_id_adapter", String.valueOf(id));
        fragment.setArguments(args);
        FragmentManager manager = getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) != null) {
            Log.d("fragment_status", "else");
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        // add leaves earlier fragments in place; popping this entry removes only the new one.
        ft.add(R.id.container, fragment, backStateName);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(backStateName);
        Log.d("fragment_status", "Not in back Stack");
        ft.commit();
    }

    /**
     * Like replaceFragmentId, plus a "from" argument of "start" for the opened fragment to read.
     */
    public void replaceIdName(Fragment fragment, int id) {
        String backStateName = fragment.getClass().getName();
        Bundle args = new Bundle();
        args.putInt("itemId", id);
        args.putString("from", "start");
        Log.d("cat_id_adapter", String.valueOf(id));
        fragment.setArguments(args);
        FragmentManager manager = getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) != null) {
            Log.d("fragment_status", "else");
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.container, fragment, backStateName);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(backStateName);
        Log.d("fragment_status", "Not in back Stack");
        ft.commit();
    }

    /**
     * Opens a fragment without arguments, using the same pop-or-skip rule as the other helpers and
     * a slide animation.
     */
    public void replaceFragment(Fragment fragment) {
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getSupportFragmentManager();
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) != null) {
            Log.d("fragment_status", "else");
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        // The same pair serves entering, exiting and the pop direction, so going back slides the
        // same way.
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.container, fragment, backStateName);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.addToBackStack(backStateName);
        Log.d("fragment_status", "Not in back Stack");
        ft.commit();
    }

    /**
     * Handles back in order: close an open drawer, else drop all stacked fragments, else return to
     * the first tab, else leave. Example: drawer open over a stacked Profile takes three presses
     * to reach the first tab (drawer, then stack, then tab) if another tab was selected.
     */
    @Override
    public void onBackPressed() {
        // A hidden toolbar means a full-screen fragment hid it, so restore it before handling back.
        if (this.toolbar.getVisibility() == View.GONE) {
            this.toolbar.setVisibility(View.VISIBLE);
            enableDrawer();
        }
        if (this.drawer.isDrawerOpen(GravityCompat.START)) {
            this.drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Clears the whole stack at once, not just the top entry.
            clearBackStack();
        } else if (this.bottomTabs.getSelectedTabPosition() != 0) {
            // Selecting tab 0 also moves the pager, through the tab listener set in onCreate.
            this.bottomTabs.getTabAt(0).select();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true marks the item as selected.
        this.drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Pops every back stack entry, since a null name with POP_BACK_STACK_INCLUSIVE clears all,
     * then restores the toolbar, app bar and drawer hidden by full-screen fragments.
     */
    public void clearBackStack() {
        // Unlike popBackStackImmediate, this pop is queued and runs after the current call
        // returns.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        enableDrawer();
        if (this.toolbar.getVisibility() == View.GONE) {
            this.toolbar.setVisibility(View.VISIBLE);
            this.mainBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only the login button for a "NULL" token, otherwise logout and profile.
     */
    private void setNavigationDrawer() {
        if (this.userToken.equals("NULL")) {
            this.loginBtn.setVisibility(View.VISIBLE);
            this.logoutBtn.setVisibility(View.GONE);
            this.profileBtn.setVisibility(View.GONE);
            return;
        }
        this.loginBtn.setVisibility(View.GONE);
        this.logoutBtn.setVisibility(View.VISIBLE);
        this.profileBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the user's notifications asynchronously; Retrofit on Android calls the callback on
     * the main thread, so it may touch views. A failure is ignored, leaving the badge and list as
     * they were.
     */
    private void getNotifications() {
        // Local to this call, so counts never carry over; only its size matters.
        final List<Integer> notRead = new ArrayList<>();
        Call<NotificationsResponse> call = RetrofitInstance.getMainCalls()
                .getUserNotifications(UserInfo.getUserToken(this));
        call.enqueue(new Callback<NotificationsResponse>() {
            @Override
            public void onResponse(Call<NotificationsResponse> call, Response<NotificationsResponse> response) {
                // Example: data with read values 0, 1, 0 adds two entries, so the badge shows "2".
                if (response.isSuccessful() && response.body().getStatus().equals(true)) {
                    // count the unread notifications for the badge
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        if (response.body().getData().get(i).getRead() == 0) {
                            notRead.add(1);
                        }
                    }
                    MainActivity.this.tvNotificationsCount.setText(String.valueOf(notRead.size()));
                    // Appends, so the list holds entries from every successful response; onCreate
                    // calls this once.
                    MainActivity.this.notificationModels.addAll(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<NotificationsResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Hides the toolbar and stops swipe-opening of the drawer.
     */
    private void disableDrawer() {
        // LOCKED_CLOSED keeps the drawer shut and blocks opening it by swipe.
        this.toolbar.setVisibility(View.GONE);
        this.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Shows the toolbar and re-enables the drawer.
     */
    private void enableDrawer() {
        this.toolbar.setVisibility(View.VISIBLE);
        this.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Returns true only if fine location is already granted; otherwise it starts a request whose
     * answer comes back later through the permission result callback, and returns false. onCreate
     * ignores the result.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, the request is sent only if the user taps the dialog's
            // positive button; dismissing the dialog sends none.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this).setMessage(R.string.text_location_permission).setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MainActivity.MY_PERMISSIONS_REQUEST_LOCATION);
                    }
                }).create().show();
                return false;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            return false;
        }
        return true;
    }
}
