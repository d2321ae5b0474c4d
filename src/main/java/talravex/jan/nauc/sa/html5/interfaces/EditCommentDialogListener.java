/*
 * One-method callback that hands a ModelComment object to its implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import talravex.jan.nauc.sa.html5.models.ModelComment;

public interface EditCommentDialogListener {
    void onEditFinished(ModelComment comment);
}
