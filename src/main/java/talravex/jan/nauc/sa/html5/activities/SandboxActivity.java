/*
 * Runs a code sandbox screen where the user edits source code, loads it from stored code records
 * or from files on device storage, saves it back, shares it and opens an output dialog. onCreate
 * wires the views, toolbar menu and listeners, then reads intent extras that may preload a stored
 * record by id. Three fields record where the open code came from: sourceType, plus either file or
 * myCode. Each load or create path sets one of the two and nulls the other, and saving and the
 * subtitle branch on sourceType. Dialog helpers report back through the listener interfaces this
 * activity implements.
 */
package talravex.jan.nauc.sa.html5.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;

import app.model.ActionEvent;
import app.model.CodeLocation;
import app.model.EditorSetting;
import app.model.StorageMode;
import app.model.UserAction;

import app.util.CodeHelper;
import app.util.DialogUtils;
import app.util.FileUtils;
import app.util.FirebaseAnalyticsHelper;
import app.util.PermissionUtils;
import app.util.StringUtils;

import talravex.jan.nauc.sa.html5.R;
import talravex.jan.nauc.sa.html5.interfaces.CreateNewFileDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.CustomizeEditorListener;
import talravex.jan.nauc.sa.html5.interfaces.FileManagerListener;
import talravex.jan.nauc.sa.html5.interfaces.LogInListener;
import talravex.jan.nauc.sa.html5.interfaces.MyCodesListener;
import talravex.jan.nauc.sa.html5.interfaces.SandboxOutputDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.SimpleDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.SourceCodeListener;
import talravex.jan.nauc.sa.html5.models.ModelMyCode;
import talravex.jan.nauc.sa.html5.views.SourceCodeView;

public class SandboxActivity extends BaseActivity implements View.OnClickListener, LogInListener, SourceCodeListener,
		FileManagerListener, MyCodesListener {

	private Toolbar toolbar;
	private LinearLayout emptyHintLayout;
	private TextView openButton;
	private SourceCodeView sourceCodeView;
	private FloatingActionButton fabButton;

	/**
	 * Stays null unless the intent carries a non-empty ARG_LANGUAGE_ID; it is only passed on to
	 * the create-file dialog.
	 */
	private String languageId;

	private File file;
	private ModelMyCode myCode;
	/**
	 * Starts as Unknown, so until code is loaded or created, saveCode writes nothing and
	 * updateSubtitle leaves the subtitle unchanged.
	 */
	private CodeLocation sourceType = CodeLocation.Unknown;

	public static void startWithLanguage(Activity activity, String languageId) {
		// A null code means no ARG_MODEL_ID extra is added, so the screen opens with the empty
		// hint.
		startWithCode(activity, languageId, null);
	}

	public static void startWithCode(Activity activity, String languageId, ModelMyCode code) {
		Intent intent = new Intent(activity, SandboxActivity.class);
		if (code != null) {
			// handleIntentArguments reads this back with getIntExtra and treats -1 as no id.
			intent.putExtra("ARG_MODEL_ID", code.getId());
		}
		intent.putExtra("ARG_LANGUAGE_ID", languageId);
		activity.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		handleBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sandbox);

		// Order matters: the view fields must be bound before the toolbar and listeners use them,
		// and handleIntentArguments comes after both because loadMyCode touches the toolbar menu,
		// subtitle and fades.
		findViews();
		setupToolbar();
		setListeners();

		updateFabLayout();
		handleIntentArguments();
		showOutputInfoDialog();
	}

	@Override
	public void onClick(View v) {
		int clickedViewId = v.getId();
		if (clickedViewId == R.id.fabBtn) {
			showExportDialog();
		} else if (clickedViewId == R.id.btnOpen) {
			// The open button in the empty hint does not load anything itself; it opens the
			// overflow menu so the user can choose a new, load or save action.
			toolbar.showOverflowMenu();
		}
	}

	@Override
	public void loginOrRegisterSuccess(UserAction userAction) {}

	@Override
	public void forgotSuccess() {}

	@Override
	public void customizeEditor() {
		showCustomizeEditorDialog();
	}

	/**
	 * Clears the editor's change flag, so a later back press finishes without the save prompt.
	 */
	@Override
	public void saveFinished() {
		showToast(R.string.filemanager_save_file_success);
		sourceCodeView.markSaved();
	}

	@Override
	public void loadFinished(File file, String code) {
		// Loaded text that counts as empty is reported as a load error and leaves the current
		// source, file and record untouched.
		if (!StringUtils.isEmpty(code)) {
			sourceType = CodeLocation.SDCard;
			this.file = file;
			myCode = null;
			showToast(R.string.filemanager_load_file_success);
			// The language comes from the loaded file, not from the languageId extra.
			sourceCodeView.setSourceCode(FileUtils.detectLanguageId(this.file), code);
			setSaveMenuVisible();
			updateSubtitle();
			fadeOut(emptyHintLayout);
			fadeIn(fabButton);
		} else {
			showToast(R.string.filemanager_load_file_error);
		}
	}

	@Override
	public void loadFinished(ModelMyCode code) {
		loadMyCode(code);
	}

	private void handleBackPressed() {
		// With unsaved edits the dialog decides: yes leaves without saving, no keeps the screen
		// open.
		if (sourceCodeView.hasChanges()) {
			showSaveChangedDialog();
		} else {
			finishWithResult();
		}
	}

	private void finishWithResult() {
		// The result is RESULT_OK with an empty intent, including when the user chose to discard
		// changes.
		Intent returnIntent = new Intent();
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	}

	private void showSaveChangedDialog() {
		DialogUtils.showSimpleDialog(getSupportFragmentManager(), getApplicationContext().getResources().getString(R.string.sandbox_savechanged_title), getApplicationContext().getResources().getString(R.string.sandbox_savechanged_desc), getApplicationContext().getResources().getString(R.string.sandbox_savechanged_ok), getApplicationContext().getResources().getString(R.string.sandbox_savechanged_cancel), new SimpleDialogListener() {
			@Override
			public void onYes() {
				finishWithResult();
			}

			@Override
			public void onNo() {}
		});
	}

	private void loadMyCode(ModelMyCode code) {
		// Expects a non-null code, since it reads its language id and text; handleIntentArguments
		// passes the DAO lookup result straight in.
		sourceType = CodeLocation.MyCodes;
		file = null;
		myCode = code;
		showToast(R.string.filemanager_load_file_success);
		sourceCodeView.setSourceCode(code.getLanguageId(), code.getCode());
		setSaveMenuVisible();
		updateSubtitle();
		fadeOut(emptyHintLayout);
		fadeIn(fabButton);
	}

	private void showOutputInfoDialog() {
		// The session flag is cleared only in onYes, so the info dialog shows again on later
		// visits until the user confirms it.
		if (session.getSandboxFirstDialog()) {
			DialogUtils.showSimpleDialog(getSupportFragmentManager(), getApplicationContext().getResources().getString(R.string.sandbox_outputinfo_title), getApplicationContext().getResources().getString(R.string.sandbox_outputinfo_desc), getApplicationContext().getResources().getString(R.string.sandbox_outputinfo_ok), null, new SimpleDialogListener() {
				@Override
				public void onYes() {
					session.setSandboxFirstDialog(false);
				}

				@Override
				public void onNo() {}
			});
		}
	}

	private void handleIntentArguments() {
		if (getIntent().hasExtra("ARG_LANGUAGE_ID") && !StringUtils.isEmpty(getIntent().getStringExtra("ARG_LANGUAGE_ID"))) {
			languageId = getIntent().getStringExtra("ARG_LANGUAGE_ID");
		}

		// -1 is both the default and the "no record" marker, so a missing extra and an id of -1
		// behave alike.
		if (getIntent().hasExtra("ARG_MODEL_ID") && (getIntent().getIntExtra("ARG_MODEL_ID", -1) != -1)) {
			int myCodeId = getIntent().getIntExtra("ARG_MODEL_ID", -1);
			loadMyCode(repository.getMyCodeDao().getById(myCodeId));
		}
	}

	private void findViews() {
		toolbar = findViewById(R.id.toolbar);
		emptyHintLayout = findViewById(R.id.ltEmpty);
		openButton = findViewById(R.id.btnOpen);

		sourceCodeView = findViewById(R.id.sourceCodeView);
		sourceCodeView.setActivity(this);
		sourceCodeView.setEditable(true);

		fabButton = findViewById(R.id.fabBtn);

		// Zero-duration fades set the start state at once: the hint is visible and the export
		// button is hidden until code is present.
		fadeInDuration(emptyHintLayout, 0L);
		fadeOutDuration(fabButton, 0L);
	}

	private void setupToolbar() {
		toolbar.setTitle(getApplicationContext().getResources().getString(R.string.home_sandbox));
		toolbar.setTitleTextColor(getResources().getColor(R.color.toolbar_title));
		toolbar.setSubtitleTextColor(getResources().getColor(R.color.toolbar_subtitle));
		toolbar.setNavigationIcon(R.drawable.icon_back);
		// setSaveMenuVisible later makes the save, email, customize, overwrite and share items
		// visible once code is in the editor.
		toolbar.inflateMenu(R.menu.menu_sandbox_detail);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
	}

	private void setListeners() {
		fabButton.setOnClickListener(this);
		openButton.setOnClickListener(this);

		sourceCodeView.setListener(this);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onMenuItem(item);
				// Returning true marks every item as handled, including ids that onMenuItem
				// ignores.
				return true;
			}
		});
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBackPressed();
			}
		});
	}

	private void onMenuItem(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			handleBackPressed();
		} else {
			if (item.getItemId() == R.id.action_new_code) {
				createNewFile();
			} else if (item.getItemId() == R.id.action_load_from_my_codes) {
				loadFromMyCodes();
			} else if (item.getItemId() == R.id.action_load_from_sdcard) {
				loadFromSdCard();
			} else if (item.getItemId() == R.id.action_overwrite_opened) {
				// Overwrite writes to whichever source is open and shows the outcome; with nothing
				// loaded, saveCode does nothing.
				saveCode(true);
			} else if (item.getItemId() == R.id.action_save_to_my_codes) {
				saveToMyCodes();
			} else if (item.getItemId() == R.id.action_save_to_sdcard) {
				saveToSdCard();
			} else if (item.getItemId() == R.id.action_send_to_email) {
				sendByEmail();
			} else if (item.getItemId() == R.id.action_customize_editor) {
				customizeEditor();
			} else if (item.getItemId() == R.id.action_share) {
				FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_SandboxShareCode);
				shareText(getSourceText());
			}
		}
	}

	private void createNewFile() {
		DialogUtils.showCreateFileDialog(getSupportFragmentManager(), languageId, new CreateNewFileDialogListener() {
			@Override
			public void successCreated(ModelMyCode myCode) {
				// The listener's myCode parameter shadows the field, so the field is assigned
				// through SandboxActivity.this below.
				FirebaseAnalyticsHelper.logEvent(SandboxActivity.this, ActionEvent.Action_SandboxNewSourceCode);
				sourceType = CodeLocation.MyCodes;
				// The editor is cleared before the new record's code is set, so no text from the
				// previous source is left behind.
				sourceCodeView.clear();
				setSaveMenuVisible();
				hideKeyboard();
				fadeOut(emptyHintLayout);
				fadeIn(fabButton);
				sourceType = CodeLocation.MyCodes;
				file = null;
				SandboxActivity.this.myCode = myCode;
				sourceCodeView.setSourceCode(myCode.getLanguageId(), myCode.getCode());
				updateSubtitle();
			}
		});
	}

	private void updateSubtitle() {
		// Relies on the pairing kept by the load paths: MyCodes implies myCode is set and SDCard
		// implies file is set, otherwise getName would be called on null.
		if (sourceType == CodeLocation.MyCodes) {
			toolbar.setSubtitle(myCode.getName());
		} else if (sourceType == CodeLocation.SDCard) {
			toolbar.setSubtitle(file.getName());
		}
	}

	private void loadFromMyCodes() {
		FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_SandboxLoadFromMyCodes);
		DialogUtils.showMyCodesDialog(getSupportFragmentManager(), StorageMode.Load, null, this);
	}

	private void loadFromSdCard() {
		// 80 is the permission request code; when the check returns false, no dialog opens here.
		if (PermissionUtils.checkStoragePermission(this, true, 80)) {
			FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_SandboxLoadFromSDCard);
			DialogUtils.showFileManagerDialog(getSupportFragmentManager(), StorageMode.Load, null, this);
		}
	}

	private void saveToSdCard() {
		if (PermissionUtils.checkStoragePermission(this, true, 80)) {
			FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_SandboxSaveSDCard);
			// Passes the current editor text so the file manager can write it when saving.
			DialogUtils.showFileManagerDialog(getSupportFragmentManager(), StorageMode.Save, sourceCodeView.getText(), this);
		}
	}

	private void saveToMyCodes() {
		FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_SandboxSaveMyCodes);
		DialogUtils.showMyCodesDialog(getSupportFragmentManager(), StorageMode.Save, getSourceText(), this);
	}

	/**
	 * With visibleInfo false the write still happens, but nothing is logged, no toast shows and
	 * the editor is not marked saved, so the back prompt can still appear.
	 */
	private void saveCode(boolean visibleInfo) {
		if (sourceType == CodeLocation.SDCard) {
			if (file != null) {
				// Overwrites the opened file in full with the current editor text.
				boolean success = FileUtils.saveToFile(file, getSourceText());
				if (visibleInfo) {
					if (success) {
						FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_SandboxOverwrite);
						sourceCodeView.markSaved();
						showToast(R.string.filemanager_save_file_success);
					} else {
						showToast(R.string.filemanager_save_file_error);
					}
				}
			}
		} else if (sourceType == CodeLocation.MyCodes) {
			if (myCode != null) {
				// The record is changed in memory before the update call, so on failure myCode
				// still holds the new text.
				myCode.setCode(getSourceText());
				boolean success = repository.getMyCodeDao().update(myCode);
				if (visibleInfo) {
					if (success) {
						sourceCodeView.markSaved();
						showToast(R.string.mycodes_save_success);
					} else {
						showToast(R.string.mycodes_save_error);
					}
				}
			}
		}
	}

	private void setSaveMenuVisible() {
		toolbar.getMenu().findItem(R.id.action_save_to_my_codes).setVisible(true);
		toolbar.getMenu().findItem(R.id.action_save_to_sdcard).setVisible(true);
		toolbar.getMenu().findItem(R.id.action_send_to_email).setVisible(true);
		toolbar.getMenu().findItem(R.id.action_customize_editor).setVisible(true);
		toolbar.getMenu().findItem(R.id.action_overwrite_opened).setVisible(true);
		toolbar.getMenu().findItem(R.id.action_share).setVisible(true);
	}

	private void sendByEmail() {
		if (PermissionUtils.checkStoragePermission(this, true, 80)) {
			FirebaseAnalyticsHelper.logEvent(this, ActionEvent.Action_SandboxSendEmail);
			CodeHelper.shareCodeByEmail(this, getSourceText());
		}
	}

	private void showExportDialog() {
		// The current code is written silently to its source first, so the output dialog gets the
		// open record or file with the latest text.
		saveCode(false);
		DialogUtils.showSandboxOutputDialog(getSupportFragmentManager(), myCode, file, null, getApplicationContext().getResources().getString(R.string.home_sandbox), new SandboxOutputDialogListener() {
		});
	}

	private void showCustomizeEditorDialog() {
		DialogUtils.showCustomizeEditorDialog(getSupportFragmentManager(), new CustomizeEditorListener() {
			@Override
			public void dataChanged(EditorSetting editorSetting) {
				updateFabLayout();
				sourceCodeView.applyEditorSetting(editorSetting);
			}
		});
	}

	private void updateFabLayout() {
		// Rebuilt on each call, at creation and after the editor settings change, so the button
		// sits above the optional editor bars.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.RIGHT;
		params.rightMargin = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.sourcecode_fab_spacing_right);
		if (session.getEditorSpecialCharacters()) {
			// The bottom margin stacks one dimension per enabled option: with both options on and
			// the dimension at 48px, the margin is 96px; with one on, 48px; with none, 0.
			params.bottomMargin = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.customize_editor_special_dim_sandbox);
		} else {
			params.bottomMargin = 0;
		}
		if (session.getEditorSpecialEvents()) {
			params.bottomMargin += getApplicationContext().getResources().getDimensionPixelSize(R.dimen.customize_editor_special_dim_sandbox);
		}

		fabButton.setLayoutParams(params);
	}

	private String getSourceText() {
		// Every save, share and email path reads the text here, except saveToSdCard, which calls
		// the view directly.
		return sourceCodeView.getText();
	}
}
