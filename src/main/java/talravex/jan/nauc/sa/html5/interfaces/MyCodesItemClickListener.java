/*
 * Two callbacks that each take only an int position, one for each kind of click.
 */
package talravex.jan.nauc.sa.html5.interfaces;

public interface MyCodesItemClickListener {
    void onClick(int position);
    void onLongClick(int position);
}
