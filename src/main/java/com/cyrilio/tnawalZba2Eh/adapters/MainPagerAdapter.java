/*
 * Supplies the main screen's four pages to a ViewPager and creates a new fragment for each
 * position it is asked for. getCount caps the positions at four, so the switch sees 0 to 3.
 */
package com.cyrilio.tnawalZba2Eh.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyrilio.tnawalZba2Eh.fragments.ContactUsFragment;
import com.cyrilio.tnawalZba2Eh.fragments.HomeFragment;
import com.cyrilio.tnawalZba2Eh.fragments.MyOrdersFragment;
import com.cyrilio.tnawalZba2Eh.fragments.OurAccountsFragment;

/**
 * The four bottom-tab pages of MainActivity, in tab order.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        // With this behavior only the page on screen reaches the resumed state; the other pages
        // stop at started, so their onResume runs only when they are shown.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new HomeFragment();
            case 1:
                return new MyOrdersFragment();
            case 2:
                return new OurAccountsFragment();
            default:
                // Position 3, and any other value outside 0 to 2, falls through to the contact
                // page.
                return new ContactUsFragment();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
