/*
 * Shows one of several reference lists, chosen by the integer "position" extra and titled by the
 * "positionPolozkyText" extra. onCreate reads the intent, builds the toolbar, finds the ListView
 * and then loads rows. loadData points the static DatabaseHelper.databaseName and tableName at a
 * language-specific database file and at a table for that position. It copies cursor columns into
 * the titles, attributes and descriptions lists, closes the database and hands the lists to a
 * matching adapter. The intent must be read first, because the later steps use itemTitle, position
 * and the lists that readIntent creates.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.adapters.AttributeAdapter;
import talravex.jan.nauc.sa.html5.adapters.ColorAdapter;
import talravex.jan.nauc.sa.html5.adapters.DetailAdapter;
import talravex.jan.nauc.sa.html5.adapters.TextAdapter;
import talravex.jan.nauc.sa.html5.database.DatabaseHelper;
import talravex.jan.nauc.sa.html5.utils.Analytics;

public class ListviewActivity extends BaseActivity {

    /**
     * Selects the table and adapter in loadData; only 0, 1, 2, 5 and 6 load anything, and any
     * other value leaves the list without an adapter.
     */
    private int position;
    private ListView listView;
    /**
     * Parallel column lists filled row by row; each branch fills only the lists its adapter takes,
     * so the others stay empty.
     */
    private ArrayList<String> titles;
    private ArrayList<String> attributes;
    private ArrayList<String> descriptions;
    private String itemTitle;

    private void readIntent() {
        Intent i = getIntent();
        // An intent without the extra shows the same list as position 0.
        position = i.getIntExtra("position", 0);
        // Toolbar title; getStringExtra gives null when the extra is absent.
        itemTitle = i.getStringExtra("positionPolozkyText");
        // Fresh lists are made on each creation, so loadData, which only appends, never sees rows
        // from an earlier load.
        titles = new ArrayList<>();
        attributes = new ArrayList<>();
        descriptions = new ArrayList<>();
    }

    private void initListView() {
        listView = findViewById(R.id.list);
    }

    /**
     * Each branch repeats the same steps: assign the shared static name and table before
     * constructing the helper, create and open the database, read all rows, close it, then attach
     * an adapter.
     */
    private void loadData() {
        if (position == 0) {
            // The file name joins a resource prefix, the "appLangInt" preference (default "en")
            // and ".sqlite", so a preference of "de" gives prefix + "de.sqlite" and each language
            // reads its own file.
            DatabaseHelper.databaseName = getResources().getString(R.string.nazov_databazy) + preferences.getString("appLangInt", "en") + ".sqlite";
            DatabaseHelper.tableName = getResources().getString(R.string.databaza_atributy);
            DatabaseHelper database = new DatabaseHelper(getApplicationContext());
            database.createDatabase();
            database.openDatabase();
            Cursor cursor = database.getAll();
            // The loop reads from wherever getAll leaves the cursor, without calling moveToFirst,
            // and stops once the cursor passes the last row; an empty result adds nothing.
            while (!cursor.isAfterLast()) {
                // Adding to every filled list once per row keeps them the same length, so index i
                // in each list refers to the same row.
                titles.add(cursor.getString(cursor.getColumnIndex("nadpis")));
                attributes.add(cursor.getString(cursor.getColumnIndex("atributy")));
                descriptions.add(cursor.getString(cursor.getColumnIndex("popis")));

                cursor.moveToNext();
            }
            database.close();
            DetailAdapter detailAdapter = new DetailAdapter(getApplicationContext(), R.layout.list_simple, titles, attributes, descriptions);

            listView.setTextFilterEnabled(false);
            listView.setAdapter(detailAdapter);
        } else if (position == 1) {
            DatabaseHelper.databaseName = getResources().getString(R.string.nazov_databazy) + preferences.getString("appLangInt", "en") + ".sqlite";
            DatabaseHelper.tableName = getResources().getString(R.string.databaza_eventy);
            DatabaseHelper database = new DatabaseHelper(getApplicationContext());
            database.createDatabase();
            database.openDatabase();
            Cursor cursor = database.getAll();
            while (!cursor.isAfterLast()) {
                titles.add(cursor.getString(cursor.getColumnIndex("nadpis")));
                descriptions.add(cursor.getString(cursor.getColumnIndex("popis")));

                cursor.moveToNext();
            }
            database.close();
            TextAdapter textAdapter = new TextAdapter(getApplicationContext(), R.layout.list_simple, titles, descriptions);

            listView.setTextFilterEnabled(false);
            listView.setAdapter(textAdapter);
        } else if (position == 2) {
            DatabaseHelper.databaseName = getResources().getString(R.string.nazov_databazy) + preferences.getString("appLangInt", "en") + ".sqlite";
            DatabaseHelper.tableName = getResources().getString(R.string.databaza_farby);
            DatabaseHelper database = new DatabaseHelper(getApplicationContext());
            database.createDatabase();
            database.openDatabase();
            Cursor cursor = database.getAll();
            while (!cursor.isAfterLast()) {
                // The colour table's title column is "nazov" rather than "nadpis"; this branch
                // leaves descriptions empty and uses the list_color row layout.
                titles.add(cursor.getString(cursor.getColumnIndex("nazov")));
                attributes.add(cursor.getString(cursor.getColumnIndex("atributy")));

                cursor.moveToNext();
            }
            database.close();
            ColorAdapter colorAdapter = new ColorAdapter(getApplicationContext(), R.layout.list_color, titles, attributes);

            // Unlike the other branches, this one does not call setTextFilterEnabled(false).
            listView.setAdapter(colorAdapter);
        } else if (position == 5) {
            DatabaseHelper.databaseName = getResources().getString(R.string.nazov_databazy) + preferences.getString("appLangInt", "en") + ".sqlite";
            DatabaseHelper.tableName = getResources().getString(R.string.databaza_specialnesymboly);
            DatabaseHelper database = new DatabaseHelper(getApplicationContext());
            database.createDatabase();
            database.openDatabase();
            Cursor cursor = database.getAll();
            while (!cursor.isAfterLast()) {
                // The symbol and character tables are read without a title column; only attribute
                // and description are collected, and both branches show them through
                // AttributeAdapter.
                attributes.add(cursor.getString(cursor.getColumnIndex("atributy")));
                descriptions.add(cursor.getString(cursor.getColumnIndex("popis")));

                cursor.moveToNext();
            }
            database.close();
            AttributeAdapter attributeAdapter = new AttributeAdapter(getApplicationContext(), R.layout.list_color, attributes, descriptions);

            listView.setTextFilterEnabled(false);
            listView.setAdapter(attributeAdapter);
        } else if (position == 6) {
            DatabaseHelper.databaseName = getResources().getString(R.string.nazov_databazy) + preferences.getString("appLangInt", "en") + ".sqlite";
            DatabaseHelper.tableName = getResources().getString(R.string.databaza_specialneznaky);
            DatabaseHelper database = new DatabaseHelper(getApplicationContext());
            database.createDatabase();
            database.openDatabase();
            Cursor cursor = database.getAll();
            while (!cursor.isAfterLast()) {
                attributes.add(cursor.getString(cursor.getColumnIndex("atributy")));
                descriptions.add(cursor.getString(cursor.getColumnIndex("popis")));
                cursor.moveToNext();
            }
            database.close();
            AttributeAdapter attributeAdapter = new AttributeAdapter(getApplicationContext(), R.layout.list_color, attributes, descriptions);

            listView.setTextFilterEnabled(false);
            listView.setAdapter(attributeAdapter);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.myToolbar);
        toolbar.setTitle(itemTitle);
        // The same menu_empty resource is inflated here and in onCreateOptionsMenu; the listener
        // below acts only on the home item but reports every click as handled.
        toolbar.inflateMenu(R.menu.menu_empty);
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the up arrow is enabled only when an action bar
        // was installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setTitleTextColor(Color.WHITE);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == android.R.id.home) {
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Analytics.trackScreen(Analytics.LISTVIEW_SCREEN);
        readIntent();
        setupToolbar();
        // Must run before loadData, which calls setAdapter on listView.
        initListView();
        loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity; every item, home included, is still passed to the
        // superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
