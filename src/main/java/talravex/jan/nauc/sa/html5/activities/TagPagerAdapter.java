/*
 * Supplies a ViewPager with two pages built from the fields of a TagDetailActivity: position 0
 * inflates the description page and any other position the example page. Each page writes the
 * views it finds back into activity fields, so activity methods that use those fields act on the
 * page built most recently. Pages go into the container directly and are removed again in
 * destroyItem.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.views.EditTextSourceCode;

/**
 * The two pages of a tag: its description with browser support, and its example as code and as
 * the page it makes. The views found are kept in the activity's fields.
 */
class TagPagerAdapter extends PagerAdapter {
    final TagDetailActivity activity;

    TagPagerAdapter(TagDetailActivity tagDetailActivity) {
        activity = tagDetailActivity;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getResources().getString(position == 0 ? R.string.tag_tab_description : R.string.tag_tab_example);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison matches each page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View page;
        if (position == 0) {
            page = inflater.inflate(R.layout.page_tag_description, container, false);
            activity.titleView = page.findViewById(R.id.txtTitle);
            activity.subtitleView = page.findViewById(R.id.txtSubtitle);
            activity.browserLayout = page.findViewById(R.id.ltBrowsers);
            activity.contentView = page.findViewById(R.id.txtContent);
            activity.imageView = page.findViewById(R.id.img);

            // For example, with isNew 1 and inUse 0 the subtitle has three lines:
            // shortDescription, the new mark and the not-in-use mark. Any other flag values add
            // nothing.
            String subtitle = activity.shortDescription;
            if (activity.isNew == 1) {
                subtitle += "\n" + activity.getResources().getString(R.string.tag_new);
            }
            if (activity.inUse == 0) {
                subtitle += "\n" + activity.getResources().getString(R.string.tag_not_in_use);
            }
            activity.titleView.setText(activity.attribute);
            activity.subtitleView.setText(subtitle);
            ((TextView) activity.contentView).setText(activity.description);
            if (activity.hasImage == 1) {
                // the picture of a tag is the drawable named by its normalized text, e.g. "h1h6"
                activity.imageView.setImageResource(activity.getResources().getIdentifier(activity.normalizedAttribute, "drawable", activity.getPackageName()));
            } else {
                // Without an image the view is taken out of the layout rather than left as an
                // empty gap.
                activity.imageView.setVisibility(View.GONE);
            }
            // Runs only after the fields above point at this page's views.
            activity.updateBrowserIcons();
        } else {
            page = inflater.inflate(R.layout.page_tag_example, container, false);
            // on a large screen the code and the page it makes stand side by side
            ((LinearLayout) page).setOrientation(activity.isLargeScreen() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            activity.sourceEditor = page.findViewById(R.id.sourceEditor);
            activity.webView = page.findViewById(R.id.webview);
            // The editor only shows the code, read-only and highlighted as html.
            activity.sourceEditor.setEditable(false);
            activity.sourceEditor.setBackgroundColor(activity.sourceEditor.getBackgroundColor());
            activity.sourceEditor.setSyntax("html", false);
            activity.sourceEditor.setText(activity.code);
            // The same code string is rendered as a page in the WebView, as UTF-8 HTML with no
            // base URL, so the code can be read beside what it produces.
            activity.webView.loadDataWithBaseURL(null, activity.code, "text/html", "utf-8", null);
        }
        // The page must be added to the container before it is returned, and destroyItem removes
        // that same view.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
