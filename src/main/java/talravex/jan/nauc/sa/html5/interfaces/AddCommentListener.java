/*
 * One-method callback that hands a single ModelComment object to its implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import talravex.jan.nauc.sa.html5.models.ModelComment;

public interface AddCommentListener {
    void onAddFinished(ModelComment comment);
}
