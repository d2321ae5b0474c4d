/*
 * One-method callback that delivers an ArrayList of ModelSourceCode objects to its implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.models.ModelSourceCode;

public interface GetSourceCodesListener {
    void onSourceCodesFinished(ArrayList<ModelSourceCode> sourceCodes);
}
