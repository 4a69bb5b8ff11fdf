/*
 * Serves a list of BaseFragment pages to a FragmentPagerAdapter by position; the list can be
 * swapped later through setFragments.
 */
package com.ixrenia.notebook.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixrenia.notebook.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MainFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments = new ArrayList<>();

    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Swaps the list reference and asks the pager to refresh its page count.
     */
    public void setFragments(List<BaseFragment> fragmentList) {
        this.fragments = fragmentList;
        notifyDataSetChanged();
    }

    public MainFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside the list return null instead of throwing.
        if (position >= 0 && position < fragments.size()) {
            Fragment fragment = fragments.get(position);
            return fragment;
        }
        return null;
    }
}
