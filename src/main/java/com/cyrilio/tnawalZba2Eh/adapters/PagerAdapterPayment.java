/*
 * Feeds the payment screen's two pages to a ViewPager, choosing each page by comparing its
 * position with MainActivity.BANK_PAY.
 */
package com.cyrilio.tnawalZba2Eh.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.fragments.CashOnDeliveryFragment;
import com.cyrilio.tnawalZba2Eh.fragments.EPaymentFragment;

/**
 * The two payment tabs: cash on delivery and bank transfer.
 */
public class PagerAdapterPayment extends FragmentPagerAdapter {

    public PagerAdapterPayment(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than BANK_PAY yields the cash-on-delivery page, so the two tabs
        // differ only while BANK_PAY is 0 or 1.
        if (position == MainActivity.BANK_PAY) {
            return new EPaymentFragment();
        }
        return new CashOnDeliveryFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
