/*
 * One-method callback that passes an int position to the implementer.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface CustomItemClickListener {
    void onItemClick(int pos);
}
