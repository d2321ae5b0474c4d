/*
 * One-method callback that delivers an EditorSetting object to the implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

import app.model.EditorSetting;

public interface CustomizeEditorListener {
    void dataChanged(EditorSetting setting);
}
