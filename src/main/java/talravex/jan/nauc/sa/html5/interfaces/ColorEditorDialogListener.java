/*
 * One-method callback that passes a theme title string to the implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface ColorEditorDialogListener {
    void colorChanged(String themeTitle);
}
