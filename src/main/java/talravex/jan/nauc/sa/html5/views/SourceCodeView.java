package talravex.jan.nauc.sa.html5.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SpecialCharactersAdapter;
import app.adapters.SpecialEventsAdapter;
import app.dialogs.JumpToLineDialog;
import app.model.EditorSetting;
import app.model.SpecialEvent;
import app.util.AppConfig;
import app.util.AppPreferences;
import app.util.ClipboardUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.JumpToLineDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.SourceCodeListener;
import talravex.jan.nauc.sa.html5.interfaces.SpecialCharactersClickListener;
import talravex.jan.nauc.sa.html5.interfaces.SpecialEventsClickListener;

/**
 * Code editor with the special characters row and the special events row below it. The rows are
 * shown as the editor settings say. The code is read-only until setEditable(true).
 */
public class SourceCodeView extends LinearLayout implements SpecialCharactersClickListener, SpecialEventsClickListener, JumpToLineDialogListener {

    private EditTextSourceCode editText;
    private RecyclerView charactersList;
    private RecyclerView eventsList;
    private SpecialCharactersAdapter charactersAdapter;
    private SpecialEventsAdapter eventsAdapter;

    private FragmentActivity activity;
    private SourceCodeListener listener;
    private AppPreferences settings;

    /**
     * Text at the last load or save; hasChanges compares the editor with it.
     */
    private String savedText = "";

    public SourceCodeView( Context context, AttributeSet attrs ) {
        super( context, attrs );

        setOrientation( VERTICAL );
        LayoutInflater.from( context ).inflate( R.layout.view_source_code, this, true );

        this.settings = AppConfig.getPreferences( context );
        this.editText = findViewById( R.id.editText );
        this.charactersList = findViewById( R.id.listSpecialCharacters );
        this.eventsList = findViewById( R.id.listSpecialEvents );

        this.charactersAdapter = new SpecialCharactersAdapter( context );
        this.charactersAdapter.setClickListener( this );
        this.charactersList.setLayoutManager( new LinearLayoutManager( context, LinearLayoutManager.HORIZONTAL, false ) );
        this.charactersList.setAdapter( charactersAdapter );

        this.eventsAdapter = new SpecialEventsAdapter( context );
        this.eventsAdapter.setClickListener( this );
        this.eventsList.setLayoutManager( new LinearLayoutManager( context, LinearLayoutManager.HORIZONTAL, false ) );
        this.eventsList.setAdapter( eventsAdapter );

        this.editText.setEditable( false );
        this.editText.setBackgroundColor( editText.getBackgroundColor() );
        updateRows();
    }

    /**
     * The activity whose fragment manager shows the jump-to-line dialog.
     */
    public void setActivity( FragmentActivity activity ) {
        this.activity = activity;
    }

    public void setEditable( boolean editable ) {
        editText.setEditable( editable );
    }

    public void setListener( SourceCodeListener listener ) {
        this.listener = listener;
    }

    /**
     * Shows the code highlighted for its language (a language id such as "html5", "css_basic" or
     * "javascript") and takes it as the saved state.
     */
    public void setSourceCode( String languageId, String code ) {
        editText.setText( code );
        editText.setSyntax( getSyntax( languageId ), true );
        markSaved();
    }

    /**
     * Shows text of no given language, such as a stored output.
     */
    public void setData( String data ) {
        setSourceCode( null, data );
    }

    /**
     * Prepares the view to show text only: not editable and without the rows.
     */
    public void init() {
        editText.setEditable( false );
        charactersList.setVisibility( View.GONE );
        eventsList.setVisibility( View.GONE );
    }

    public String getText() {
        return editText.getText().toString();
    }

    public boolean hasChanges() {
        return !savedText.equals( getText() );
    }

    public void markSaved() {
        savedText = getText();
    }

    public void clear() {
        editText.setText( "" );
        markSaved();
    }

    /**
     * Applies a setting changed in the editor customization.
     */
    public void applyEditorSetting( EditorSetting setting ) {
        if ( setting == EditorSetting.SpecialCharacters || setting == EditorSetting.SpecialEvents ) {
            updateRows();
        } else {
            editText.onSettingChanged( setting );

            if ( setting == EditorSetting.SyntaxStyle ) {
                editText.setBackgroundColor( editText.getBackgroundColor() );
                charactersAdapter.loadTheme();
                eventsAdapter.loadTheme();
            }
        }
    }

    @Override
    public void onCharacterClick( String sign ) {
        editText.insertText( sign );
    }

    @Override
    public void onEventClick( SpecialEvent event ) {
        if ( event == SpecialEvent.CustomizeEditor ) {
            if ( listener != null ) {
                listener.customizeEditor();
            }
        } else if ( event == SpecialEvent.JumpToLine ) {
            showJumpToLineDialog();
        } else if ( event == SpecialEvent.CopyAll ) {
            ClipboardUtils.copyToClipboard( getContext(), getText() );
        } else {
            editText.performAction( event );
        }
    }

    /**
     * Line numbers are the editor's numbered lines, from 1.
     */
    @Override
    public void jumpToLine( int line ) {
        editText.requestFocus();
        editText.setSelection( editText.getLayout().getLineStart( line - 1 ) );
        editText.scrollToLine( line - 1 );
    }

    private void showJumpToLineDialog() {
        int current = editText.getLayout().getLineForOffset( Math.max( 0, editText.getSelectionStart() ) ) + 1;

        JumpToLineDialog dialog = JumpToLineDialog.newInstance( 1, editText.getLineCount(), current );
        dialog.setListener( this );
        dialog.show( activity.getSupportFragmentManager(), "JumpToLineDialog" );
    }

    private void updateRows() {
        charactersList.setVisibility( settings.getEditorSpecialCharacters() ? View.VISIBLE : View.GONE );
        eventsList.setVisibility( settings.getEditorSpecialEvents() ? View.VISIBLE : View.GONE );
    }

    /**
     * Style sheets read as "css", markup languages as "html", every other language as C-like code.
     */
    private String getSyntax( String languageId ) {
        String id = ( languageId != null ) ? languageId.toLowerCase() : "";

        if ( id.startsWith( "css" ) ) {
            return "css";
        } else if ( id.startsWith( "html" ) || id.equals( "svg" ) || id.equals( "xml" ) || id.equals( "bootstrap" ) ) {
            return "html";
        }
        return id;
    }
}
