/*
 * Supplies a fixed list of fragments and tab titles to a ViewPager through FragmentPagerAdapter,
 * pairing each position with the fragment and the title at the same index.
 */
package com.lantanor.mall.adapter.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melrovel.library.fragment.BaseFragment;
import com.melrovel.library.util.ListUtils;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;
    private String[] titles;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only delegates to the default behaviour.
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return ListUtils.getListSize(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        // A null list yields a null fragment instead of an exception.
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read at the same position, so the array needs at least as many entries as the
        // fragment list; a null array gives an empty title.
        return titles != null ? titles[position] : "";
    }
}
