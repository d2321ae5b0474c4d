/*
 * Feeds a ViewPager with source code fragments that the caller adds in order, and titles each page
 * from a string resource filled with its one-based number. applyEditorSetting passes a new editor
 * setting to every fragment added so far.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.fragments.SourceCodeFragment;
import app.model.EditorSetting;
import talravex.jan.nauc.sa.html5.R;

public class SourceCodePagerAdapter extends FragmentPagerAdapter {

    // Data
    private final List<SourceCodeFragment> fragments;
    private final Context context;

    public SourceCodePagerAdapter(FragmentManager fm, Context context) {
        super(fm);

        this.fragments = new ArrayList<SourceCodeFragment>();

        this.context = context;
    }

    // Page count
    @Override
    public int getCount() {

        return fragments.size();
    }

    // Page title
    @Override
    public CharSequence getPageTitle(int position) {

        // The resource is a format string that takes the page number, so position 0 is titled as
        // page 1.
        return String.format(context.getResources().getString(R.string.tab_sourcecode), position + 1);
    }

    // Page fragment
    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    /**
     * Appends only; adding a fragment does not notify the pager.
     */
    public void addFragment(SourceCodeFragment fragment) {

        fragments.add(fragment);
    }

    public void applyEditorSetting(EditorSetting editorSetting) {

        if(!fragments.isEmpty()) {

            for(SourceCodeFragment fragment : fragments) {

                fragment.showCodeUpdate(editorSetting);
            }
        }
    }
}
