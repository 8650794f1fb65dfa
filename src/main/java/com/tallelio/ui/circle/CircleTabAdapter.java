/*
 * Pages a list of CircleTabFragment tabs through a FragmentStatePagerAdapter. setFragments swaps
 * the list, records index and refreshes. getItemPosition then tells the pager whether existing
 * pages stay (index "") or are all rebuilt.
 */
package com.tallelio.ui.circle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CircleTabAdapter extends FragmentStatePagerAdapter {
    private List<CircleTabFragment> fragmentList;
    String index;
    FragmentManager fm;
    public CircleTabAdapter(FragmentManager fm) {
        super(fm);
    }

    public CircleTabAdapter(FragmentManager fm,
            List<CircleTabFragment> fragmentList) {
        super(fm);
        this.fragmentList=fragmentList;
        this.fm=fm;
    }
    /**
     * Replaces the list without notifying the pager and leaves index untouched.
     */
    public void setDate(List<CircleTabFragment> fragmentList1){
        fragmentList=fragmentList1;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }
    @Override
    public int getCount() {
        return fragmentList.size();
    }
    public void setFragments(ArrayList<CircleTabFragment> fragments, String index){
        this.fragmentList=fragments;
        this.index=index;
        notifyDataSetChanged();
    }
    @Override
    public int getItemPosition(Object object) {
        // -1 is POSITION_UNCHANGED and -2 is POSITION_NONE, so any non-empty index makes the pager
        // drop and recreate every page after notifyDataSetChanged. index is only set by
        // setFragments, so that must have run first.
        return index.equals("")?-1:-2;
    }



}
