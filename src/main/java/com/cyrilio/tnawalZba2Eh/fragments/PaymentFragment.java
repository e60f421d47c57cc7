/*
 * Hosts the payment screens as tabs. A PagerAdapterPayment drives a NonSwipeViewPager, and the
 * pager and the TabLayout are linked in both directions, so selecting a tab changes the page and a
 * page change updates the selected tab.
 */
package com.cyrilio.tnawalZba2Eh.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyrilio.tnawalZba2Eh.R;
import com.cyrilio.tnawalZba2Eh.activities.MainActivity;
import com.cyrilio.tnawalZba2Eh.adapters.PagerAdapterPayment;
import com.cyrilio.tnawalZba2Eh.helper.NonSwipeViewPager;
import com.google.android.material.tabs.TabLayout;

public class PaymentFragment extends Fragment {
    private MainActivity paretActivity;

    public PaymentFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        paretActivity = (MainActivity) getActivity();
        final TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        PagerAdapterPayment adapterPayment = new PagerAdapterPayment(getChildFragmentManager());
        NonSwipeViewPager nonSwipeViewPager = view.findViewById(R.id.paymentView);

        nonSwipeViewPager.setAdapter(adapterPayment);
        // Page changes update the tab indicator.
        nonSwipeViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // recreate them.
        nonSwipeViewPager.setOffscreenPageLimit(2);
        // Tab selection moves the pager; this is how the user changes pages.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(nonSwipeViewPager));

        return view;
    }

}
