/*
 * One-method callback with no arguments that acts as a bare signal to the implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface SourceCodeListener {
    void customizeEditor();
}
