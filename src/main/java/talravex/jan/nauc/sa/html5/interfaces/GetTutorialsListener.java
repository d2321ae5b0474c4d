/*
 * One-method callback that delivers an ArrayList of ModelTutorial objects to its implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.models.ModelTutorial;

public interface GetTutorialsListener {
    void onTutorialsFinished(ArrayList<ModelTutorial> tutorials);
}
