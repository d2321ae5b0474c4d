/*
 * Shows the e-book layout under a toolbar with a white title and an up arrow. Tapping the arrow
 * finishes the activity.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import talravex.jan.nauc.sa.html5.R;

/**
 * E-book screen of the old menu (its menu item is hidden).
 */
public class EbookActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook);

        Toolbar toolbar = findViewById(R.id.myToolbar);
        toolbar.setTitle(getResources().getString(R.string.old_ebook_title));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The action bar can be null, so the up arrow is enabled only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Finishing does not consume the event; it still goes on to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
