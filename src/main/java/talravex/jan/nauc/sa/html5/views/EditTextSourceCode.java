/*
 * Extends EditText into a code editor that paints a line-number gutter behind the text, indents
 * new lines through an input filter and colours tokens after a pause in typing. The constructor
 * reads the editor preferences into fields, applies them through the update and apply helpers, and
 * then installs the filter and the text watcher. onSettingChanged later re-reads one preference
 * and calls the matching helper. Each edit clears the colour spans and reposts highlightTask on
 * the handler, so highlighting runs once, highlightDelay milliseconds after the last change.
 * highlightEnabled is shared by the filter, the watcher and highlightInternal: while it is false,
 * the filter does not indent and the watcher does not schedule a new pass.
 */
package talravex.jan.nauc.sa.html5.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import token.TokenSpan;

import syntax.SyntaxTokenizer;

import java.util.HashMap;
import java.util.regex.Pattern;

import app.model.EditorFont;
import app.model.SpecialEvent;
import app.model.EditorTheme;
import app.model.EditorSetting;

import app.util.AppConfig;
import app.util.AppPreferences;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.models.ModelTypeface;

/**
 * Source code editor with line numbers, auto indentation and syntax highlighting.
 */
public class EditTextSourceCode extends EditText {

    private float lineNumberTextSize;
    private float textSize;
    private int paddingLeft;
    private int lineNumberSpacing;

    private boolean showLineNumbers;
    private boolean syntaxHighlighting;
    private boolean wrapContent;
    private boolean scrollbarVisible;
    private float fontScale;

    private EditorTheme syntaxStyle;
    private EditorFont typefaceKey;
    private ModelTypeface typeface;
    private boolean highlightEnabled;
    private int screenHeight;

    /**
     * <p>Handler for code highlighting.</p>
     */
    private final Handler handler;
    /**
     * Runs highlightInternal on the current text. The text watcher posts it and removes it again
     * on the handler, so edits in quick succession lead to a single highlight pass.
     */
    private final Runnable highlightTask;
    private final static Pattern LINE_PATTERN = Pattern.compile( ".*\\n" );

    /**
     * Language key handed to the tokenizer. It stays "js" until setSyntax changes it.
     */
    private String syntax = "js";
    /**
     * Filled by getLineBounds inside the onDraw loop. The gutter edge drawn before that loop uses
     * the left value left over from the previous draw, which is zero before the first draw.
     */
    private Rect lineRect;
    private Rect numberRect;
    private Rect visibleRect;
    private Paint numberPaint;
    private Paint gutterBackgroundPaint;
    private Paint gutterLinePaint;
    private int lineCount;
    private int viewHeight;
    /**
     * Theme colour map keyed by names such as "pln", "numColor", "bgNum" and the tokenizer's style
     * names. applyColors fills it, and applySyntaxColors fills it lazily if it is still null.
     */
    private HashMap<String, Integer> colors;
    private HashMap<EditorFont, ModelTypeface> typefaces;

    /**
     * Milliseconds between the last edit and the highlight pass.
     */
    public int highlightDelay = 1000;
    public int pendingOffset = 0;
    public boolean pendingHighlight = false;

    private AppPreferences settings;

    /**
     * Paints must exist before applyColors and applyFontSize run, because those methods set the
     * paints' colour and size. The filter and the watcher are installed last.
     */
    public EditTextSourceCode( Context context, AttributeSet attrs ) {
        super( context, attrs );

        // The no-argument Handler binds to the looper of the constructing thread, so highlightTask
        // runs on that thread.
        this.handler = new Handler();
        this.highlightEnabled = true;
        this.highlightTask = new Runnable() {
            @Override
            public void run() {
                highlightInternal( getText() );
            }
        };

        this.lineNumberTextSize = getContext().getResources().getDimension( R.dimen.sourcecode_line );
        this.textSize = getContext().getResources().getDimension( R.dimen.sourcecode_text );
        this.paddingLeft = getContext().getResources().getDimensionPixelSize( R.dimen.sourcecode_padding_left );
        this.lineNumberSpacing = getContext().getResources().getDimensionPixelSize( R.dimen.sourcecode_left_spacing );
        this.settings = AppConfig.getPreferences( context );

        this.showLineNumbers = settings.getEditorLineNumbers();
        this.syntaxHighlighting = settings.getEditorSyntaxHighlighting();
        this.wrapContent = settings.getEditorWrapContent();
        this.scrollbarVisible = settings.getEditorScrollbarVisible();
        this.syntaxStyle = settings.getEditorSyntaxStyle();
        this.typefaceKey = settings.getEditorTypeface();
        this.fontScale = settings.getEditorTextSize();
        
        this.lineRect = new Rect();
        this.numberRect = new Rect();
        this.visibleRect = new Rect();

        this.gutterLinePaint = new Paint();
        this.gutterLinePaint.setStyle( Paint.Style.STROKE );

        this.numberPaint = new Paint();
        this.numberPaint.setStyle( Paint.Style.FILL );
        this.numberPaint.setTextSize( lineNumberTextSize );
        this.numberPaint.setTextAlign( Paint.Align.RIGHT );

        this.gutterBackgroundPaint = new Paint();
        this.gutterBackgroundPaint.setStyle( Paint.Style.FILL );

        this.typefaces = AppConfig.getTypefaceMap( context );
        this.typeface = typefaces.get( typefaceKey );
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Update settings
        applyColors();
        updateScrollbar();
        updateWrapping();
        applyFontSize();
        updateTypeface();
        updatePadding();

        setupTextWatchers();
    }

    @Override
    protected void onDraw( Canvas c ) {
        lineCount = getLineCount();

        int startX = 0;
        int offsetX = getScrollX();
        // The gutter covers every laid-out line, not only the visible ones. For example, 40 lines
        // at a 30 px line height give a 1200 px gutter.
        int gutterHeight = getLineHeight() * lineCount;
        viewHeight = getHeight();

        if ( showLineNumbers ) {
            // Adding getScrollX keeps the gutter fixed at the view's left edge while the text
            // scrolls horizontally.
            c.drawRect( startX + offsetX, 0, lineRect.left - lineNumberSpacing + offsetX, gutterHeight, gutterBackgroundPaint );
            c.drawLine( lineRect.left - lineNumberSpacing + offsetX, 0, lineRect.left - lineNumberSpacing + offsetX, gutterHeight, gutterLinePaint );
        }

        for ( int i = 0; i < lineCount; ++i ) {
            int baseline = getLineBounds( i, lineRect );
            String lineNum = String.valueOf( i + 1 );

            numberPaint.getTextBounds( lineNum, 0, lineNum.length(), numberRect );

            // x is the right edge of the number because numberPaint aligns text to the right. With
            // lineNumberSpacing 8 it is lineRect.left - 16 - 4, that is 20 px left of the text,
            // and the halving uses integer division.
            float x = lineRect.left - lineNumberSpacing * 2 - ( lineNumberSpacing / 2 );
            // Raises the number by a quarter of the line height and lowers it by half its own
            // glyph height, so the digits sit roughly centred on the line.
            float y = baseline - lineRect.height() / 4 + numberRect.height() / 2;

            if ( showLineNumbers ) {
                c.drawText( lineNum, x + offsetX, y, numberPaint );
            }
        }

        // Called after the gutter is drawn so the text paints over it.
        super.onDraw( c );
    }

    /**
     * lineNumber is a zero-based layout line. getLayout must already return a layout, so the view
     * has to be laid out before this is called.
     */
    public void scrollToLine( final int lineNumber ) {
        final int scrollTo = getLayout().getLineTop( lineNumber );

        // The scroll is applied 200 ms later from the view's message queue.
        postDelayed( new Runnable() {
            @Override
            public void run() {
                scrollTo( 0, scrollTo );
                setScrollY( scrollTo );
            }
        }, 200 );
    }

    /**
     * <p>Inserts text to current caret position in editor.</p>
     *
     * @param   text    {@link String} text for insertion
     */
    public void insertText( String text ) {
        if ( !this.hasFocus() ) {
            return;
        }

        // Inserts at the selection start without replacing any selection. The insert passes
        // through the input filter, so inserting a single "\n" gets auto-indented.
        int caretPosition = getSelectionStart();

        Editable editable = getText();
        editable.insert( caretPosition, text );
    }

    /**
     * <p>Deletes or selects all text in editor.</p>
     *
     * @param   action {@link SpecialEvent} an action to perform
     */
    public void performAction( SpecialEvent action ) {
        // Any other event is ignored.
        if ( action == SpecialEvent.DeleteAll ) {
            setText( "" );
        } else if ( action == SpecialEvent.SelectAll ) {
            selectAll();
        }
    }

    /**
     * <p>Sets syntax used for highlighting.</p>
     *
     * @param   extension   {@link String} syntax extension
     * @param   refresh     <i>true</i> if whole text should be highlighted again
     */
    public void setSyntax( String extension, boolean refresh ) {
        this.syntax = extension;
        if ( refresh ) {
            highlightAll();
        }
    }

    /**
     * <p>Applies edit settings.</p>
     *
     * @param   key {@link EditorSetting} changed setting
     */
    public void onSettingChanged( EditorSetting key ) {
        // Each branch re-reads the stored preference and acts only when it differs from the cached
        // field, so a repeated notification does nothing.
        if ( key == EditorSetting.LineNumbers ) {
            if ( this.showLineNumbers != settings.getEditorLineNumbers() ) {
                this.showLineNumbers = settings.getEditorLineNumbers();
                updatePadding();
            }
        } else if ( key == EditorSetting.SyntaxHighlighting ) {
            if ( this.syntaxHighlighting != settings.getEditorSyntaxHighlighting() ) {
                this.syntaxHighlighting = settings.getEditorSyntaxHighlighting();
                highlightAll();
            }
        } else if ( key == EditorSetting.WrapContent ) {
            if ( this.wrapContent != settings.getEditorWrapContent() ) {
                this.wrapContent = settings.getEditorWrapContent();
                updateWrapping();
            }
        } else if ( key == EditorSetting.ScrollbarVisible ) {
            if ( this.scrollbarVisible != settings.getEditorScrollbarVisible() ) {
                this.scrollbarVisible = settings.getEditorScrollbarVisible();
                updateScrollbar();
            }
        } else if ( key == EditorSetting.FontSize ) {
            if ( this.fontScale != settings.getEditorTextSize() ) {
                this.fontScale = settings.getEditorTextSize();
                applyFontSize();
            }
        } else if ( key == EditorSetting.Typeface ) {
            if ( this.typefaceKey != settings.getEditorTypeface() ) {
                this.typefaceKey = settings.getEditorTypeface();
                this.typeface = typefaces.get( typefaceKey );
                updateTypeface();
            }
        } else if ( key == EditorSetting.SyntaxStyle ) {
            if ( this.syntaxStyle != settings.getEditorSyntaxStyle() ) {
                this.syntaxStyle = settings.getEditorSyntaxStyle();
                // The order matters: colours are reset, reloaded into the paints and the colors
                // map, and only then does highlightAll recolour the whole text with the new map.
                AppConfig.resetColors();
                applyColors();
                highlightAll();
            }
        }
    }

    /**
     * <p>Enable/disable code editing.</p>
     *
     * @param   editable    <i>true</i> if should be enabled, <i>false</i> otherwise
     */
    public void setEditable( boolean editable ) {
        if ( editable ) {
            setFocusable( true );
            setFocusableInTouchMode( true );
        } else {
            setFocusable( false );
            setFocusableInTouchMode( false );
        }
    }

    // PRIVATE METHODS
    private void highlightAll() {
        highlightInternal( getEditableText() );
    }

    /**
     * Returns the typed newline followed by the caret line's indentation, plus one tab when that
     * line opens a block. Scanning back to the previous newline, open is decremented when the last
     * non-blank character is '{' or an operator, once for each '(', and incremented for each ')'.
     * Example: for "  if (a) {" preceded by a line, '{' gives -1, ')' brings it to 0 and '(' back
     * to -1, so the result is "\n", two spaces and a tab.
     */
    private CharSequence autoIndent( CharSequence source, Spanned dest, int dstart, int dend ) {
        StringBuilder indent = new StringBuilder();
        int istart = dstart - 1;
        int iend = -1;
        int open = 0;

        // The scan stops at the previous newline or, with istart at -1, at the start of the text.
        while( istart > -1 ) {
            char c = dest.charAt( istart );
            if ( c == '\n' ) {
                break;
            }

            if ( c != ' ' && c != '\t' ) {
                // Only the last non-blank character of the line may open a block
                if ( iend == -1 ) {
                    if ( c == '{' || c == '+' || c == '-' || c == '*' || c == '/' ||
                            c == '%' || c == '^' || c == '=' ) {
                        --open;
                    }

                    iend = istart;
                }

                if ( c == '(' ) {
                    --open;
                } else if ( c == ')' ) {
                    ++open;
                }
            }

            --istart;
        }

        // Leading whitespace is copied only when a newline was found. When the caret is on the
        // first line of the text, at most the tab is added.
        if ( istart > -1 ) {
            char charAtCursor = dest.charAt( dstart );

            // Collects the leading blanks from the line start up to dend. When a character other
            // than a newline follows the caret, a leading "//" is copied too, so splitting a
            // comment line mid-line keeps the comment going.
            for ( iend = ++istart; iend < dend; ++iend ) {
                char c = dest.charAt( iend );

                if ( charAtCursor != '\n' && c == '/' && iend + 1 < dend && dest.charAt( iend + 1 ) == c ) {
                    iend += 2;
                    break;
                }

                if ( c != ' ' && c != '\t' ) {
                    break;
                }
            }

            indent.append( dest.subSequence( istart, iend ) );
        }

        // Any negative balance adds exactly one tab, however many openers there are.
        if ( open < 0 ) {
            indent.append( '\t' );
        }

        return source + indent.toString();
    }

    /**
     * <p>Removes highlighting tasks from handler.</p>
     */
    private void removePendingHighlight() {
        handler.removeCallbacks( highlightTask );
    }

    /**
     * <p>Removes colour spans from text.</p>
     */
    private void removeColorSpans( Editable e ) {
        // Remove colour spans
        ForegroundColorSpan spans[] = e.getSpans( 0, e.length(), ForegroundColorSpan.class );
        for ( int n = spans.length; n-- > 0; ) {
            e.removeSpan( spans[n] );
        }

        // Remove background colour spans
        BackgroundColorSpan bgSpans[] = e.getSpans( 0, e.length(), BackgroundColorSpan.class );
        for ( int n = bgSpans.length; n-- > 0; ) {
            e.removeSpan( bgSpans[n] );
        }
    }

    /**
     * Old colour spans are stripped first. An empty text therefore ends with no colour, and with
     * highlighting off the whole text gets one span in the theme's "text" colour.
     */
    private Editable applySyntaxColors( Editable e ) {
        try {
            removeColorSpans( e );

            if ( e.length() == 0 ) {
                return e;
            }

            if ( colors == null ) {
                colors = AppConfig.getThemeColors( syntaxStyle );
            }

            if ( syntaxHighlighting ) {
                SyntaxTokenizer tokenizer = AppConfig.getTokenizer();
                // Swapping '<' for '^' keeps the length unchanged, so the tokenizer's offsets
                // still index the Editable directly.
                String content = e.toString().replaceAll( "\\<", "^" );

                for ( TokenSpan token : tokenizer.tokenize( syntax, content ) ) {
                    // Every style name the tokenizer returns must be a key in colors. A missing
                    // key ends the pass in the catch below, and the spans set so far are kept.
                    final int color = colors.get( token.getStyleName() ).intValue();

                    e.setSpan(
                            new ForegroundColorSpan( color ),
                            token.getStart(),
                            token.getStart() + token.getLength(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                }
            } else {
                e.setSpan(
                        new ForegroundColorSpan( colors.get( "text" ) ),
                        0, e.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }

        return e;
    }

    private void highlightInternal( Editable e ) {
        // The flag is false only while spans are being applied, so the input filter and the text
        // watcher skip their work during that pass.
        highlightEnabled = false;
        applySyntaxColors( e );
        highlightEnabled = true;
    }

    /**
     * <p>Setups text watches inside edit field.</p>
     */
    private void setupTextWatchers() {
        // In the layout editor preview no filter or watcher is installed.
        if ( isInEditMode() ) {
            return;
        }

        // DEFINE INPUT FILTERS
        InputFilter[] filters = {
            new InputFilter() {
                @Override
                public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend ) {
                    // Only a single inserted character placed before the end of the text
                    // qualifies. A newline typed at the very end, or pasted text of several
                    // characters, passes through unchanged.
                    if ( highlightEnabled && end - start == 1 && start < source.length() && dstart < dest.length() ) {
                        char c = source.charAt( start );
                        if ( c == '\n' ) {
                            return autoIndent( source, dest, dstart, dend );
                        }
                    }

                    return source;
                }
            }
        };

        // setFilters replaces any filters already on the view, including ones set from XML.
        setFilters( filters );
        addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {}

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {}

            @Override
            public void afterTextChanged( Editable e ) {
                // Dropping the queued task first means a burst of edits yields one highlight pass,
                // highlightDelay ms after the last edit.
                removePendingHighlight();

                if ( !highlightEnabled ) {
                    return;
                }

                // Old colours are removed right away, so the text shows uncoloured until the
                // delayed pass runs.
                removeColorSpans( e );
                pendingHighlight = true;
                handler.postDelayed( highlightTask, highlightDelay );
            }
        });

        if ( !isInEditMode() ) {
            updateTypeface();
        }
    }

    private void applyColors() {

        // Reloads the map for the current syntaxStyle and pushes the gutter, selection and
        // plain-text colours into the paints and the view.
        this.colors = AppConfig.getThemeColors( syntaxStyle );
        numberPaint.setColor( colors.get( "numColor" ) );
        gutterLinePaint.setColor( colors.get( "numColor" ) );
        gutterBackgroundPaint.setColor( colors.get( "bgNum" ) );

        setHighlightColor( colors.get( "selectedBgColor" ) );
        setTextColor( colors.get( "pln" ) );
    }

    private void updatePadding() {
        int padding = 0;

        if ( showLineNumbers ) {
            padding = getContext().getResources().getDimensionPixelSize( R.dimen.sourcecode_padding_left );
        } else {
            padding = getContext().getResources().getDimensionPixelSize( R.dimen.sourcecode_padding_min_left );
        }

        // Only left padding is set; top, right and bottom become zero. The larger value used with
        // line numbers on leaves room for the gutter that onDraw paints.
        setPadding( padding, 0, 0, 0 );
        invalidate();
    }

    private void updateScrollbar() {
        this.setVerticalScrollBarEnabled( this.scrollbarVisible );
    }

    private void updateTypeface() {
        // Passes the font's explicit style only when it has one.
        if ( typeface.hasStyle() ) {
            setTypeface( typeface.getTypeface(), typeface.getStyle() );
        } else {
            setTypeface( typeface.getTypeface() );
        }
    }

    private void updateWrapping() {
        // Turning wrapping on turns horizontal scrolling off, and the reverse.
        setHorizontallyScrolling( !this.wrapContent );
    }

    public int getBackgroundColor() {
        // Reads the theme map again instead of using the cached colors field.
        HashMap<String, Integer> colors = AppConfig.getThemeColors( syntaxStyle );
        return colors.get( "bgContent" );
    }

    public void disableWrap() {
        // Changes only the field, not the stored preference, so a later WrapContent notification
        // compares the preference against false.
        this.wrapContent = false;
        setHorizontallyScrolling( true );
    }

    /**
     * Both sizes are in pixels and scaled by the same factor. For example, a 14 px text dimension
     * at scale 1.5 becomes 21 px.
     */
    public void applyFontSize() {
        numberPaint.setTextSize( lineNumberTextSize * fontScale );
        setTextSize( TypedValue.COMPLEX_UNIT_PX, textSize * fontScale );
    }
}
