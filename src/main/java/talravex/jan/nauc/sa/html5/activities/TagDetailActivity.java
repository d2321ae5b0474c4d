/*
 * Shows the detail of one tag, looked up by the "_id" intent extra, in a toolbar plus a tabbed
 * ViewPager. onCreate applies the app language and inflates the layout. loadTag then opens the
 * language-specific tags table, copies the columns it needs into fields (browser support flags,
 * texts, example code) and closes the database. The toolbar and pager are built only after
 * loadTag, since the title is the tag's attribute text and the copy and share actions use code.
 * When the tag counter is a multiple of fifteen, onCreate also adds 100 coins to the session.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

import app.util.StringUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.database.DatabaseHelper;
import talravex.jan.nauc.sa.html5.utils.Analytics;
import talravex.jan.nauc.sa.html5.views.EditTextSourceCode;

public class TagDetailActivity extends BaseActivity {

    private DatabaseHelper database;
    private Cursor cursor;
    //layout
    TextView titleView;
    TextView subtitleView;
    View browserLayout;
    View contentView;


    //values
    String code;
    String shortDescription;
    String attribute;
    String description;
    String normalizedAttribute;
    EditTextSourceCode sourceEditor;
    ImageView imageView;
    WebView webView;
    private TabLayout tabLayout;
    /**
     * Browser support flags parsed from the row; updateBrowserIcons treats 1 as supported and any
     * other number as not supported.
     */
    private int internetExplorerSupport;
    private int firefoxSupport;
    private int operaSupport;
    private int chromeSupport;
    private int safariSupport;
    /**
     * Flags from the "novy", "pouziva_sa" and "obrazok" columns; normalizedAttribute is computed
     * only when hasImage equals 1.
     */
    int isNew;
    int inUse;
    int hasImage;
    private int tagId;
    private int tagCounter;
    /**
     * Re-serialises text through Jsoup's XML parser and returns Jsoup's rendering of the parsed
     * nodes; if parsing throws, the input string is returned unchanged.
     */
    public static String formatXml(String xml) {
        try {
            Document doc = Jsoup.parse(xml, "", Parser.xmlParser());
            return doc.toString();
        } catch (Exception ex) {
            return xml;
        }

    }
    boolean firstTime = true;

    private void initTabLayout() {
        tabLayout = findViewById(R.id.ltTab);
    }

    private void readIntent() {
        Intent i = getIntent();
        // The default 0000 is the integer 0, used as the tag id when the extra is missing.
        tagId = i.getIntExtra("_id", 0000);
        // Defaults to 1, which is not a multiple of 15, so a missing counter never awards coins in
        // onCreate.
        tagCounter = i.getIntExtra("tagCounter",1);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.myToolbar);
        toolbar.setTitle(attribute);
        toolbar.inflateMenu(R.menu.menu_tag_detail);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setTitleTextColor(Color.WHITE);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_settings) {
                    Intent i = new Intent(TagDetailActivity.this, SettingsActivity.class);
                    startActivity(i);

                } else if (item.getItemId() == R.id.action_copy) {
                    // Puts the example code loaded by loadTag on the clipboard, replacing its
                    // content, then confirms with a toast.
                    android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setText(code);
                    showToastText(getResources().getString(R.string.toast_zdrojovy));

                } else if (item.getItemId() == R.id.action_share) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "");
                    // The shared text is the greeting string, the attribute, a newline, the
                    // example label and the code, all values set by loadTag.
                    share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.zdielanie_ahoj) + attribute + "\n" + getResources().getString(R.string.zdielanie_priklad) + code);
                    startActivity(Intent.createChooser(share, getResources().getString(R.string.shareType)));
                } else if (item.getItemId() == android.R.id.home) {
                    finish();
                }
                // Every menu click is reported as handled, including ids that no branch matches.
                return true;
            }
        });
    }

    private void loadTag() {
        // These are the same static fields that ListviewActivity also sets; both are assigned
        // before the helper is built, so that it opens this language's tags table.
        DatabaseHelper.databaseName = getResources().getString(R.string.nazov_databazy) + preferences.getString("appLangInt", "en") + ".sqlite";
        DatabaseHelper.tableName = getResources().getString(R.string.databaza_tagy);

        database = new DatabaseHelper(getApplicationContext());
        database.createDatabase();
        database.openDatabase();
        // The cursor is read at once without moveToFirst, so this code depends on getTagById
        // returning it already positioned on the matching row.
        cursor = database.getTagById(tagId);

        // Integer.parseInt throws NumberFormatException if a column holds null or non-numeric
        // text, and loadTag does not catch it.
        internetExplorerSupport = Integer.parseInt(cursor.getString(cursor.getColumnIndex("internet_explorer")));
        firefoxSupport = Integer.parseInt(cursor.getString(cursor.getColumnIndex("firefox")));
        operaSupport = Integer.parseInt(cursor.getString(cursor.getColumnIndex("opera")));
        chromeSupport = Integer.parseInt(cursor.getString(cursor.getColumnIndex("chrome")));
        safariSupport = Integer.parseInt(cursor.getString(cursor.getColumnIndex("safari")));
        isNew = Integer.parseInt(cursor.getString(cursor.getColumnIndex("novy")));
        inUse = Integer.parseInt(cursor.getString(cursor.getColumnIndex("pouziva_sa")));
        hasImage = Integer.parseInt(cursor.getString(cursor.getColumnIndex("obrazok")));
        attribute = cursor.getString(cursor.getColumnIndex("atribut"));
        shortDescription = cursor.getString(cursor.getColumnIndex("kratky_popis"));
        String attributesText = "";
        // If reading the "atributy" column throws, the description gets no attributes suffix
        // instead of failing.
        try {
            attributesText = "\n\n" + getResources().getString(R.string.atributy) + cursor.getString(cursor.getColumnIndex("atributy"));
        } catch (Exception e) {
            attributesText = "";
        }

        description = cursor.getString(cursor.getColumnIndex("popis")) + attributesText;
        if (hasImage == 1) {
            // Builds a lowercase key with angle brackets, the word "až" and all whitespace
            // removed; for example "<h1> až <h6>" becomes "h1h6". It stays null when hasImage is
            // not 1.
            normalizedAttribute = attribute.replace("<", "");
            normalizedAttribute = normalizedAttribute.replace(">", "");
            normalizedAttribute = normalizedAttribute.replace("až", "");
            normalizedAttribute = normalizedAttribute.replaceAll("\\s", "");
            normalizedAttribute = normalizedAttribute.toLowerCase(Locale.getDefault());
        }
        code = cursor.getString(cursor.getColumnIndex("kod"));
        // The database is closed once every value has been copied into fields; the cursor field is
        // not read again in this class.
        database.close();
    }

    private void setupViewPager() {
        // tabLayout must already have been found by initTabLayout, because setupWithViewPager is
        // called on it here.
        TagPagerAdapter tagPagerAdapter = new TagPagerAdapter(TagDetailActivity.this);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(tagPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Switches the resources to the app language when one is set (as Menu_Fragments does).
     */
    private void applyLocale() {
        // Runs before setContentView in onCreate, so the layout is inflated with the chosen
        // locale's resources; an empty language leaves the current configuration in place.
        String language = session.getAppLanguage();
        if (!StringUtils.isEmpty(language)) {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    public boolean isLargeScreen() {

        // Masking screenLayout keeps only the size bits; LARGE and XLARGE pass the comparison,
        // while SMALL and NORMAL do not.
        final int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void updateBrowserIcons() {
        final ImageView internetExplorer = browserLayout.findViewById(R.id.internetExplorer);
        final ImageView firefox = browserLayout.findViewById(R.id.firefox);
        final ImageView opera = browserLayout.findViewById(R.id.opera);
        final ImageView chrome = browserLayout.findViewById(R.id.chrome);
        final ImageView safari = browserLayout.findViewById(R.id.safari);

        // Supported browsers get full opacity (255) and all others a dimmed 50, so a flag of 0
        // looks the same as a flag of 2.
        if (internetExplorerSupport == 1) {
            internetExplorer.setAlpha(255);
        } else {
            internetExplorer.setAlpha(50);
        }

        if (firefoxSupport == 1) {
            firefox.setAlpha(255);
        } else {
            firefox.setAlpha(50);
        }

        if (operaSupport == 1) {
            opera.setAlpha(255);
        } else {
            opera.setAlpha(50);
        }

        if (chromeSupport == 1) {
            chrome.setAlpha(255);
        } else {
            chrome.setAlpha(50);
        }

        if (safariSupport == 1) {
            safari.setAlpha(255);
        } else {
            safari.setAlpha(50);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLocale();
        setContentView(R.layout.activity_tag_detail);
        Analytics.trackScreen(Analytics.TAG_DETAIL_SCREEN);
        initTabLayout();
        readIntent();
        loadTag();
        setupToolbar();
        setupViewPager();
        // Awards 100 coins when tagCounter is a multiple of 15, such as 15 or 30; a counter of 0
        // also qualifies, because 0 % 15 is 0.
        if (tagCounter % 15 == 0){
            session.addCoins(100);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tag_detail, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back still goes through the superclass handler, but the key is always reported as
            // consumed.
            case KeyEvent.KEYCODE_BACK:
                super.onKeyDown(keyCode, event);

                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the same actions as the toolbar listener for items that arrive through the
        // options menu; it returns true without calling super.
        if (item.getItemId() == R.id.action_settings) {
            Intent i = new Intent(TagDetailActivity.this, SettingsActivity.class);
            startActivity(i);

        } else if (item.getItemId() == R.id.action_copy) {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboardManager.setText(code);
            showToastText(getResources().getString(R.string.toast_zdrojovy));

        } else if (item.getItemId() == R.id.action_share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "");
            share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.zdielanie_ahoj) + attribute + "\n" + getResources().getString(R.string.zdielanie_priklad) + code);
            startActivity(Intent.createChooser(share, getResources().getString(R.string.shareType)));
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }


}
