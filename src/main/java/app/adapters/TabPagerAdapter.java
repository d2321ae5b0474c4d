/*
 * Supplies a ViewPager with fragment pages and their titles, kept in two lists that share the same
 * index. addFragment appends to both lists at once, which keeps them the same length. getCount,
 * getItem and getPageTitle then read those lists by position. Nothing here calls
 * notifyDataSetChanged, so pages added after the pager has read the count are not picked up by
 * this code.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.fragments.BaseDetailFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<BaseDetailFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(final FragmentManager fragmentManager, final Context context) {
        super(fragmentManager);
        this.context = context;
    }

    // number of pages
    @Override
    public int getCount() {
        return fragments.size();
    }

    // title of the page
    @Override
    public CharSequence getPageTitle(final int pos) {
        return titles.get(pos);
    }

    // fragment of the page
    @Override
    public Fragment getItem(final int pos) {
        return fragments.get(pos);
    }

    /**
     * The title is resolved to a string when the page is added, so it does not follow a later
     * change of resources.
     */
    public void addFragment(final BaseDetailFragment fragment, final int titleResId) {
        fragments.add(fragment);
        titles.add(context.getResources().getString(titleResId));
    }
}
