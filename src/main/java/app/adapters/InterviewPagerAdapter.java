/*
 * Pages of InterviewDetailFragment, added in order by addFragment, with titles made by formatting
 * the tab_interview string with a 1-based page number, so position 0 is titled with 1.
 * reloadFragment asks an existing page to refresh its counts and ignores positions at or past the
 * end.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.fragments.InterviewDetailFragment;
import talravex.jan.nauc.sa.html5.R;

public class InterviewPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<InterviewDetailFragment> fragments = new ArrayList<>();



    public InterviewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }



    @Override
    public int getCount() {
        return fragments.size();
    }



    @Override
    public CharSequence getPageTitle(int position) {
        return String.format(context.getResources().getString(R.string.tab_interview), position + 1);
    }



    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }



    public void addFragment(InterviewDetailFragment fragment) {
        fragments.add(fragment);
    }



    public void reloadFragment(int position) {
        // Checking the size first keeps a position beyond the added pages from throwing.
        if (position < fragments.size() && fragments.get(position) != null) {
            fragments.get(position).refreshCounts();
        }
    }

}
