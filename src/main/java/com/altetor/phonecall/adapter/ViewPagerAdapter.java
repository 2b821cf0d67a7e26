/*
 * Supplies four pages to a ViewPager through FragmentPagerAdapter: a FragmentImg page, two
 * FragmentCarmera pages and a FragmentVideo page. Their titles are Tab-1, Tab-2 and Tab-3, with
 * pages 2 and 3 sharing Tab-3.
 */
package com.altetor.phonecall.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.altetor.phonecall.activity.fragment.FragmentCarmera;
import com.altetor.phonecall.activity.fragment.FragmentImg;
import com.altetor.phonecall.activity.fragment.FragmentVideo;

public class ViewPagerAdapter extends FragmentPagerAdapter {


    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Creates a new fragment for each position the pager asks for; positions 1 and 2 each get
     * their own FragmentCarmera. Any position outside 0 to 3 returns null, and getCount keeps such
     * positions from being requested.
     */
    @Override
    public Fragment getItem(int position) {
        if(position == 0)
        {
            return new FragmentImg();
        }
        else if(position == 1)
        {
            return new FragmentCarmera();
        }
        else if(position == 2)
        {
            return new FragmentCarmera();
        }
        else if(position == 3)
        {
            return new FragmentVideo();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Must match the positions that getItem and getPageTitle handle.
        return 4;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        if(position == 0)
        {
            return "Tab-1";
        }
        else if(position == 1)
        {
            return "Tab-2";
        }
        else if(position == 2 ||position == 3)
        {
            return "Tab-3";
        }
        return null;
    }
}
