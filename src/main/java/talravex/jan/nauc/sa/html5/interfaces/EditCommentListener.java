/*
 * One callback with a ModelComment argument, the same shape as EditCommentDialogListener.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import talravex.jan.nauc.sa.html5.models.ModelComment;

public interface EditCommentListener {
    void onEditFinished(ModelComment comment);
}
