/*
 * One-method callback that passes a String name to the implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface CustomMenuItemClickListener {
    void onItemClick(String name);
}
