/*
 * One-method callback that delivers an ArrayList of ModelDocumentation objects to its implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import java.util.ArrayList;

import talravex.jan.nauc.sa.html5.models.ModelDocumentation;

public interface GetDocumentationsListener {
    void onDocumentationsFinished(ArrayList<ModelDocumentation> result);
}
