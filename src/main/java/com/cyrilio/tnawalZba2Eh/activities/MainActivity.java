package com.cyrilio.tnawalZba2Eh.activities;

import android.content.DialogInterface;
import android.content.Intent;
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
     * Request code passed to requestPermissions so the result can be matched to this request.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 154;
    private LinearLayout aboutBtn;
    private TabLayout bottomTabs;
    private DrawerLayout drawer;
    private KProgressHUD kProgressHUD;
    private LinearLayout loginBtn;
    private LinearLayout logoutBtn;
    private AppBarLayout mainBar;
    private List<NotificationsResponse.NotificationModel> notificationModels;
    private LinearLayout profileBtn;
    private LinearLayout shareBtn;
    private LinearLayout termsBtn;
    private Toolbar toolbar;
    private TextView tvCartCount;
    private TextView tvNotificationsCount;
    private CircleImageView userImage;
    private String userToken;

    /**
     * Loads the given URL into the drawer header's avatar.
     */
    public void updateUserImage(String userImageUrl) {
        Picasso.with(this).load(userImageUrl).into(this.userImage);
    }

    public List<NotificationsResponse.NotificationModel> getNotificationModels() {
        return this.notificationModels;
    }

    public TextView getTvNotificationsCount() {
        return this.tvNotificationsCount;
    }

    public void setTvNotificationsCount(TextView tvNotificationsCount) {
        this.tvNotificationsCount = tvNotificationsCount;
    }

    public AppBarLayout getMainBar() {
        return this.mainBar;
    }

    public KProgressHUD getkProgressHUD() {
        return this.kProgressHUD;
    }

    public TextView getTvCartCount() {
        return this.tvCartCount;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        final MainActivity mainActivity;
        mainActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar viewById = (Toolbar) findViewById(R.id.toolbar);
        mainActivity.toolbar = viewById;
        setSupportActionBar(mainActivity.toolbar);
        mainActivity.mainBar = (AppBarLayout) findViewById(R.id.barMain);
        RelativeLayout cartBtn = (RelativeLayout) findViewById(R.id.cartBtn);
        RelativeLayout notificationBtn = (RelativeLayout) findViewById(R.id.notificationBtn);
        cartBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                MainActivity.this.replaceFragment(new CartFragment());
            }
        });
        notificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Notifications open full-screen; back press or clearBackStack restores the
                // toolbar and drawer.
                MainActivity.this.replaceFragment(new NotificationsFragment());
                MainActivity.this.toolbar.setVisibility(8);
                MainActivity.this.disableDrawer();
            }
        });
        // Read once here; setNavigationDrawer relies on it, so this must precede that call. The
        // string "NULL" marks a logged-out user.
        mainActivity.userToken = UserInfo.getUserToken(getApplicationContext());
        Log.d("userName", UserInfo.getUserEmail(getApplicationContext()));
        KProgressHUD create = KProgressHUD.create(mainActivity);
        mainActivity.kProgressHUD = create;
        create.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(getString(R.string.please_wait)).setCancellable(false).setAnimationSpeed(1).setDimAmount(0.5f);
        mainActivity.bottomTabs = (TabLayout) findViewById(R.id.bottomTabs);
        mainActivity.tvCartCount = (TextView) findViewById(R.id.tvCartCount);
        mainActivity.tvNotificationsCount = (TextView) findViewById(R.id.notificationsCount);
        mainActivity.notificationModels = new ArrayList();
        // Cart badge is set once from the cart size at creation; other screens update it through
        // getTvCartCount.
        mainActivity.tvCartCount.setText(String.valueOf(CartList.getLIST().getOrderDetails().size()));
        MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        NonSwipeViewPager mViewPager = (NonSwipeViewPager) findViewById(R.id.mViewPager);
        mViewPager.setAdapter(mainPagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mainActivity.bottomTabs));
        // Keeps up to 4 pages on each side alive, so tab fragments are not destroyed when
        // switching tabs.
        mViewPager.setOffscreenPageLimit(4);
        // First listener moves the pager to the tapped tab; the next one only recolours icons.
        mainActivity.bottomTabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mainActivity.bottomTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabReselected(TabLayout.Tab tab) {
            }

            // Context.getColor(int) needs API 23, hence the annotation.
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
        DrawerLayout drawer2 = (DrawerLayout) findViewById(R.id.drawer_layout);
        mainActivity.drawer = drawer2;
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(mainActivity, drawer2, mainActivity.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer2.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        navigationView.setNavigationItemSelectedListener(mainActivity);
        mainActivity.loginBtn = (LinearLayout) findViewById(R.id.loginBtn);
        mainActivity.profileBtn = (LinearLayout) findViewById(R.id.profileBtn);
        mainActivity.aboutBtn = (LinearLayout) findViewById(R.id.aboutUsBtn);
        mainActivity.termsBtn = (LinearLayout) findViewById(R.id.termsBtn);
        mainActivity.logoutBtn = (LinearLayout) findViewById(R.id.logoutBtn);
        mainActivity.shareBtn = (LinearLayout) findViewById(R.id.shareBtn);
        checkLocationPermission();
        setNavigationDrawer();
        // The badge and list stay empty until the asynchronous call returns.
        getNotifications();
        mainActivity.loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SigningActivity.class);
                intent.putExtra("from", "main_activity");
                MainActivity.this.startActivity(intent);
                MainActivity.this.drawer.closeDrawer(8388611);
            }
        });
        mainActivity.profileBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                MainActivity.this.replaceFragmentId(new ProfileFragment(), 2);
                MainActivity.this.drawer.closeDrawer(8388611);
                MainActivity.this.disableDrawer();
            }
        });
        mainActivity.aboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                MainActivity.this.disableDrawer();
                // Same DataFragment class as the terms button, told apart only by itemId (2 here,
                // 1 there); both share one tag, so if either is already on the back stack the
                // other is not opened and the stack is popped instead.
                MainActivity.this.replaceFragmentId(new DataFragment(), 2);
                MainActivity.this.drawer.closeDrawer(8388611);
            }
        });
        mainActivity.shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction("android.intent.action.SEND");
                // Shares the app's store listing as plain text through the system share sheet.
                sendIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=com.cyrilio.tnawalZba2Eh");
                sendIntent.setType("text/plain");
                MainActivity.this.startActivity(sendIntent);
                MainActivity.this.drawer.closeDrawer(8388611);
            }
        });
        mainActivity.termsBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                MainActivity.this.disableDrawer();
                MainActivity.this.replaceFragmentId(new DataFragment(), 1);
                MainActivity.this.drawer.closeDrawer(8388611);
            }
        });
        mainActivity.logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Clears stored user data, then restarts this activity with its own intent so
                // onCreate reruns with the logged-out state.
                UserInfo.clearUserData(MainActivity.this);
                MainActivity.this.startActivity(MainActivity.this.getIntent());
                MainActivity.this.finish();
                MainActivity.this.drawer.closeDrawer(8388611);
            }
        });
        // The navigation header is index 0, the first header view.
        TextView userName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.userName);
        mainActivity.userImage = (CircleImageView) navigationView.getHeaderView(0).findViewById(R.id.imageView);
        String userBrefName = UserInfo.getUserName(this);
        // UserInfo returns "NULL" when no name is stored; the header then hides name and avatar (4
        // is View.INVISIBLE, keeping their space).
        if (!userBrefName.equals("NULL")) {
            userName.setText("مرحبا بك يا " + userBrefName);
        } else {
            userName.setVisibility(4);
            mainActivity.userImage.setVisibility(4);
        }
        if (!UserInfo.getUserImage(this).equals("NULL")) {
            Picasso.with(mainActivity).load(UserInfo.getUserImage(this)).into(mainActivity.userImage);
        }
        userName.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                MainActivity.this.replaceFragmentId(new ProfileFragment(), 2);
                MainActivity.this.drawer.closeDrawer(8388611);
                MainActivity.this.disableDrawer();
            }
        });
        findViewById(R.id.appLogo).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // The logo returns to the root screen by emptying the fragment back stack.
                MainActivity.this.clearBackStack();
            }
        });
    }

    /**
     * Opens the fragment with an "itemId" argument, tagged and back-stacked under its class name,
     * so one instance per class is tracked.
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
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.container, fragment, backStateName);
        // 4099 is FragmentTransaction.TRANSIT_FRAGMENT_FADE.
        ft.setTransition(4099);
        ft.addToBackStack(backStateName);
        Log.d("fragment_status", "Not in back Stack");
        ft.commit();
    }

    /**
     * Same as replaceFragmentId but adds "canEdit", and uses add rather than replace, so the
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
        // add rather than replace: the fragment below keeps its views.
        ft.add(R.id.container, fragment, backStateName);
        ft.setTransition(4099);
        ft.addToBackStack(backStateName);
        Log.d("fragment_status", "Not in back Stack");
        ft.commit();
    }

    /**
     * Same as replaceFragmentId but also passes "from" = "start".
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
        ft.setTransition(4099);
        ft.addToBackStack(backStateName);
        Log.d("fragment_status", "Not in back Stack");
        ft.commit();
    }

    /**
     * Opens the fragment with no arguments and slide animations, using the same class-name tag and
     * duplicate check.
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
        // Enter, exit, pop-enter and pop-exit animations; setTransition is still applied after.
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.container, fragment, backStateName);
        ft.setTransition(4099);
        ft.addToBackStack(backStateName);
        Log.d("fragment_status", "Not in back Stack");
        ft.commit();
    }

    /**
     * Priority: close an open drawer, then clear the whole fragment back stack at once, then go
     * back to the first tab, and only then leave the activity.
     */
    @Override
    public void onBackPressed() {
        // 8 is View.GONE; a hidden toolbar means a full-screen fragment hid it, so restore it
        // before handling back.
        if (this.toolbar.getVisibility() == 8) {
            this.toolbar.setVisibility(0);
            enableDrawer();
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // 8388611 is Gravity.START, the side the navigation drawer opens from.
        if (drawer.isDrawerOpen(8388611)) {
            drawer.closeDrawer(8388611);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            clearBackStack();
        } else if (this.bottomTabs.getSelectedTabPosition() != 0) {
            this.bottomTabs.getTabAt(0).select();
        } else {
            super.onBackPressed();
        }
    }

    @Override // com.google.android.material.navigation.NavigationView.OnNavigationItemSelectedListener
    public boolean onNavigationItemSelected(MenuItem item) {
        item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(8388611);
        return true;
    }

    /**
     * Pops every back stack entry, since a null name with flag 1 (POP_BACK_STACK_INCLUSIVE) clears
     * all, then restores the toolbar, app bar and drawer hidden by full-screen fragments.
     */
    public void clearBackStack() {
        getSupportFragmentManager().popBackStack((String) null, 1);
        enableDrawer();
        if (this.toolbar.getVisibility() == 8) {
            this.toolbar.setVisibility(0);
            this.mainBar.setVisibility(0);
        }
    }

    /**
     * Logged-out users see only login; logged-in users see logout and profile.
     */
    private void setNavigationDrawer() {
        if (this.userToken.equals("NULL")) {
            this.loginBtn.setVisibility(0);
            this.logoutBtn.setVisibility(8);
            this.profileBtn.setVisibility(8);
            return;
        }
        this.loginBtn.setVisibility(8);
        this.logoutBtn.setVisibility(0);
        this.profileBtn.setVisibility(0);
    }

    /**
     * Fetches the user's notifications and sets the badge to the unread count; on failure, or a
     * non-success status, both badge and list stay unchanged.
     */
    private void getNotifications() {
        final List<Integer> notRead = new ArrayList<>();
        Call<NotificationsResponse> call = RetrofitInstance.getMainCalls()
                .getUserNotifications(UserInfo.getUserToken(this));
        call.enqueue(new Callback<NotificationsResponse>() {
            @Override // retrofit2.Callback
            public void onResponse(Call<NotificationsResponse> call2, Response<NotificationsResponse> response) {
                if (response.isSuccessful() && response.body().getStatus().equals(true)) {
                    // count the unread notifications for the badge
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        if (response.body().getData().get(i).getRead() == 0) {
                            notRead.add(1);
                        }
                    }
                    MainActivity.this.tvNotificationsCount.setText(String.valueOf(notRead.size()));
                    // Appended, not replaced; getNotificationModels returns this same list.
                    MainActivity.this.notificationModels.addAll(response.body().getData());
                }
            }

            @Override // retrofit2.Callback
            public void onFailure(Call<NotificationsResponse> call2, Throwable t) {
            }
        });
    }

    /**
     * 8 hides the toolbar (GONE) and lock mode 1 (LOCK_MODE_LOCKED_CLOSED) stops swipe-opening of
     * the drawer.
     */
    private void disableDrawer() {
        this.toolbar.setVisibility(8);
        this.drawer.setDrawerLockMode(1);
    }

    /**
     * 0 makes the toolbar VISIBLE and lock mode 0 (LOCK_MODE_UNLOCKED) re-enables the drawer.
     */
    private void enableDrawer() {
        this.toolbar.setVisibility(0);
        this.drawer.setDrawerLockMode(0);
    }

    /**
     * Returns true only if fine location is already granted; otherwise a request is started and
     * false is returned at once, before the user answers.
     */
    public boolean checkLocationPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            // After an earlier denial, the reason is shown first and the request starts only when
            // the dialog's button is pressed.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                new AlertDialog.Builder(this).setMessage(R.string.text_location_permission).setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, MainActivity.MY_PERMISSIONS_REQUEST_LOCATION);
                    }
                }).create().show();
                return false;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, MY_PERMISSIONS_REQUEST_LOCATION);
            return false;
        }
        return true;
    }
}
