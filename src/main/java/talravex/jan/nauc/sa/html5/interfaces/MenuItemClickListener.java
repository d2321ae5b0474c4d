/*
 * Two callbacks: one without arguments, and one that receives an int position.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface MenuItemClickListener {
    void onProfileClick();
    void onItemClick(int pos);
}
