/*
 * Drives the sandbox editor screen end to end under Robolectric, working it as a user would and
 * checking the results. Each test opens SandboxActivity through the Intent that startWithLanguage
 * builds, then uses its toolbar menu, dialogs, lists and editor rows. Outcomes are read back from
 * the database, the preferences, the files under a temporary folder, the clipboard and the latest
 * toast. setUp starts a local server, saves the fetched languages into the database, points
 * external storage at the temporary folder, grants write permission and clears the first-run flag;
 * tearDown stops the server. The private helpers find views by id, fragments by tag and list rows
 * by their shown text, and they pump the main looper with idle or waitFor, since dialog, file and
 * database work finishes only after the call that starts it.
 */
package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static talravex.jan.nauc.sa.html5.Harness.idleFor;
import static talravex.jan.nauc.sa.html5.Harness.startServer;
import static talravex.jan.nauc.sa.html5.Harness.stopServer;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import api.client.LanguageApi;
import app.database.DatabaseHelper;
import app.model.CodeSortOrder;
import app.model.EditorTheme;
import app.util.AppConfig;
import app.util.AppPreferences;
import server.StandInServer;
import talravex.jan.nauc.sa.html5.activities.SandboxActivity;
import talravex.jan.nauc.sa.html5.models.ModelMyCode;
import talravex.jan.nauc.sa.html5.views.EditTextSourceCode;

/**
 * The sandbox editor with My Codes and the file manager (jobs J81-J86, J88-J91): the screen started by its Intent
 * from a language of the server stand-in, its menu, dialogs and editor rows; files in a temporary folder that
 * stands in for the external storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w900dp-h600dp")
public class SandboxJobsTest {

    /**
     * A fresh folder for each test, removed afterwards. setUp makes it the external storage root,
     * so files the file manager creates land here and a test can prepare or read them with plain
     * java.io and java.nio calls.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Started in setUp before the languages are fetched, and stopped in tearDown, so no test
     * shares a running server with another.
     */
    private StandInServer server;
    private Context context;
    /**
     * Tests set flags on it before opening the screen (first dialog, editor rows, theme) and read
     * back what the screen stored, such as the My Codes sort order.
     */
    private AppPreferences prefs;
    /**
     * Where the tests check stored My Codes entries by name, code and language id; each test
     * starts with it holding no codes.
     */
    private DatabaseHelper database;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        context = RuntimeEnvironment.getApplication();
        prefs = AppConfig.getPreferences(context);
        database = AppConfig.getDatabaseHelper(context);
        // The languages must be stored before any sandbox opens, because the new-code spinner
        // lists them; the CSS test expects five entries there.
        database.getLanguageDao().saveLanguages(LanguageApi.fetchLanguages(prefs));
        // Robolectric then reports the temporary folder as the external storage directory, so
        // paths such as the app folder resolve inside it.
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        // Marks the write permission as granted for the application, so storage permission checks
        // pass without a prompt.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the flag false, no output explanation dialog opens on start;
        // firstStartExplainsTheOutputOnceAndShowsTheEmptyEditor sets it back to true before it
        // opens the screen.
        prefs.setSandboxFirstDialog(false);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    // ---- J81 screen

    @Test
    public void firstStartExplainsTheOutputOnceAndShowsTheEmptyEditor() {
        // Set before opening, since the flag is read when the screen starts.
        prefs.setSandboxFirstDialog(true);
        SandboxActivity sandbox = openSandbox("html5");
        DialogFragment info = dialog(sandbox.getSupportFragmentManager(), "SimpleDialogFragment");
        assertEquals(context.getString(R.string.sandbox_outputinfo_title), text(info.getDialog().findViewById(R.id.txtTitle)));
        // With no code opened, the empty layout shows, the run button is hidden and saving to My
        // Codes is not offered.
        assertEquals(View.VISIBLE, sandbox.findViewById(R.id.ltEmpty).getVisibility());
        assertEquals(View.GONE, sandbox.findViewById(R.id.fabBtn).getVisibility());
        assertFalse(toolbar(sandbox).getMenu().findItem(R.id.action_save_to_my_codes).isVisible());
        // The open button of the empty layout opens the toolbar's overflow menu instead of a
        // dialog of its own.
        sandbox.findViewById(R.id.btnOpen).performClick();
        idle();
        assertTrue(toolbar(sandbox).isOverflowMenuShowing());

        // OK clears the stored flag, so a second sandbox opened afterwards finds no dialog under
        // that tag.
        info.getDialog().findViewById(R.id.btnOk).performClick();
        idle();
        assertFalse(prefs.getSandboxFirstDialog());
        assertNull(openSandbox("html5").getSupportFragmentManager().findFragmentByTag("SimpleDialogFragment"));
    }

    // ---- J82 new code from the template

    @Test
    public void newCodeStartsFromTheLanguageTemplateAndNeedsAName() throws Exception {
        // Opened for css_basic, so the new-code spinner preselects that language, whose row shows
        // the name CSS.
        SandboxActivity sandbox = openSandbox("css_basic");
        menu(sandbox, R.id.action_new_code);
        DialogFragment newFile = dialog(sandbox.getSupportFragmentManager(), "NewFileDialog");
        Spinner languages = newFile.getDialog().findViewById(R.id.spinner);
        assertEquals(5, languages.getCount());
        assertEquals("CSS", text(languages.getSelectedView().findViewById(R.id.txtName)));

        EditText name = newFile.getDialog().findViewById(R.id.editName);
        // A name of only spaces counts as too short: the field shows the short-name error and
        // nothing is stored.
        name.setText("   ");
        newFile.getDialog().findViewById(R.id.btnCreate).performClick();
        idle();
        assertEquals(context.getString(R.string.dialog_message_wrong_short), name.getError().toString());
        assertTrue(database.getMyCodeDao().getAll().isEmpty());

        name.setText("Styles");
        newFile.getDialog().findViewById(R.id.btnCreate).performClick();
        idle();
        // Creating a code stores it at once, with the text of assets/templates/<languageId>.txt,
        // loads that text into the editor and shows the name as the toolbar subtitle.
        ModelMyCode code = database.getMyCodeDao().getAll().get(0);
        assertEquals("Styles", code.getName());
        assertEquals("css_basic", code.getLanguageId());
        assertEquals(asset("templates/css_basic.txt"), code.getCode());
        assertEquals(code.getCode(), editor(sandbox).getText().toString());
        assertEquals("Styles", toolbar(sandbox).getSubtitle().toString());
        assertEquals(View.VISIBLE, sandbox.findViewById(R.id.fabBtn).getVisibility());
        assertEquals(View.GONE, sandbox.findViewById(R.id.ltEmpty).getVisibility());
        assertTrue(toolbar(sandbox).getMenu().findItem(R.id.action_save_to_my_codes).isVisible());
        assertNull(sandbox.getSupportFragmentManager().findFragmentByTag("NewFileDialog"));
    }

    // ---- J88 run

    @Test
    public void runSavesTheEditedCodeAndRendersItInTheOutputDialog() {
        // The run button first writes the edited editor text into the stored code, then shows the
        // output dialog, whose WebView gets exactly that text as data and the code name as title.
        SandboxActivity sandbox = openSandbox("html5");
        newCode(sandbox, "Page");
        editor(sandbox).setText("<h1>Edited</h1>");

        sandbox.findViewById(R.id.fabBtn).performClick();
        idle();
        assertEquals("<h1>Edited</h1>", database.getMyCodeDao().getAll().get(0).getCode());
        DialogFragment output = dialog(sandbox.getSupportFragmentManager(), "SandboxOutputDialog");
        WebView webView = output.getDialog().findViewById(R.id.webView);
        assertEquals("<h1>Edited</h1>", shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertEquals("Page", ((Toolbar) output.getDialog().findViewById(R.id.toolbar)).getTitle().toString());
    }

    // ---- J86 save to My Codes, J85 overwrite the opened code

    @Test
    public void saveToMyCodesOverwritesTheChosenEntryAndSaveWritesTheOpenedOne() {
        // Two codes are created; Work is created last, so it is the opened one, and Target exists
        // only to be overwritten.
        SandboxActivity sandbox = openSandbox("html5");
        newCode(sandbox, "Target");
        newCode(sandbox, "Work");
        editor(sandbox).setText("<p>work</p>");

        menu(sandbox, R.id.action_save_to_my_codes);
        DialogFragment myCodes = dialog(sandbox.getSupportFragmentManager(), "MyCodesDialog");
        View fab = myCodes.getDialog().findViewById(R.id.fabBtn);
        View target = row(list(myCodes), "Target");
        View work = row(list(myCodes), "Work");
        // The save button of the My Codes dialog stays hidden until a row is chosen.
        assertEquals(View.GONE, fab.getVisibility());
        target.performClick();
        // a second tap before the list is laid out again is dropped
        work.performClick();
        idle();
        // With Target chosen, saving copies the editor text into Target, not into the opened Work,
        // and closes the dialog.
        fab.performClick();
        idle();
        assertEquals("<p>work</p>", byName("Target").getCode());
        assertEquals(context.getString(R.string.filemanager_save_file_success), ShadowToast.getTextOfLatestToast());
        assertNull(sandbox.getSupportFragmentManager().findFragmentByTag("MyCodesDialog"));

        editor(sandbox).setText("<p>work 2</p>");
        // Overwriting the opened code writes into Work and shows its own success toast, unlike the
        // file-manager toast that the dialog path shows.
        menu(sandbox, R.id.action_overwrite_opened);
        assertEquals("<p>work 2</p>", byName("Work").getCode());
        assertEquals(context.getString(R.string.mycodes_save_success), ShadowToast.getTextOfLatestToast());
        // The editor text was just saved, so back finishes at once; compare
        // leavingWithUnsavedChangesAsksFirst, where unsaved text brings up a question.
        sandbox.onBackPressed();
        assertTrue(sandbox.isFinishing());
    }

    // ---- J90 My Codes list, J83 load

    @Test
    public void myCodesListsEveryCodeSwitchesTheSortingLoadsAndDeletesAfterConfirmation() throws Exception {
        SandboxActivity sandbox = openSandbox("html5");
        newCode(sandbox, "Alpha");
        // The pause gives Beta a later change time than Alpha, so the default last-changed order
        // lists Beta first.
        Thread.sleep(20);
        newCode(sandbox, "Beta");
        assertEquals(2, database.getMyCodeDao().getAll().size());

        menu(sandbox, R.id.action_load_from_my_codes);
        DialogFragment myCodes = dialog(sandbox.getSupportFragmentManager(), "MyCodesDialog");
        assertEquals(CodeSortOrder.ByLastChanged, prefs.getMyCodesSortType());
        assertEquals(Arrays.asList("Beta", "Alpha"), names(list(myCodes)));

        Toolbar toolbar = myCodes.getDialog().findViewById(R.id.toolbar);
        // The sort item is titled with the order it switches to: sort by name while sorted by
        // date, then sort by date after the switch.
        assertEquals(context.getString(R.string.menu_mycodes_sort_name), toolbar.getMenu().findItem(R.id.action_switch_sorting).getTitle().toString());
        toolbar.getMenu().performIdentifierAction(R.id.action_switch_sorting, 0);
        idle();
        assertEquals(CodeSortOrder.ByName, prefs.getMyCodesSortType());
        assertEquals(Arrays.asList("Alpha", "Beta"), names(list(myCodes)));
        assertEquals(context.getString(R.string.menu_mycodes_sort_date), toolbar.getMenu().findItem(R.id.action_switch_sorting).getTitle().toString());

        // A long press only asks; the count stays at two until OK is tapped.
        row(list(myCodes), "Alpha").performLongClick();
        idle();
        DialogFragment confirm = dialog(sandbox.getSupportFragmentManager(), "SimpleDialogFragment");
        assertEquals(context.getString(R.string.mycodes_deletemycode_title), text(confirm.getDialog().findViewById(R.id.txtTitle)));
        assertEquals(2, database.getMyCodeDao().getAll().size());
        confirm.getDialog().findViewById(R.id.btnOk).performClick();
        idle();
        assertEquals(Arrays.asList("Beta"), names(list(myCodes)));
        assertEquals("Beta", database.getMyCodeDao().getAll().get(0).getName());

        // Unsaved editor text is replaced without a question when a code is loaded, and the editor
        // gets Beta's stored code, which is still the untouched html5 template.
        editor(sandbox).setText("unsaved");
        row(list(myCodes), "Beta").performClick();
        idle();
        assertNull(sandbox.getSupportFragmentManager().findFragmentByTag("MyCodesDialog"));
        assertEquals(asset("templates/html5.txt"), editor(sandbox).getText().toString());
        assertEquals("Beta", toolbar(sandbox).getSubtitle().toString());
        assertEquals(context.getString(R.string.filemanager_load_file_success), ShadowToast.getTextOfLatestToast());
    }

    // ---- J89 file manager: new folder, new file

    @Test
    public void savesTheCodeToANewFileInANewFolder() throws Exception {
        SandboxActivity sandbox = openSandbox("html5");
        newCode(sandbox, "Page");
        editor(sandbox).setText("<p>to a file</p>");

        menu(sandbox, R.id.action_save_to_sdcard);
        DialogFragment files = dialog(sandbox.getSupportFragmentManager(), "FileManagerDialog");
        // This button creates a folder through a NewItemDialog held by the file manager's child
        // fragment manager, not by the activity's manager.
        files.getDialog().findViewById(R.id.fabBtnCreateFolder).performClick();
        idle();
        DialogFragment newFolder = dialog(files.getChildFragmentManager(), "NewItemDialog");
        assertEquals(context.getString(R.string.filemanager_title_folder), text(newFolder.getDialog().findViewById(R.id.txtTitle)));
        EditText name = newFolder.getDialog().findViewById(R.id.editInput);
        // OK with an empty name shows the short-name error and leaves the dialog open.
        newFolder.getDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(context.getString(R.string.filemanager_error_short), name.getError().toString());
        name.setText("site");
        newFolder.getDialog().findViewById(R.id.btnOk).performClick();
        final File folder = new File(storage.getRoot(), "site");
        // The folder is made on a background task, so the test waits until the dialog has closed
        // before it checks the disk.
        waitFor(() -> files.getChildFragmentManager().findFragmentByTag("NewItemDialog") == null);
        assertTrue(folder.isDirectory());

        // A tap on a folder's row opens it; inside the new, empty folder the only row is the "..."
        // entry leading back up.
        row(list(files), "site").findViewById(R.id.ltRoot).performClick();
        idle();
        assertEquals(Arrays.asList("..."), names(list(files)));
        // In save mode this button creates a new file in the shown folder, writes the editor text
        // into it and closes the file manager.
        files.getDialog().findViewById(R.id.fabBtn).performClick();
        idle();
        DialogFragment newFile = dialog(files.getChildFragmentManager(), "NewItemDialog");
        ((EditText) newFile.getDialog().findViewById(R.id.editInput)).setText("index.html");
        newFile.getDialog().findViewById(R.id.btnOk).performClick();
        waitFor(() -> sandbox.getSupportFragmentManager().findFragmentByTag("FileManagerDialog") == null);
        assertEquals("<p>to a file</p>", read(new File(folder, "index.html")));
        assertEquals(context.getString(R.string.filemanager_save_file_success), ShadowToast.getTextOfLatestToast());

        // Saving onto an existing file asks before it is overwritten.
        editor(sandbox).setText("<p>again</p>");
        menu(sandbox, R.id.action_save_to_sdcard);
        // A new file manager starts again at the storage root, which is why the test opens site
        // first.
        DialogFragment again = dialog(sandbox.getSupportFragmentManager(), "FileManagerDialog");
        row(list(again), "site").findViewById(R.id.ltRoot).performClick();
        // A tap on an existing file in save mode asks first; the file keeps its old text until OK
        // is tapped.
        row(list(again), "index.html").findViewById(R.id.ltRoot).performClick();
        idle();
        DialogFragment overwrite = dialog(again.getChildFragmentManager(), "SimpleDialogFragment");
        assertEquals(context.getString(R.string.filemanager_overwrite_title), text(overwrite.getDialog().findViewById(R.id.txtTitle)));
        assertEquals("<p>to a file</p>", read(new File(folder, "index.html")));
        overwrite.getDialog().findViewById(R.id.btnOk).performClick();
        idle();
        assertEquals("<p>again</p>", read(new File(folder, "index.html")));
        assertNull(sandbox.getSupportFragmentManager().findFragmentByTag("FileManagerDialog"));
    }

    // ---- J84 load a file, J85 overwrite it

    @Test
    public void loadsAFileWithItsLanguageFromTheExtensionAndOverwritesIt() throws Exception {
        // An empty file is loaded first: that fails with the error toast, and the screen stays in
        // its empty state.
        write(new File(storage.getRoot(), "empty.html"), "");
        File page = new File(storage.getRoot(), "page.html");
        write(page, "<h1>Hi</h1>");
        SandboxActivity sandbox = openSandbox("html5");

        loadFile(sandbox, "empty.html");
        assertEquals(context.getString(R.string.filemanager_load_file_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, sandbox.findViewById(R.id.ltEmpty).getVisibility());

        loadFile(sandbox, "page.html");
        // The file holds no trailing line break, yet the editor text ends with one after loading,
        // so the comparison includes "\n".
        assertEquals("<h1>Hi</h1>\n", editor(sandbox).getText().toString());
        assertEquals("page.html", toolbar(sandbox).getSubtitle().toString());
        // The .html extension picks the HTML language, so the character at index 1 ('h' of "<h1>")
        // carries the theme's tag colour.
        int tag = AppConfig.getThemeColors(prefs.getEditorSyntaxStyle()).get("tag");
        assertEquals(tag, colorAt(editor(sandbox).getText(), 1));

        editor(sandbox).setText("<h1>Bye</h1>");
        // For a loaded file, overwrite writes the editor text back to that file; the database gets
        // no entry.
        menu(sandbox, R.id.action_overwrite_opened);
        assertEquals("<h1>Bye</h1>", read(page));
        assertEquals(context.getString(R.string.filemanager_save_file_success), ShadowToast.getTextOfLatestToast());
        assertTrue(database.getMyCodeDao().getAll().isEmpty());
    }

    // ---- J89 delete after confirmation, app folder

    @Test
    public void deletesAFileAndAFolderAfterConfirmation() throws Exception {
        File old = new File(storage.getRoot(), "old.html");
        write(old, "<p>old</p>");
        File trash = new File(storage.getRoot(), "trash");
        trash.mkdir();
        write(new File(trash, "inside.txt"), "x");
        SandboxActivity sandbox = openSandbox("html5");
        menu(sandbox, R.id.action_load_from_sdcard);
        DialogFragment files = dialog(sandbox.getSupportFragmentManager(), "FileManagerDialog");
        // In load mode the new-file button is hidden.
        assertEquals(View.GONE, files.getDialog().findViewById(R.id.fabBtn).getVisibility());

        row(list(files), "old.html").findViewById(R.id.ltRoot).performLongClick();
        idle();
        // Cancel closes the question and leaves the file on disk.
        dialog(files.getChildFragmentManager(), "SimpleDialogFragment").getDialog().findViewById(R.id.btnCancel).performClick();
        idle();
        assertTrue(old.exists());
        row(list(files), "old.html").findViewById(R.id.ltRoot).performLongClick();
        idle();
        dialog(files.getChildFragmentManager(), "SimpleDialogFragment").getDialog().findViewById(R.id.btnOk).performClick();
        // Deleting runs in the background, so the test waits both for the file to go and for its
        // row to leave the list.
        waitFor(() -> !old.exists() && !names(list(files)).contains("old.html"));

        // a held press asks to delete the folder and doesn't open it on release
        View trashRow = row(list(files), "trash").findViewById(R.id.ltRoot);
        // A real down and up pair with the long-press timeout between them, so the row's
        // long-press handling fires and the test can check that the release does not also open the
        // folder.
        long down = SystemClock.uptimeMillis();
        trashRow.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 200 ms past the timeout makes sure the long press has fired before the up event arrives.
        idleFor(ViewConfiguration.getLongPressTimeout() + 200);
        trashRow.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        dialog(files.getChildFragmentManager(), "SimpleDialogFragment").getDialog().findViewById(R.id.btnOk).performClick();
        // With both entries gone, the root shows no rows at all.
        waitFor(() -> !trash.exists() && names(list(files)).isEmpty());

        ((Toolbar) files.getDialog().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_jump_to_app_folder, 0);
        idle();
        assertTrue(new File(storage.getRoot(), ".Learn_Programming").isDirectory());
        assertEquals(Arrays.asList("..."), names(list(files)));
    }

    // ---- J81 leaving

    @Test
    public void leavingWithUnsavedChangesAsksFirst() throws Exception {
        SandboxActivity sandbox = openSandbox("html5");
        newCode(sandbox, "Page");
        // Appending changes the text away from the stored template, so the screen has unsaved
        // changes.
        editor(sandbox).append("<p>more</p>");

        sandbox.onBackPressed();
        idle();
        DialogFragment ask = dialog(sandbox.getSupportFragmentManager(), "SimpleDialogFragment");
        assertEquals(context.getString(R.string.sandbox_savechanged_title), text(ask.getDialog().findViewById(R.id.txtTitle)));
        // Cancel keeps the screen open and the changes in the editor.
        ask.getDialog().findViewById(R.id.btnCancel).performClick();
        idle();
        assertFalse(sandbox.isFinishing());

        sandbox.onBackPressed();
        idle();
        // OK leaves without saving: the stored code afterwards is still the bare template, not the
        // appended text.
        dialog(sandbox.getSupportFragmentManager(), "SimpleDialogFragment").getDialog().findViewById(R.id.btnOk).performClick();
        idle();
        assertTrue(sandbox.isFinishing());
        assertEquals(asset("templates/html5.txt"), database.getMyCodeDao().getAll().get(0).getCode());
    }

    // ---- J91 editor rows

    @Test
    public void editorRowsInsertCharactersCopySelectAndDeleteAllAndJumpToALine() {
        // Both editor rows and the light theme are set before opening, since the screen reads them
        // when it builds the editor.
        prefs.setEditorSpecialCharacters(true);
        prefs.setEditorSpecialEvents(true);
        prefs.setEditorSyntaxStyle(EditorTheme.Light);
        SandboxActivity sandbox = openSandbox("html5");
        newCode(sandbox, "Page");
        EditTextSourceCode editor = editor(sandbox);
        editor.setText("p");
        // The "<" entry of the special-characters row; its name view is the part that takes the
        // tap.
        View sign = row(sandbox.findViewById(R.id.listSpecialCharacters), "<").findViewById(R.id.txtName);
        editor.requestFocus();
        // With the caret at 0, inserting "<" in front of "p" gives "<p".
        editor.setSelection(0);

        sign.performClick();
        assertEquals("<p", editor.getText().toString());
        // Copy all puts the whole editor text, "<p", on the system clipboard.
        clickEvent(sandbox, R.string.customize_specialevent_copyall);
        assertEquals("<p", ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // Select all selects from 0 to the text length, 2.
        clickEvent(sandbox, R.string.customize_specialevent_selectall);
        assertEquals(0, editor.getSelectionStart());
        assertEquals(2, editor.getSelectionEnd());
        // Jump to line opens its dialog, found by the JumpToLineDialog tag.
        clickEvent(sandbox, R.string.customize_specialevent_jumptoline);
        idle();
        assertNotNull(sandbox.getSupportFragmentManager().findFragmentByTag("JumpToLineDialog"));
        clickEvent(sandbox, R.string.customize_specialevent_deleteall);
        assertEquals("", editor.getText().toString());
    }

    // ---- helpers

    /** Started as a language screen starts it: by the Intent of startWithLanguage. */
    private SandboxActivity openSandbox(String languageId) {
        // A plain host activity calls startWithLanguage, and Robolectric records the Intent it
        // starts; that Intent then builds the sandbox, so the screen gets the same extras that a
        // language screen would send.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SandboxActivity.startWithLanguage(host, languageId);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup runs the activity through create, start and resume before the looper is idled.
        SandboxActivity sandbox = Robolectric.buildActivity(SandboxActivity.class, intent).setup().get();
        idle();
        return sandbox;
    }

    /**
     * Creates a code through the menu and the new-file dialog, leaving it opened in the editor
     * with the language template as its text.
     */
    private void newCode(SandboxActivity sandbox, String name) {
        menu(sandbox, R.id.action_new_code);
        DialogFragment newFile = dialog(sandbox.getSupportFragmentManager(), "NewFileDialog");
        ((EditText) newFile.getDialog().findViewById(R.id.editName)).setText(name);
        newFile.getDialog().findViewById(R.id.btnCreate).performClick();
        idle();
    }

    /**
     * Opens the file manager in load mode and taps the named row; the dialog must have closed
     * after that tap, even when loading failed with an error toast.
     */
    private void loadFile(SandboxActivity sandbox, String name) {
        menu(sandbox, R.id.action_load_from_sdcard);
        DialogFragment files = dialog(sandbox.getSupportFragmentManager(), "FileManagerDialog");
        row(list(files), name).findViewById(R.id.ltRoot).performClick();
        idle();
        assertNull(sandbox.getSupportFragmentManager().findFragmentByTag("FileManagerDialog"));
    }

    /**
     * Returns the first stored code with that name, or fails the test when none has it.
     */
    private ModelMyCode byName(String name) {
        for (ModelMyCode code : database.getMyCodeDao().getAll()) {
            if (name.equals(code.getName())) {
                return code;
            }
        }
        throw new AssertionError("no code " + name);
    }

    /**
     * With the \A delimiter, Scanner returns the whole stream as one token; an empty asset would
     * make next throw NoSuchElementException.
     */
    private String asset(String path) throws Exception {
        try (InputStream in = context.getAssets().open(path); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * The item must be visible first, so a test fails when the screen hides that action instead of
     * calling it anyway.
     */
    private static void menu(SandboxActivity sandbox, int itemId) {
        assertTrue(toolbar(sandbox).getMenu().findItem(itemId).isVisible());
        toolbar(sandbox).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** A special event of the editor's second row, by its label. */
    private static void clickEvent(SandboxActivity sandbox, int labelId) {
        // Finds the row by the label string of the resource, then taps its name view.
        row(sandbox.findViewById(R.id.listSpecialEvents), sandbox.getString(labelId)).findViewById(R.id.txtName).performClick();
    }

    private static Toolbar toolbar(SandboxActivity sandbox) {
        return sandbox.findViewById(R.id.toolbar);
    }

    private static EditTextSourceCode editor(SandboxActivity sandbox) {
        return sandbox.findViewById(R.id.editText);
    }

    /**
     * Fails with the tag as message when no fragment holds that tag; a fragment of another type
     * there throws ClassCastException.
     */
    private static DialogFragment dialog(FragmentManager manager, String tag) {
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    private static RecyclerView list(DialogFragment dialog) {
        // Waits until the adapter exists and every item has a laid-out child, so names and row see
        // the full list; an empty adapter with no children passes at once.
        RecyclerView list = dialog.getDialog().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /**
     * The names in child order, which is the order the list shows them.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i).findViewById(R.id.txtName)));
        }
        return names;
    }

    /** The shown row whose name (or label) is the given text. */
    private static View row(RecyclerView list, String name) {
        // Idles first so that pending changes to the list are laid out before the search.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i).findViewById(R.id.txtName)))) {
                return list.getChildAt(i);
            }
        }
        // fail throws, so the null below is never returned.
        fail("no row " + name);
        return null;
    }

    /**
     * Exactly one ForegroundColorSpan must cover the range [index, index + 1); its colour is
     * returned.
     */
    private static int colorAt(Spanned text, int index) {
        ForegroundColorSpan[] spans = text.getSpans(index, index + 1, ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        return spans[0].getForegroundColor();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void write(File file, String text) throws Exception {
        // UTF-8 bytes with no line break added, so the file holds exactly the given text.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        // Reads the whole file as UTF-8, for exact comparison with what the screen wrote.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs the main looper's due work and lets fades and layout passes finish. */
    private static void idle() {
        // 400 ms of looper time through Harness.idleFor.
        idleFor(400);
    }

    /** File and database tasks run on AsyncTask's threads and answer on the main looper. */
    private static void waitFor(BooleanSupplier condition) {
        // Hands the condition and idle to Harness.waitFor, so the main looper keeps running while
        // the background task's result is awaited.
        Harness.waitFor(condition, SandboxJobsTest::idle);
    }
}
