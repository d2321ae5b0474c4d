/*
 * One-method callback that hands a ModelUser object to its implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import talravex.jan.nauc.sa.html5.models.ModelUser;

public interface GetProfileListener {
    void getProfileFinished(ModelUser user);
}
