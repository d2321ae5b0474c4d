/*
 * Pairs one language detail tab kind, a LanguageTab, with the fragment that shows it and the three
 * views that draw the tab: a delimiter, an icon and a label. The constructor sets only the
 * fragment and the tab kind. The views stay null until their setters run, so any code that reads
 * them needs the setters called first.
 */
package talravex.jan.nauc.sa.html5.models;

import android.view.View;
import android.widget.ImageView;

import app.model.LanguageTab;

import app.fragments.BaseDetailFragment;

import talravex.jan.nauc.sa.html5.views.CustomTextView;

public class ModelLanguageDetail
{
    private BaseDetailFragment baseFragment;
    private LanguageTab languageDetailType;

    private View delimiter;
    private ImageView imgTab;
    private CustomTextView txtTab;

    public ModelLanguageDetail(BaseDetailFragment baseFragment, LanguageTab languageDetailType) {
        this.baseFragment = baseFragment;
        this.languageDetailType = languageDetailType;
    }

    public BaseDetailFragment getBaseFragment() {
        return baseFragment;
    }

    public View getDelimiter() {
        return delimiter;
    }

    public ImageView getImgTab() {
        return imgTab;
    }

    public LanguageTab getLanguageDetailType() {
        return languageDetailType;
    }

    public CustomTextView getTxtTab() {
        return txtTab;
    }

    public void setBaseFragment(BaseDetailFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public void setDelimiter(View delimiter) {
        this.delimiter = delimiter;
    }

    public void setImgTab(ImageView imgTab) {
        this.imgTab = imgTab;
    }

    public void setLanguageDetailType(LanguageTab languageDetailType) {
        this.languageDetailType = languageDetailType;
    }

    public void setTxtTab(CustomTextView txtTab) {
        this.txtTab = txtTab;
    }
}
