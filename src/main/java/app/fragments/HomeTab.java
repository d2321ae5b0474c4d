/*
 * Shows a language's summary: name, short description, icon, a website link, a sentence listing
 * which kinds of content exist, and any extra URLs. onCreateView reads the language first, because
 * bindViews already chooses the website label from its category. It then wires the website click
 * and fills the views in bindLanguage. Clicking a link logs an analytics event and opens the URL
 * through the base fragment. Nothing loads in the background; every value comes from the language
 * repository when the view is created.
 */
package app.fragments;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ActionEvent;
import app.model.CategoryType;
import app.util.FirebaseAnalyticsHelper;

import java.util.Locale;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.TabHomeListener;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;

public class HomeTab extends BaseDetailFragment implements View.OnClickListener {

    /**
     * Only the language id is stored in the arguments; readLanguageArgument looks the language up
     * again from the repository.
     */
    public static HomeTab newInstance(ModelLanguage language) {
        Bundle args = new Bundle();
        args.putInt("ARG_LANGUAGE_ID", language.getId());

        HomeTab fragment = new HomeTab();
        fragment.setArguments(args);

        return fragment;
    }

    private int languageId;
    private ModelLanguage language;

    private TabHomeListener listener;

    private ImageView iconView;
    private TextView nameView;
    private TextView websiteView;
    private TextView descView;
    private TextView dataTypesView;
    private LinearLayout otherUrlsLayout;

    /**
     * Each extra link is a row inflated from include_other_url without a parent and appended to
     * otherUrlsLayout. The underline span covers the whole text, so the row reads as a link.
     */
    private void addOtherUrlView(String text, String url) {
        View rowView = getActivity().getLayoutInflater().inflate(R.layout.include_other_url, null);

        TextView txtUrl = rowView.findViewById(R.id.txtUrl);
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        txtUrl.setText(spannableString);
        txtUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_LanguageUrl);
                // url is captured by the click listener, so each row opens its own address.
                openUrl(url);
            }
        });

        otherUrlsLayout.addView(rowView);
    }

    private void bindViews() {
        this.otherUrlsLayout = rootView.findViewById(R.id.ltOtherUrls);
        this.iconView = rootView.findViewById(R.id.imgIcon);
        this.nameView = rootView.findViewById(R.id.txtName);
        this.websiteView = rootView.findViewById(R.id.txtWebsite);
        this.descView = rootView.findViewById(R.id.txtDesc);
        this.dataTypesView = rootView.findViewById(R.id.txtDataTypes);

        // The label depends on the category: Language, Database and Sap each have their own
        // string, every other category shares home_url_other, and a missing language falls back to
        // home_url.
        SpannableString websiteUrl;
        if (language != null) {
            if (language.getCategoryTypeEnum() == CategoryType.Language) {
                websiteUrl = new SpannableString(getActivity().getResources().getString(R.string.home_url_language));
            }
            else if (language.getCategoryTypeEnum() == CategoryType.Database) {
                websiteUrl = new SpannableString(getActivity().getResources().getString(R.string.home_url_database));
            }
            else if (language.getCategoryTypeEnum() == CategoryType.Sap) {
                websiteUrl = new SpannableString(getActivity().getResources().getString(R.string.home_url_sap));
            }
            else {
                websiteUrl = new SpannableString(getActivity().getResources().getString(R.string.home_url_other));
            }
        }
        else {
            websiteUrl = new SpannableString(getActivity().getResources().getString(R.string.home_url));
        }
        // The underline is applied after the choice, so every branch gets it.
        websiteUrl.setSpan(new UnderlineSpan(), 0, websiteUrl.length(), 0);
        this.websiteView.setText(websiteUrl);
    }

    private void readLanguageArgument() {
        // A missing argument gives -1; language then stays null, and bindLanguage leaves the views
        // as inflated.
        languageId = getArguments().getInt("ARG_LANGUAGE_ID", -1);

        if (languageId != -1) {
            language = this.dataProvider.getLanguageRepository().getLanguageById(languageId);
        }
    }

    private void bindLanguage() {
        if (this.language != null) {
            this.nameView.setText(this.language.getName());
            this.descView.setText(this.language.getDescShort());

            // The link is hidden when the language has no website, and the data-types sentence
            // then omits the website entry as well.
            this.websiteView.setVisibility(this.language.hasWebsite() ? View.VISIBLE : View.GONE);

            this.language.setImage(this.getActivity(), this.iconView);

            bindDataTypes();

            // Without other URLs, the layout keeps the visibility set in the layout file.
            if (this.language.hasOtherUrls()) {
                this.otherUrlsLayout.setVisibility(View.VISIBLE);

                String[] otherUrls = this.language.getOtherUrlsAsArray();
                for (String url : otherUrls) {
                    // The URL doubles as the visible text. Each onCreateView inflates a fresh
                    // layout, so rows do not pile up when the view is recreated.
                    addOtherUrlView(url, url);
                }
            }


        }
    }

    /**
     * Builds a comma-separated list of the available content kinds in a fixed order (website,
     * tutorials, documentations, source codes, interviews) and passes it as the single argument of
     * the home_datatypes template. Example: with no website but with tutorials and interviews, the
     * result is the tutorials string, ", ", then the interviews string. The separator is added
     * only after an earlier entry, so there is never a leading comma.
     */
    private void bindDataTypes() {
        String template = getActivity().getResources().getString(R.string.home_datatypes);

        StringBuilder sbDataTypes = new StringBuilder();

        if (this.language.hasWebsite()) {
            sbDataTypes.append(getActivity().getResources().getString(R.string.home_website));
        }

        if (this.language.hasTutorials()) {
            if (sbDataTypes.length() > 0) sbDataTypes.append(", ");
            sbDataTypes.append(getActivity().getResources().getString(R.string.home_datatype_tutorials));
        }

        if (this.language.hasDocumentations()) {
            if (sbDataTypes.length() > 0) sbDataTypes.append(", ");
            sbDataTypes.append(getActivity().getResources().getString(R.string.home_datatype_documentations));
        }

        if (this.language.hasSourceCodes()) {
            if (sbDataTypes.length() > 0) sbDataTypes.append(", ");
            sbDataTypes.append(getActivity().getResources().getString(R.string.home_datatype_sourcecodes));
        }

        if (this.language.hasInterviews()) {
            if (sbDataTypes.length() > 0) sbDataTypes.append(", ");
            sbDataTypes.append(getActivity().getResources().getString(R.string.home_datatype_interviews));
        }

        // When no kind is present, the template receives an empty string.
        this.dataTypesView.setText(String.format(Locale.getDefault(), template, sbDataTypes.toString()));
    }

    private void setupListeners() {
        websiteView.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_language_tab_home, container, false);

        // This must come before bindViews, which reads language to pick the website label.
        readLanguageArgument();

        bindViews();
        setupListeners();
        bindLanguage();

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The language check covers a missing argument, where there is no website to open.
        if (view.getId() == R.id.txtWebsite && language != null) {
            FirebaseAnalyticsHelper.logEvent(getActivity(), ActionEvent.Action_LanguageUrl);
            openUrl(language.getWebsite());
        }
    }

    public void setTabHomeListener(TabHomeListener listener) {
        this.listener = listener;
    }
}
