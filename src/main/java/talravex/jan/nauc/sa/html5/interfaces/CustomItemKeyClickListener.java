/*
 * One-method callback that passes a String key to the implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface CustomItemKeyClickListener {
    void onItemClick(String key);
}
