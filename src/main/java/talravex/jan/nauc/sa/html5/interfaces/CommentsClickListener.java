/*
 * Three callbacks keyed by an int position, and one of them also receives the View involved.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import android.view.View;

public interface CommentsClickListener {
    void displayPopup(int position, View v);
    void profileDetail(int position);
    void rateComment(int position);
}
