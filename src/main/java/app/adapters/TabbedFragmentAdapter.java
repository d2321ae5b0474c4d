/*
 * Holds LanguagesFragment pages and their titles in two lists filled together by addTab, which
 * resolves each title from the CategoryType's string resource. Count, page and title read both
 * lists by the same position, so tabs appear in the order they were added; addTab does not call
 * notifyDataSetChanged.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.fragments.LanguagesFragment;
import app.model.CategoryType;

/**
 * Tabs adapter
 */
public class TabbedFragmentAdapter extends FragmentPagerAdapter {

    private final List<LanguagesFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final Context context;



    public TabbedFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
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



    public void addTab(LanguagesFragment fragment, CategoryType category) {
        fragments.add(fragment);
        titles.add(context.getResources().getString(category.getTextId()));
    }

}
