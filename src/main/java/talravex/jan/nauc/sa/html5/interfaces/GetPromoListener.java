/*
 * One-method callback that hands a ModelPromo object to its implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import talravex.jan.nauc.sa.html5.models.ModelPromo;

public interface GetPromoListener {
    void getPromoFinished(ModelPromo result);
}
