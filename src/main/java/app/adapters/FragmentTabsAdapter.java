/*
 * Holds the pages of a tabbed pager and their titles in two lists filled together by addTab, which
 * turns each LanguageTab into a title through its string resource. Count, page and title all index
 * these lists by the same position, so tabs appear in the order they were added; addTab itself
 * never calls notifyDataSetChanged.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.model.LanguageTab;

/**
 * Tabs adapter
 */
public class FragmentTabsAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final Context context;




    public FragmentTabsAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.context = context;
    }



    @Override
    public int getCount() {
        return fragments.size();
    }



    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }



    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }



    public void addTab(Fragment fragment, LanguageTab tab) {
        fragments.add(fragment);
        titles.add(context.getResources().getString(tab.getTextId()));
    }

}
