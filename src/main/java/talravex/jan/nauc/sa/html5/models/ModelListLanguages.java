/*
 * Pairs a CategoryType with the fragment that lists languages of that category and with the
 * delimiter, icon and label views of its tab. The constructor sets only the fragment and the
 * category; the three views are null until their setters are called. Apart from the key type, it
 * has the same shape as ModelLanguageDetail.
 */
package talravex.jan.nauc.sa.html5.models;

import android.view.View;
import android.widget.ImageView;

import app.model.CategoryType;

import app.fragments.BaseDetailFragment;

import talravex.jan.nauc.sa.html5.views.CustomTextView;

public class ModelListLanguages
{
    private BaseDetailFragment baseFragment;
    private CategoryType categoryType;

    private View delimiter;
    private ImageView imgTab;
    private CustomTextView txtTab;

    public ModelListLanguages(BaseDetailFragment baseFragment, CategoryType categoryType) {
        this.baseFragment = baseFragment;
        this.categoryType = categoryType;
    }

    public BaseDetailFragment getBaseFragment() {
        return baseFragment;
    }

    public CategoryType getCategoryType() {
        return categoryType;
    }

    public View getDelimiter() {
        return delimiter;
    }

    public ImageView getImgTab() {
        return imgTab;
    }

    public CustomTextView getTxtTab() {
        return txtTab;
    }

    public void setBaseFragment(BaseDetailFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    public void setCategoryType(CategoryType categoryType) {
        this.categoryType = categoryType;
    }

    public void setDelimiter(View delimiter) {
        this.delimiter = delimiter;
    }

    public void setImgTab(ImageView imgTab) {
        this.imgTab = imgTab;
    }

    public void setTxtTab(CustomTextView txtTab) {
        this.txtTab = txtTab;
    }
}
