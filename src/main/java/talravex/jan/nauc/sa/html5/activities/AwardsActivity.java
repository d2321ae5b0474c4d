/*
 * Shows the user's award progress. The level comes from preferences and the coin count from the
 * session, and both head a list of trophy rows built from parallel resource arrays. A hint icon
 * opens a dialog of tips that closes on any tap. onCreate must run bindViews and loadLevelData
 * before setupList and updateLevelText, since those two read the views and arrays the first two
 * fill.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.adapters.AwardsAdapter;
import talravex.jan.nauc.sa.html5.adapters.HintAdapter;
import talravex.jan.nauc.sa.html5.utils.Analytics;

public class AwardsActivity extends BaseActivity {

    private TextView levelText;
    private TextView descriptionText;
    /**
     * coinValues, levelValues and levelDescriptions come from resource arrays and are read
     * together by index. trophyIds holds one drawable id for each levelValues entry, in the same
     * order.
     */
    private int[] coinValues;
    private int[] levelValues;
    private String[] levelDescriptions;
    private ArrayList<Integer> trophyIds;
    private Toolbar toolbar;
    private ImageView hintImage;
    private ListView listView;
    /**
     * Level reached, where 0 means none. Values from 1 up index levelDescriptions at level - 1.
     */
    private int level;
    private int coins;

    private void updateLevelText() {
        levelText.setText(
                level +
                        " " +
                        getResources().getString(R.string.coins_level) +
                        " - " +
                        coins +
                        " " +
                        getResources().getString(R.string.coins_title_1)
        );
        // Level 0 has no description, so a placeholder is shown. Otherwise level 3, for example,
        // shows levelDescriptions[2], so the stored level must not exceed that array's length.
        if (level == 0) {
            descriptionText.setText("---");
        } else {
            descriptionText.setText(levelDescriptions[level - 1]);
        }
    }

    private void loadLevelData() {
        coinValues = getResources().getIntArray(R.array.levels_coins);
        levelValues = getResources().getIntArray(R.array.levels_level);
        levelDescriptions = getResources().getStringArray(R.array.levels_desc);
        trophyIds = new ArrayList<>();
        for (int levelValue : levelValues) {
            // Builds names like trophy_5 for a level value of 5. getIdentifier returns 0 when no
            // such drawable exists, and that 0 is still added so positions stay aligned with
            // levelValues.
            int resId = getResources().getIdentifier("trophy_" + levelValue, "drawable", getPackageName());
            trophyIds.add(resId);
        }
    }

    private void setupList() {
        hintImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View dialogView = LayoutInflater.from(AwardsActivity.this).inflate(R.layout.dialog_list_custom, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(AwardsActivity.this);
                builder.setView(dialogView);
                final TextView text = dialogView.findViewById(R.id.txtTitle);
                final ListView hintList = dialogView.findViewById(R.id.list);
                final AlertDialog dialog;
                builder.setCancelable(true);
                dialog = builder.create();
                dialog.show();

                text.setText(getResources().getString(R.string.coins_hints));

                HintAdapter adapter = new HintAdapter(AwardsActivity.this, R.layout.dialog_simple_list, getResources().getStringArray(R.array.levels_hint));
                hintList.setAdapter(adapter);
                hintList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping any hint only closes the dialog; the position is not used.
                        dialog.cancel();
                    }
                });
            }
        });
        // The adapter gets the coin total read once in onCreate, so the rows reflect coins as they
        // were when the screen opened.
        AwardsAdapter adapter = new AwardsAdapter(getApplicationContext(), R.layout.list_awards, trophyIds, coinValues, levelDescriptions, coins);
        // Saving the list state before replacing the adapter and restoring it afterwards keeps the
        // scroll position instead of jumping back to the top.
        Parcelable state = listView.onSaveInstanceState();
        listView.setAdapter(adapter);
        listView.onRestoreInstanceState(state);
    }

    private void bindViews() {
        levelText = findViewById(R.id.txtLevel);
        descriptionText = findViewById(R.id.txtCoins);
        hintImage = findViewById(R.id.imgHint);
        listView = findViewById(R.id.list);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.myToolbar);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.coins_summary_2));
        toolbar.inflateMenu(R.menu.menu_empty);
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
                // Handles home if the toolbar's own menu delivers it. onOptionsItemSelected closes
                // the screen the same way for the action bar's up button.
                if (item.getItemId() == android.R.id.home) {
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awards);

        // ANALYTICS
        Analytics.trackScreen(Analytics.SCREEN_AWARDS);

        // The old quiz stores the level reached under "awardsInt"; coins are the user's coins.
        level = preferences.getInt("awardsInt", 0);
        coins = session.getCoins();

        // Reordering these calls would leave listView, hintImage or the arrays null when setupList
        // or updateLevelText reads them.
        bindViews();
        loadLevelData();
        setupList();
        updateLevelText();
        setupToolbar();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Control passes to the superclass even after finish, so other items keep their default
        // handling.
        return super.onOptionsItemSelected(item);
    }

}
