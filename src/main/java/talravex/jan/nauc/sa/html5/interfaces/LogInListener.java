/*
 * Two callbacks: one receives a UserAction value, and the other takes nothing.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import app.model.UserAction;

public interface LogInListener {
    void loginOrRegisterSuccess(UserAction result);
    void forgotSuccess();
}
