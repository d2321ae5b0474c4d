/*
 * One callback that delivers a ModelLanguage list together with a separate HashSet of Integer
 * values.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import java.util.ArrayList;
import java.util.HashSet;

import talravex.jan.nauc.sa.html5.models.ModelLanguage;

public interface GetLanguagesListener {
    void onLanguagesFinished(ArrayList<ModelLanguage> languages, HashSet<Integer> forRemoving);
}
