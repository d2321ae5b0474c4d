/*
 * Drives the code editor view inside a bare FragmentActivity and checks what reaches its inner
 * edit text: the foreground colour spans laid on source code, the line count with wrapping on and
 * off, text inserted from the special characters row, and where the jump to line dialog leaves the
 * cursor. Each test writes editor settings to the app preferences, builds a fresh view through
 * showEditor, and after a later setting change calls applyEditorSetting on the same view. Main
 * looper idles let layout and posted work run before lines or selections are read. The helpers
 * find a colour span by the text it covers and click a row item by its label.
 */
package talravex.jan.nauc.sa.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static talravex.jan.nauc.sa.html5.Harness.idle;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;

import app.dialogs.JumpToLineDialog;
import app.model.EditorSetting;
import app.model.EditorTheme;
import app.util.AppConfig;
import app.util.AppPreferences;
import talravex.jan.nauc.sa.html5.views.EditTextSourceCode;
import talravex.jan.nauc.sa.html5.views.SourceCodeView;

/**
 * The code editor (SourceCodeView around EditTextSourceCode): highlighting from the editor theme,
 * wrapping as the setting says, the special characters row and jump to line. Native graphics, so
 * that text is measured and long lines really wrap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorViewsTest {

    private FragmentActivity activity;
    private AppPreferences settings;

    @Before
    public void setUp() {
        // A fresh activity per test gives each test its own content view; setup() takes it through
        // create, start and resume before the editor is attached.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Tests write editor settings here before showEditor builds the view, and again before
        // applyEditorSetting asks a shown view to follow them.
        settings = AppConfig.getPreferences(activity);
    }

    @Test
    public void highlightsKeywordsStringsAndCommentsInTheThemeColours() {
        // The theme is chosen before the view is built, and the asserts below expect the very
        // first highlighting to use it.
        settings.setEditorSyntaxStyle(EditorTheme.Monokai);
        SourceCodeView view = showEditor();
        view.setSourceCode("javascript", "var name = \"Ann\"; // greet\nreturn name;");
        Spanned code = editor(view).getText();

        // Theme colours are looked up by token key: kwd, str and com here, tag, atn and atv for
        // markup; each colorOf call expects one span covering exactly that token.
        HashMap<String, Integer> monokai = AppConfig.getThemeColors(EditorTheme.Monokai);
        assertEquals(monokai.get("kwd").intValue(), colorOf(code, "var"));
        assertEquals(monokai.get("kwd").intValue(), colorOf(code, "return"));
        assertEquals(monokai.get("str").intValue(), colorOf(code, "\"Ann\""));
        assertEquals(monokai.get("com").intValue(), colorOf(code, "// greet"));

        // Another theme chosen in the editor customization recolours the shown code.
        settings.setEditorSyntaxStyle(EditorTheme.Light);
        // Only the preference has changed so far; this call is what the following asserts expect
        // to recolour the text already shown.
        view.applyEditorSetting(EditorSetting.SyntaxStyle);
        HashMap<String, Integer> light = AppConfig.getThemeColors(EditorTheme.Light);
        // Guards the check: if both themes shared the keyword colour, the recolour assert below
        // would pass with no recolouring at all.
        assertNotEquals(monokai.get("kwd"), light.get("kwd"));
        assertEquals(light.get("kwd").intValue(), colorOf(editor(view).getText(), "var"));
        assertEquals(light.get("com").intValue(), colorOf(editor(view).getText(), "// greet"));

        // Markup: tags, attribute names and values, comments.
        view.setSourceCode("html5", "<p class=\"intro\">Hi</p><!-- note -->");
        Spanned page = editor(view).getText();
        assertEquals(light.get("tag").intValue(), colorOf(page, "<p"));
        assertEquals(light.get("atn").intValue(), colorOf(page, "class"));
        assertEquals(light.get("atv").intValue(), colorOf(page, "\"intro\""));
        assertEquals(light.get("com").intValue(), colorOf(page, "<!-- note -->"));
    }

    @Test
    public void wrapsLongLinesOnlyWhenTheSettingSaysSo() {
        // A single line with no newline, long enough to need more than one display line, so a line
        // count above one can only come from wrapping.
        String line = "var total = first + second + third + fourth + fifth + sixth + seventh + eighth + ninth;";

        settings.setEditorWrapContent(true);
        SourceCodeView view = showEditor();
        view.setSourceCode("javascript", line);
        // Idling lets layout run, so getLineCount reflects the measured width of the view.
        idle();
        assertTrue(editor(view).getLineCount() > 1);

        settings.setEditorWrapContent(false);
        // The same view is reused, so turning wrap off has to take effect without rebuilding the
        // editor.
        view.applyEditorSetting(EditorSetting.WrapContent);
        idle();
        // Exactly one line, since the text holds no newline and nothing may break it.
        assertEquals(1, editor(view).getLineCount());
    }

    @Test
    public void insertsASpecialCharacterAtTheCursor() {
        // Set before the view is built, so the row behind listSpecialCharacters holds the
        // characters clickLabel looks for.
        settings.setEditorSpecialCharacters(true);
        SourceCodeView view = showEditor();
        view.setSourceCode("javascript", "alert(1)\nalert(2)");
        EditTextSourceCode editor = editor(view);
        editor.requestFocus();
        // Offset 8 is right after "alert(1)", which is 8 characters, and before the newline, so
        // the inserted ; ends the first line.
        editor.setSelection(8);

        clickLabel(view.findViewById(R.id.listSpecialCharacters), ";");

        assertEquals("alert(1);\nalert(2)", view.getText());
        // The insert from the row counts as a change of the document.
        assertTrue(view.hasChanges());
    }

    @Test
    public void jumpToLineMovesTheCursorToThatLine() {
        // Turns on the row holding the jump to line item; wrapping off keeps one display line per
        // source line, so layout line numbers match source line numbers.
        settings.setEditorSpecialEvents(true);
        settings.setEditorWrapContent(false);
        SourceCodeView view = showEditor();
        StringBuilder code = new StringBuilder();
        // Forty lines, each ending in a newline, so the layout also has an empty last line; the
        // picker maximum is compared with getLineCount, whatever that count is.
        for (int i = 1; i <= 40; i++) {
            code.append("var line").append(i).append(" = ").append(i).append(";\n");
        }
        view.setSourceCode("javascript", code.toString());
        idle();

        clickLabel(view.findViewById(R.id.listSpecialEvents), activity.getString(R.string.customize_specialevent_jumptoline));
        idle();
        // The dialog is found by its tag on the activity's fragment manager; null here means the
        // click did not show it.
        JumpToLineDialog dialog = (JumpToLineDialog) activity.getSupportFragmentManager().findFragmentByTag("JumpToLineDialog");
        assertNotNull(dialog);
        NumberPicker picker = dialog.getDialog().findViewById(R.id.numberPicker);
        // The picker's top value must equal the editor's laid-out line count.
        assertEquals(editor(view).getLineCount(), picker.getMaxValue());
        // Picker values count from one, so 25 means layout line index 24 in the assert below.
        picker.setValue(25);
        dialog.getDialog().findViewById(R.id.btnOk).performClick();
        idle();

        EditTextSourceCode editor = editor(view);
        assertEquals(editor.getLayout().getLineStart(24), editor.getSelectionStart());
        // Confirms the text at the cursor is the declaration written for i = 25.
        assertTrue(view.getText().startsWith("var line25 ", editor.getSelectionStart()));
    }

    /**
     * Builds the editor with no attribute set, hands it the activity, makes it editable and sets
     * it as the activity's whole content, then idles so it is laid out before use.
     */
    private SourceCodeView showEditor() {
        SourceCodeView view = new SourceCodeView(activity, null);
        view.setActivity(activity);
        view.setEditable(true);
        activity.setContentView(view);
        idle();
        return view;
    }

    private static EditTextSourceCode editor(SourceCodeView view) {
        return view.findViewById(R.id.editText);
    }

    /**
     * The one colour span that covers exactly the given part of the text.
     */
    private static int colorOf(Spanned text, String part) {
        // Only the first occurrence is looked at, so the part should appear once, or earlier in
        // the text than any other match.
        int start = text.toString().indexOf(part);
        ForegroundColorSpan[] spans = text.getSpans(start, start + part.length(), ForegroundColorSpan.class);
        // Exactly one colour span may overlap the range, and it must start and end at the part's
        // bounds: a span over the whole line or two nested spans fail here.
        assertEquals(1, spans.length);
        assertEquals(start, text.getSpanStart(spans[0]));
        assertEquals(start + part.length(), text.getSpanEnd(spans[0]));
        return spans[0].getForegroundColor();
    }

    private static void clickLabel(RecyclerView row, String label) {
        // Only the row's attached children are searched, so the label must be among the items laid
        // out; finding none fails the test.
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView labelView = row.getChildAt(i).findViewById(R.id.txtName);
            if (label.equals(labelView.getText().toString())) {
                labelView.performClick();
                return;
            }
        }
        fail("no " + label + " in the row");
    }
}
