/*
 * Two callbacks: a no-argument one, and one that receives a ModelMyCode.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import talravex.jan.nauc.sa.html5.models.ModelMyCode;

public interface MyCodesListener {
    void saveFinished();
    void loadFinished(ModelMyCode code);
}
