/*
 * One-method callback delivering an ArrayList of ModelComment objects to the implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.models.ModelComment;

public interface GetCommentsListener {
    void onCommentsFinished(ArrayList<ModelComment> result);
}
