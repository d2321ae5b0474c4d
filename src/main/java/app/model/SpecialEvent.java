/*
 * Editor menu actions, each carrying only the string resource id of its label. They have no key or
 * lookup method.
 */
package app.model;

import talravex.jan.nauc.sa.html5.R;

public enum SpecialEvent {
    CustomizeEditor(R.string.customize_specialevent_customize),
    JumpToLine(R.string.customize_specialevent_jumptoline),
    CopyAll(R.string.customize_specialevent_copyall),
    SelectAll(R.string.customize_specialevent_selectall),
    /**
     * No numeric key is defined, so anything that stores these constants depends on the constant
     * names or ordinals staying stable.
     */
    DeleteAll(R.string.customize_specialevent_deleteall);

    private final int textNameId;

    SpecialEvent(int textNameId) {
        this.textNameId = textNameId;
    }

    public int getTextNameId() {
        return this.textNameId;
    }
}
