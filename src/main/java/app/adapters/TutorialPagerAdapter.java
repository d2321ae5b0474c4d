/*
 * Feeds a view pager with TutorialDetailFragment pages, one per fragment added through
 * addFragment, in insertion order. Each page title is a string resource formatted with the 1-based
 * page number, and refreshFragment asks the fragment at one position to update its counters.
 */
package app.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.fragments.TutorialDetailFragment;
import talravex.jan.nauc.sa.html5.R;

public class TutorialPagerAdapter extends FragmentPagerAdapter {
	private final List<TutorialDetailFragment> fragmentList = new ArrayList<>();
	private final Context context;

	public TutorialPagerAdapter(FragmentManager fragmentManager, Context context) {
		super(fragmentManager);
		this.context = context;
	}

	@Override public int getCount() {
		return fragmentList.size();
	}

	@Override public CharSequence getPageTitle(int position) {
		// Page numbers are 1-based, so position 0 formats the title with 1.
		return String.format(context.getResources().getString(R.string.tab_tutorial), position + 1);
	}

	@Override public Fragment getItem(int fragmentPosition) {
		return fragmentList.get(fragmentPosition);
	}

	/**
	 * The page count grows only through this call, and pages keep the order they were added in.
	 */
	public void addFragment(TutorialDetailFragment fragment) {
		fragmentList.add(fragment);
	}

	public void refreshFragment(int currentPosition) {
		// Positions at or beyond the list size are ignored instead of throwing.
		if (currentPosition < fragmentList.size() && fragmentList.get(currentPosition) != null) {
			fragmentList.get(currentPosition).updateCounters();
		}
	}
}
