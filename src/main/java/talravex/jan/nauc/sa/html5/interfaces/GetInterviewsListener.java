/*
 * One-method callback that delivers an ArrayList of ModelInterview objects to the implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.models.ModelInterview;

public interface GetInterviewsListener {
    void onInterviewsFinished(ArrayList<ModelInterview> interviews);
}
