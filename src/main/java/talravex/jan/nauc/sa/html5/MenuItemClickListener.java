package talravex.jan.nauc.sa.html5;

import android.view.View;
import android.widget.AdapterView;

/**
 * Drawer list clicks of the old menu: opens the tapped category. (Not interfaces.MenuItemClickListener,
 * the current drawer's callback.)
 */
public class MenuItemClickListener implements AdapterView.OnItemClickListener {

    private Menu_Fragments activity;

    public MenuItemClickListener(Menu_Fragments activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectItem(position);
    }
}
