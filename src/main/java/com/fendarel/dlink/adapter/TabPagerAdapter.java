/*
 * Feeds a ViewPager with fragments from a fixed list, by index, with optional tab titles.
 */
package com.fendarel.dlink.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments;

    String[] titles;

    public TabPagerAdapter(FragmentManager manager, List<Fragment> fragments){
        super(manager);
        this.fragments = fragments;
    }

    public TabPagerAdapter(FragmentManager manager, List<Fragment> fragments, String[] titles){
        super(manager);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The page count is the size of fragments, so titles needs at least that many entries.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position){
      // Needs the three-argument constructor: with the two-argument one titles stays null and this
      // throws.
      return  titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
