/*
 * Hosts the Internet Filtering screen as three tabs for URL, IP and port filtering, shown in a
 * ViewPager that is linked to a TabLayout. onViewCreated sets the toolbar title and builds the
 * pager after the views are found.
 */
package com.fendarel.dlink.filtering;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendarel.dlink.HomeActivity;
import com.fendarel.dlink.R;
import com.fendarel.dlink.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class ParentalControlFragment extends Fragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    List<Fragment> fragments;
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_internet_filtering, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tabLayoutPrentalControl);
        viewPager = view.findViewById(R.id.viewPagerParentalControl);

        ((HomeActivity) getActivity()).setToolbarTitle("Internet Filtering");

        fragments = new ArrayList<>();
        fragments.add(new UrlFilteringFragment());
        fragments.add(new IpFilteringFragment());
        fragments.add(new PortFilteringFragment());

        // Tab titles come from the string array by position, so its order must match the fragments
        // list. The child fragment manager is used because the tabs are nested in this fragment.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, getActivity().getResources().getStringArray(R.array.prental_control_tab)));
        tabLayout.setupWithViewPager(viewPager);


    }

}
