/*
 * One-method callback that passes a LanguageTab value to the implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import app.model.LanguageTab;

public interface TabHomeListener {
    void onTabSwitch(LanguageTab tab);
}
