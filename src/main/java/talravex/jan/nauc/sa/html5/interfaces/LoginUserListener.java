/*
 * Two callbacks: one receives a ModelUser, and the other takes no arguments.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import talravex.jan.nauc.sa.html5.models.ModelUser;

public interface LoginUserListener {
    void loginFinished(ModelUser user);
    void userBlocked();
}
