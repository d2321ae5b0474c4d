/*
 * One-method callback that passes a single String sign to the implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface SpecialCharactersClickListener {
    void onCharacterClick(String sign);
}
