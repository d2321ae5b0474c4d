/*
 * Browses the device's external storage as a list, starting at its root directory, and lets the
 * user pick a file from it. loadFiles fills items from the root and setupListView binds them to
 * the list, so bindViews and loadFiles must both run before setupListView. Tapping a directory,
 * goUp and the back button all rewrite the shared items, currentFiles, currentPath and pathStack
 * in place, then notify the adapter. Tapping a file with an extension from fileExtensions offers
 * two choices: store its text in secure preferences and return RESULT_OK, or open it in another
 * app. Other files go straight to another app, and a long press asks for confirmation before
 * starting a delete task.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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

import com.rey.material.widget.Button;
import com.securepreferences.SecurePreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.a.FileListAdapter;
import talravex.jan.nauc.sa.html5.adapters.HintAdapter;
import talravex.jan.nauc.sa.html5.models.ModelFile;
import talravex.jan.nauc.sa.html5.utils.Analytics;
import talravex.jan.nauc.sa.html5.j.Constants;

/**
 * Aktivita manazera suborov zariadenia.
 */
public class FileManagerActivity extends BaseActivity {

    String currentPath;
    Collator collator;
    TextView pathView;
    private ListView listView;
    FileListAdapter adapter;
    boolean showDetails;
    private ImageView jumpButton;
    private ImageView detailButton;
    ProgressDialog progressDialog;
    /**
     * Raw result of the latest listFiles call; it is null when the directory could not be listed.
     */
    File[] currentFiles;
    /**
     * Entries shown in the list; navigation clears and refills this list in place rather than
     * replacing it, then calls notifyDataSetChanged on the adapter built from it.
     */
    ArrayList<ModelFile> items;
    /**
     * Stack of entered directory paths with the storage root at the bottom; goUp reads the
     * second-to-last entry as the parent and pops the last one.
     */
    ArrayList<String> pathStack;
    private AsyncTask<String, Void, String> startupTask;
    AsyncTask<String, Void, String> deleteTask;
    /**
     * Set by the long-press confirmation just before FileDeleteTask starts, together with the
     * entry's position in items.
     */
    File selectedFile;
    int selectedIndex;
    /**
     * Extensions without the dot that can be loaded; they are matched against the file suffix
     * ignoring case.
     */
    String[] fileExtensions = Constants.FILE_EXTENSIONS;

    /**
     * Sends an ACTION_VIEW intent with a file URI and a MIME type guessed from the extension; any
     * exception from this, such as no app handling the intent, is shown as a toast.
     */
    private void openFile(File url) {
        try {
            Intent fileIntent = new Intent(Intent.ACTION_VIEW);
            File file = new File(url.getAbsolutePath());
            String extension = android.webkit.MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            String mimetype = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            fileIntent.setDataAndType(Uri.fromFile(file), mimetype);
            startActivity(fileIntent);
        } catch (Exception e) {
            showToastText(e.getMessage());
        }
    }

    /**
     * Metoda pre nastavovanie Toolbaru.
     */
    private void setupToolbar(){
        final Toolbar toolbar = findViewById(R.id.myToolbar);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.file_manager));
        toolbar.inflateMenu(R.menu.menu_empty);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setTitleTextColor(Color.WHITE);
        Toolbar.OnMenuItemClickListener onMenuItemClickListener =
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The home item finishes the activity; every other item is reported as
                        // handled without doing anything.
                        if (menuItem.getItemId() == android.R.id.home)
                            finish();
                        return true;
                    }
                };
        toolbar.setOnMenuItemClickListener(onMenuItemClickListener);
    }

    // Metoda pre nacitanie suborov hlavneho priecinka.

    final void loadFiles() {
        // Nacita obsah a zoradi polozky
        collator = Collator.getInstance();
        // TERTIARY strength also weighs case and accents, so names that differ only in case still
        // get a fixed order.
        collator.setStrength(Collator.TERTIARY);
        // Resets navigation so the stack holds only the root path.
        pathStack = new ArrayList<>();
        // Hlavny priecinok zariadenia
        final File root = new File(Environment.getExternalStorageDirectory().getPath());
        pathStack.add(root.getPath());
        currentPath = root.getPath();
        currentFiles = root.listFiles();
        items = new ArrayList<>();
        items.clear();

        // A root that can't be listed (no permission) leaves the list empty.
        if (currentFiles == null) return;

        // Vytvoria sa polozky zoznamu
        for (File currentFile : currentFiles) {
            ModelFile f = new ModelFile(currentFile);
            if (currentFile.isFile()){
                if (currentFile.getName().contains(".")){
                    // The extension is the text after the last dot, so "archive.tar.gz" gives "gz"
                    // and ".nomedia" gives "nomedia"; directories are given no format here.
                    f.setFileFormat(currentFile.getName().substring(currentFile.getName().lastIndexOf('.')+1));
                }
                else {
                    f.setFileFormat("");
                }
            }
            items.add(f);
        }

        // Collections.sort is stable, so sorting by name first and then by kind yields directories
        // first, each group alphabetical: [b.txt, A, a.txt, B] becomes [A, B, a.txt, b.txt].
        Collections.sort(items, nameComparator);
        Collections.sort(items, directoryComparator);
    }

    // Metoda pre nastavovanie ListView.

    final void setupListView() {
        // Adapter polozky v zozname
        adapter = new FileListAdapter(this, R.layout.list_file, items, showDetails);
        // The scroll state is saved before the adapter is replaced and restored after, so
        // rebuilding the adapter keeps the list position.
        Parcelable state = listView.onSaveInstanceState();
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.emptyViewFile));
        listView.onRestoreInstanceState(state);

        // Listener pre klik na polozku v zozname
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // A directory replaces the list contents with its children, built and sorted the
                // same way as in loadFiles, and pushes its path onto pathStack.
                if (items.get(i).getFile().isDirectory()) {
                    // Otvori podpriecinok vybranej polozky
                    pathStack.add(items.get(i).getFile().getPath());
                    currentPath = items.get(i).getFile().getPath();
                    pathView.setText(items.get(i).getFile().getPath());
                    currentFiles = items.get(i).getFile().listFiles();
                    items.clear();

                    if (currentFiles != null) {
                        for (int x = 0; x < currentFiles.length; x++) {
                            ModelFile f = new ModelFile(currentFiles[x]);
                            if (currentFiles[x].isFile()){
                                if (currentFiles[x].getName().contains(".")){
                                    f.setFileFormat(currentFiles[x].getName().substring(currentFiles[x].getName().lastIndexOf('.')+1));
                                }else {
                                    f.setFileFormat("");
                                }
                            }
                            items.add(f);
                        }

                        Collections.sort(items, nameComparator);
                        Collections.sort(items, directoryComparator);
                        adapter.notifyDataSetChanged();
                    }
                }

                // Ak je polozka subor, zisti sa jeho pripona
                else if (items.get(i).getFile().isFile()) {
                    try {
                        // The text after the last dot; a name without a dot is returned whole, so
                        // "README" is compared as "README".
                        String suffix = items.get(i).getFile().getName().substring(items.get(i).getFile().getName().lastIndexOf('.')+1);

                        // Kontrola ci je pripona suboru podporovana
                        boolean relevant = false;
                        for (String fileExtension : fileExtensions){
                            if (suffix.equalsIgnoreCase(fileExtension)){
                                relevant = true;
                                break;
                            }
                        }

                        // Podporovany typ suboru
                        if (relevant){
                            // Zobrazenie dialogu - pre nacitanie, alebo externe otvorenie suboru
                            String[] hints = {getResources().getString(R.string.file_action_1), getResources().getString(R.string.file_action_2)};

                            // Vypisovanie dialogu
                            LayoutInflater inflater = LayoutInflater.from(FileManagerActivity.this);
                            // A two-option dialog for a supported file: option 0 loads it into
                            // this app, option 1 opens it in another app.
                            View v = inflater.inflate(R.layout.dialog_list_custom, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(FileManagerActivity.this);
                            builder.setView(v);
                            TextView txtTitle = v.findViewById(R.id.txtTitle);
                            ListView list = v.findViewById(R.id.list);
                            builder.setCancelable(true);
                            final AlertDialog dialog = builder.create();
                            // The dialog is shown first; its title and options are filled
                            // afterwards through views from the inflated layout.
                            dialog.show();

                            // Text v dialogu
                            txtTitle.setText(items.get(i).getFile().getName());

                            // Naplni ListView
                            HintAdapter hintAdapter = new HintAdapter(FileManagerActivity.this, R.layout.dialog_simple_list, hints);
                            list.setAdapter(hintAdapter);
                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int option, long l) {
                                    if (option == 0){
                                        // Takes the name before the last dot, so "page.min.html"
                                        // becomes "page.min"; a name without a dot is all
                                        // extension, so "html" leaves an empty name.
                                        String fileName = items.get(i).getFile().getName().substring(0, Math.max(0, items.get(i).getFile().getName().lastIndexOf(".")));
                                        StringBuilder text = null;
                                        try {
                                            // Reads the file through its canonical path line by
                                            // line, ending each line with '\n', so "\r\n" endings
                                            // become "\n" and a trailing newline is always added;
                                            // an exception keeps whatever was read before it.
                                            File file = new File(items.get(i).getFile().getCanonicalPath());
                                            text = new StringBuilder();

                                            BufferedReader br = new BufferedReader(new FileReader(file));
                                            String line;

                                            while ((line = br.readLine()) != null) {
                                                text.append(line);
                                                text.append('\n');
                                            }
                                            br.close();
                                        } catch (IOException e) {
                                            // Chyba pri citani sa ignoruje
                                        } catch (Exception f){
                                            // Chyba pri citani sa ignoruje
                                        }

                                        // Zaznamenanie udalosti
                                        Analytics.trackEvent(Analytics.EVENT_FILE_MANAGER, Analytics.ACTION_OPEN_FILE, fileName);

                                        // Ulozi potrebne premenne natrvalo
                                        preferences = new SecurePreferences(FileManagerActivity.this);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("obsahPieskoviska", "" + text);
                                        editor.putString("nazovSuboru", fileName);
                                        // Stores the matching entry from fileExtensions with a dot
                                        // in front, so a suffix "HTML" that matches "html" is
                                        // saved as ".html".
                                        for (String fileExtension : fileExtensions){
                                            if (suffix.equalsIgnoreCase(fileExtension)){
                                                editor.putString("priponaSuboru", "." + fileExtension);
                                                break;
                                            }
                                        }
                                        editor.apply();

                                        // Vratenie vysledku volajucej aktivite
                                        Intent data = new Intent();
                                        // The result intent has no extras; the loaded data is
                                        // passed through the preferences written above.
                                        setResult(RESULT_OK, data);
                                        finish();
                                    }
                                    else if (option == 1){
                                        openFile(items.get(i).getFile());
                                    }
                                    // Closes the dialog after either option; after option 0 the
                                    // activity is already finishing.
                                    dialog.cancel();
                                }
                            });
                        }

                        // Inak sa subor otvori externe
                        else {
                            // Unsupported types skip the dialog and go straight to an external
                            // viewer.
                            openFile(items.get(i).getFile());
                        }

                    }
                    // Chyby sa ignoruju
                    catch (Exception e) {

                    }
                }
            }
        });

        // Listener pre dlhy klik na polozku
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Vypisovanie dialogu
                LayoutInflater inflater = LayoutInflater.from(FileManagerActivity.this);
                // Confirmation dialog for deleting the long-pressed entry.
                View v = inflater.inflate(R.layout.dialog_custom, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(FileManagerActivity.this);
                builder.setView(v);
                TextView txtTitle = v.findViewById(R.id.txtTitle);
                TextView txtDesc = v.findViewById(R.id.txtDesc);
                Button btnOk = v.findViewById(R.id.btnOk);
                Button btnCancel = v.findViewById(R.id.btnCancel);
                txtTitle.setText(items.get(i).getFile().getName());
                txtDesc.setText(getResources().getString(R.string.file_remove));
                builder.setCancelable(true);
                final AlertDialog dialog = builder.create();
                dialog.show();

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();

                        // Vymazanie suboru
                        selectedFile = items.get(i).getFile();
                        selectedIndex = i;
                        deleteTask = new FileDeleteTask(FileManagerActivity.this);
                        deleteTask.execute("");
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });

                // Udalost je spracovana
                return true;
            }
        });

        // Listener pre tlacitko navratu spet o Priecinok hore
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts the same as the back button: goes up one directory, or leaves the activity
                // when already at the root.
                onBackPressed();
            }
        });

        // Listener pre tlacitko zmeny zobrazenia
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the detail mode on the existing adapter instead of building a new one, so
                // the list keeps its items and position.
                showDetails = !showDetails;
                adapter.setShowDetails(showDetails);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Metoda pre nastavenie premennych v Activity
     */
    final void bindViews() {
        listView = findViewById(R.id.list);
        jumpButton = findViewById(R.id.imgJump);
        detailButton = findViewById(R.id.imgDetail);
        pathView = findViewById(R.id.txtPath);
    }

    /**
     * Metoda pre navrat do priecinku hore
     */
    public boolean goUp() {
        // Going up is possible only while the stack holds more than the root; at the root it
        // returns false so onBackPressed leaves the activity.
        if (pathStack.size() > 1) {
            // The parent is taken from the stack rather than from the file system, so it is the
            // directory the user actually came from, e.g. stack [/storage/emulated/0,
            // /storage/emulated/0/Download] leads back to /storage/emulated/0.
            File parent = new File(pathStack.get(pathStack.size() - 2));
            currentFiles = parent.listFiles();
            items.clear();
            for (File currentFile : currentFiles) {
                ModelFile fi = new ModelFile(currentFile);
                if (currentFile.isFile()){
                    if (currentFile.getName().contains(".")){
                        fi.setFileFormat(currentFile.getName().substring(currentFile.getName().lastIndexOf('.')+1));
                    } else {
                        fi.setFileFormat("");
                    }
                }
                items.add(fi);
            }

            Collections.sort(items, nameComparator);
            Collections.sort(items, directoryComparator);
            currentPath = parent.getPath();

            pathView.setText(currentPath);
            // The stack is popped only after the parent has been listed and shown.
            pathStack.remove(pathStack.size() - 1);

            adapter.notifyDataSetChanged();
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Metoda pre reagovanie na stlacenie tlacitka spat
     */
    @Override
    public void onBackPressed() {
        // Leaves the activity only when goUp could not move up.
        if (!goUp()) {
            super.onBackPressed();
            // Plays the fade-out transition unless the "animationBool" preference is false; it
            // defaults to true.
            if (preferences.getBoolean("animationBool", true)){
                overridePendingTransition(R.anim.nothing, R.anim.fade_out);
            }
        }
    }

    /**
     * Metoda pre priradenie usporiadania do zoznamu
     */
    Comparator<ModelFile> nameComparator = new Comparator<ModelFile>() {
        // Uses the collator set up in loadFiles, so loadFiles has to run before any sort.
        public int compare(ModelFile comp1, ModelFile comp2) {
            return collator.compare(comp1.getFile().getName(),
                    comp2.getFile().getName());
        }
    };

    Comparator<ModelFile> directoryComparator = new Comparator<ModelFile>() {
        public int compare(ModelFile comp1, ModelFile comp2) {
            // Returns 0 when both entries are directories or both are files, and -1 when only the
            // first is a directory, so directories sort before files.
            return (comp1.getFile().isDirectory() && comp2.getFile().isDirectory()
                    || !comp1.getFile().isDirectory()
                    && !comp2.getFile().isDirectory()) ? 0 : comp1.getFile()
                    .isDirectory() ? -1 : 1;
        }
    };

    /**
     * Metoda pre vymazanie priecinka
     */
    public static boolean deleteRecursively(File file) {
        // Works depth-first: child directories are emptied and removed through recursion, plain
        // children are deleted directly, and the file itself is deleted last.
        if (file.exists()) {
            File[] fs = file.listFiles();
            // listFiles returns null for a plain file, which is then deleted directly.
            if (fs == null)
                return file.delete();
            for (File f : fs) {
                if (f.isDirectory())
                    deleteRecursively(f);
                else
                    f.delete();
            }
        }
        // Only the outcome of deleting the top-level file is returned; failures on its children
        // are not reported.
        return file.delete();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_empty, menu);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initServices runs before the layout is set and before the startup task is started.
        initServices();
        setContentView(R.layout.activity_filemanager);
        Analytics.trackScreen(Analytics.SCREEN_FILE_MANAGER);
        startupTask = new StartupTask(this);
        startupTask.execute("");
        setupToolbar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only tasks in the RUNNING state are cancelled; cancel(true) may interrupt the task's
        // thread.
        if (startupTask != null && startupTask.getStatus() == AsyncTask.Status.RUNNING) {
            startupTask.cancel(true);
        }

        if (deleteTask != null && deleteTask.getStatus() == AsyncTask.Status.RUNNING) {
            deleteTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

}
