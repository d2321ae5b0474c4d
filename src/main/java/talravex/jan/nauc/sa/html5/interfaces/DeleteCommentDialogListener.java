/*
 * Callback that carries a boolean outcome together with the affected ModelComment.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import talravex.jan.nauc.sa.html5.models.ModelComment;

public interface DeleteCommentDialogListener {
    void onDeleteFinished(boolean isDeleted, ModelComment comment);
}
