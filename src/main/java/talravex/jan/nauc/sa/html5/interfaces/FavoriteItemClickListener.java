/*
 * Two callbacks that each take an int position, so implementers tell the events apart by method
 * alone.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface FavoriteItemClickListener {
    void onItemClick(int position);

    void deleteItem(int position);
}
