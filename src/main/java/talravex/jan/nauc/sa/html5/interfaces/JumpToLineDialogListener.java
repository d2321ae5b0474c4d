/*
 * One-method callback that passes an int line value to the implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface JumpToLineDialogListener {
    void jumpToLine(int line);
}
