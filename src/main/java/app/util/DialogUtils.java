/*
 * Builds and shows the app's dialog fragments and returns each one so the caller can keep, update
 * or dismiss it. Every fragment is shown under a tag equal to its class name. DialogFragment.show
 * commits a fragment transaction, so these helpers belong on the main thread while the host's
 * state is not yet saved. The Context overload of showProgressDialog is the exception: it builds a
 * plain AlertDialog that no FragmentManager tracks.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;

import app.dialogs.AwardsDialogFragment;
import app.dialogs.BaseDialogFragment;
import app.dialogs.ChangePasswordDialogFragment;
import app.dialogs.ColorPickerDialog;
import app.dialogs.CustomizeEditorDialog;
import app.dialogs.DeleteAllDialog;
import app.dialogs.DeleteCommentDialog;
import app.dialogs.EditCommentDialog;
import app.dialogs.FileManagerDialog;
import app.dialogs.NewItemDialog;
import app.dialogs.LogRegisterDialog;
import app.dialogs.MyCodesDialog;
import app.dialogs.NewFileDialog;
import app.dialogs.ProgressMessageDialog;
import app.dialogs.QuizDetailDialog;
import app.dialogs.ReportCommentDialog;
import app.dialogs.ReportProblemDialog;
import app.dialogs.SandboxOutputDialog;
import app.dialogs.SimpleDialogFragment;
import app.dialogs.SourceCodeOutputFragment;
import app.model.AuthScreen;
import app.model.Award;
import app.model.ContentType;
import app.model.NewItemType;
import app.model.StorageMode;
import app.model.UserAction;

import talravex.jan.nauc.sa.html5.interfaces.ColorEditorDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.CreateNewFileDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.CustomizeEditorListener;
import talravex.jan.nauc.sa.html5.interfaces.FileManagerEditListener;
import talravex.jan.nauc.sa.html5.interfaces.DeleteCommentDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.EditCommentDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.FileManagerListener;
import talravex.jan.nauc.sa.html5.interfaces.LogInListener;
import talravex.jan.nauc.sa.html5.interfaces.MyCodesListener;
import talravex.jan.nauc.sa.html5.interfaces.QuizDetailDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.SandboxOutputDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.SimpleDialogListener;
import talravex.jan.nauc.sa.html5.interfaces.SourceCodeOutputDialogListener;
import talravex.jan.nauc.sa.html5.models.ModelComment;
import talravex.jan.nauc.sa.html5.models.ModelLanguage;
import talravex.jan.nauc.sa.html5.models.ModelListOfQuiz;
import talravex.jan.nauc.sa.html5.models.ModelMyCode;
import talravex.jan.nauc.sa.html5.models.ModelSourceCode;
import talravex.jan.nauc.sa.html5.models.ModelUser;

/**
 * Shows the app's dialogs: each one is built by its newInstance, given its listener and shown on
 * the fragment manager.
 */
public class DialogUtils {

    /**
     * The dialog always opens on the Login screen; action goes to newInstance unchanged alongside
     * AuthScreen.Login.
     */
    public static LogRegisterDialog showLoginDialog(FragmentManager fragmentManager, UserAction action, LogInListener listener) {
        LogRegisterDialog dialog = LogRegisterDialog.newInstance(AuthScreen.Login, action);
        // The listener is attached after newInstance and before show, so it is in place before the
        // dialog builds its views.
        dialog.setListener(listener);
        dialog.show(fragmentManager, "LogRegisterDialog");
        return dialog;
    }

    /**
     * No listener is set; the award list goes straight to newInstance.
     */
    public static AwardsDialogFragment showAwards(FragmentManager fragmentManager, ArrayList<Award> awards) {
        AwardsDialogFragment dialog = AwardsDialogFragment.newInstance(awards);
        dialog.show(fragmentManager, "AwardsDialogFragment");
        return dialog;
    }

    /**
     * Title, description and button texts are strings the caller has already resolved, not
     * resource ids.
     */
    public static SimpleDialogFragment showSimpleDialog(FragmentManager fragmentManager, String title, String desc, String positiveButton, String negativeButton, SimpleDialogListener listener) {
        SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(title, desc, positiveButton, negativeButton);
        dialog.setListener(listener);
        dialog.show(fragmentManager, "SimpleDialogFragment");
        return dialog;
    }

    /**
     * color is passed on as a String; results come back through setColorListener rather than
     * setListener.
     */
    public static ColorPickerDialog showColorEditor(FragmentManager fragmentManager, String color, ColorEditorDialogListener listener) {
        ColorPickerDialog dialog = ColorPickerDialog.newInstance(color);
        dialog.setColorListener(listener);
        dialog.show(fragmentManager, "ColorPickerDialog");
        return dialog;
    }

    /**
     * Takes the user model and sets no listener.
     */
    public static ChangePasswordDialogFragment showChangePassword(FragmentManager fragmentManager, ModelUser user) {
        ChangePasswordDialogFragment dialog = ChangePasswordDialogFragment.newInstance(user);
        dialog.show(fragmentManager, "ChangePasswordDialogFragment");
        return dialog;
    }

    /**
     * newInstance takes no arguments, so the listener is the only link between the dialog and the
     * caller.
     */
    public static CustomizeEditorDialog showCustomizeEditorDialog(FragmentManager fragmentManager, CustomizeEditorListener listener) {
        CustomizeEditorDialog dialog = CustomizeEditorDialog.newInstance();
        dialog.setListener(listener);
        dialog.show(fragmentManager, "CustomizeEditorDialog");
        return dialog;
    }

    /**
     * A comment is reported with the comment reasons (ReportCommentDialog), any other content with ReportProblemDialog.
     */
    public static BaseDialogFragment showReportDialog(FragmentManager fragmentManager, int serverId, ContentType type) {
        // For example, type Comments opens ReportCommentDialog under that tag, and any other type
        // opens ReportProblemDialog. Both get the same serverId and type and no listener, so the
        // return type is their shared base class, BaseDialogFragment.
        if (type == ContentType.Comments) {
            ReportCommentDialog dialog = ReportCommentDialog.newInstance(serverId, type);
            dialog.show(fragmentManager, "ReportCommentDialog");
            return dialog;
        }
        ReportProblemDialog dialog = ReportProblemDialog.newInstance(serverId, type);
        dialog.show(fragmentManager, "ReportProblemDialog");
        return dialog;
    }

    /**
     * The edit and delete helpers take the same ModelComment and differ only in dialog class and
     * listener type.
     */
    public static EditCommentDialog showEditCommentDialog(FragmentManager fragmentManager, ModelComment comment, EditCommentDialogListener listener) {
        EditCommentDialog dialog = EditCommentDialog.newInstance(comment);
        dialog.setListener(listener);
        dialog.show(fragmentManager, "EditCommentDialog");
        return dialog;
    }

    public static DeleteCommentDialog showDeleteCommentDialog(FragmentManager fragmentManager, ModelComment comment, DeleteCommentDialogListener listener) {
        DeleteCommentDialog dialog = DeleteCommentDialog.newInstance(comment);
        dialog.setListener(listener);
        dialog.show(fragmentManager, "DeleteCommentDialog");
        return dialog;
    }

    /**
     * Passes both the source code model and its language to newInstance unchanged.
     */
    public static SourceCodeOutputFragment showSourceCodeOutputDialog(FragmentManager fragmentManager, ModelSourceCode sourceCode, ModelLanguage language, SourceCodeOutputDialogListener listener) {
        SourceCodeOutputFragment dialog = SourceCodeOutputFragment.newInstance(sourceCode, language);
        dialog.setListener(listener);
        dialog.show(fragmentManager, "SourceCodeOutputFragment");
        return dialog;
    }

    /**
     * All four values go to newInstance unchanged: the saved code model, the File, the raw source
     * text and the title.
     */
    public static SandboxOutputDialog showSandboxOutputDialog(FragmentManager fragmentManager, ModelMyCode code, File file, String sourceCode, String title, SandboxOutputDialogListener listener) {
        SandboxOutputDialog dialog = SandboxOutputDialog.newInstance(code, file, sourceCode, title);
        dialog.setListener(listener);
        dialog.show(fragmentManager, "SandboxOutputDialog");
        return dialog;
    }

    /**
     * Same shape as showMyCodesDialog: a StorageMode plus the source text, handed on unchanged.
     */
    public static FileManagerDialog showFileManagerDialog(FragmentManager fragmentManager, StorageMode mode, String sourceCode, FileManagerListener listener) {
        FileManagerDialog dialog = FileManagerDialog.newInstance(mode, sourceCode);
        dialog.setListener(listener);
        dialog.show(fragmentManager, "FileManagerDialog");
        return dialog;
    }

    /**
     * Only a language id string is passed; the dialog answers through CreateNewFileDialogListener.
     */
    public static NewFileDialog showCreateFileDialog(FragmentManager fragmentManager, String languageId, CreateNewFileDialogListener listener) {
        NewFileDialog dialog = NewFileDialog.newInstance(languageId);
        dialog.setListener(listener);
        dialog.show(fragmentManager, "NewFileDialog");
        return dialog;
    }

    /**
     * Takes the same StorageMode and source text as the file manager helper, with MyCodesListener
     * as the listener.
     */
    public static MyCodesDialog showMyCodesDialog(FragmentManager fragmentManager, StorageMode mode, String sourceCode, MyCodesListener listener) {
        MyCodesDialog dialog = MyCodesDialog.newInstance(mode, sourceCode);
        dialog.setListener(listener);
        dialog.show(fragmentManager, "MyCodesDialog");
        return dialog;
    }

    /**
     * This helper takes directory before sourceCode, but newInstance takes sourceCode before
     * directory; the call below swaps them back. The listener lives only on this instance and not
     * in its arguments, and NewItemDialog checks it for null before each use.
     */
    public static NewItemDialog showNewItemDialog(FragmentManager fragmentManager, NewItemType type, File directory, String sourceCode, FileManagerEditListener listener) {
        NewItemDialog dialog = NewItemDialog.newInstance(type, sourceCode, directory);
        dialog.setListener(listener);
        dialog.show(fragmentManager, "NewItemDialog");
        return dialog;
    }

    /**
     * The quiz model and the title go to newInstance unchanged.
     */
    public static QuizDetailDialog showQuizDetailDialog(FragmentManager fragmentManager, ModelListOfQuiz quiz, String title, QuizDetailDialogListener listener) {
        QuizDetailDialog dialog = QuizDetailDialog.newInstance(quiz, title);
        dialog.setListener(listener);
        dialog.show(fragmentManager, "QuizDetailDialog");
        return dialog;
    }

    /**
     * The confirmation reuses SimpleDialogListener, the same listener type as showSimpleDialog;
     * only the language name is passed.
     */
    public static DeleteAllDialog showDeleteAllDialog(FragmentManager fragmentManager, String languageName, SimpleDialogListener listener) {
        DeleteAllDialog dialog = DeleteAllDialog.newInstance(languageName);
        dialog.setListener(listener);
        dialog.show(fragmentManager, "DeleteAllDialog");
        return dialog;
    }

    /**
     * This overload and the String one below share the tag ProgressMessageDialog. Neither sets a
     * listener, so the caller keeps the returned fragment to dismiss it.
     */
    public static ProgressMessageDialog showProgressDialog(FragmentManager fragmentManager, int messageId) {
        ProgressMessageDialog dialog = ProgressMessageDialog.newInstanceWithId(messageId);
        dialog.show(fragmentManager, "ProgressMessageDialog");
        return dialog;
    }

    public static ProgressMessageDialog showProgressDialog(FragmentManager fragmentManager, String message) {
        ProgressMessageDialog dialog = ProgressMessageDialog.newInstanceWithMessage(message);
        dialog.show(fragmentManager, "ProgressMessageDialog");
        return dialog;
    }

    /**
     * A shown message that the user cannot cancel; the caller dismisses it when the work ends.
     */
    public static AlertDialog showProgressDialog(Context context, String message) {
        // No FragmentManager and no tag are involved, and setCancelable(false) stops the back key
        // and outside touches from closing the dialog, so the caller closes it through the
        // returned object.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .create();
        // show runs before returning, so the returned dialog is already on screen; the context
        // must be able to host a window, such as an Activity.
        dialog.show();
        return dialog;
    }
}
