/*
 * One-method callback that reports only a primitive boolean outcome, with no comment object
 * attached.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface DeleteCommentListener {
    void onDeleteFinished(boolean isDeleted);
}
