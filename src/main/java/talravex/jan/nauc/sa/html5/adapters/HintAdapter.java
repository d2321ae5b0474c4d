package talravex.jan.nauc.sa.html5.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * One-line list of texts for the old screens' hint dialogs. The row layout's root is the TextView
 * that shows each text.
 */
public class HintAdapter extends ArrayAdapter<String> {

    public HintAdapter(Context context, int layout, String[] hints) {
        super(context, layout, hints);
    }
}
