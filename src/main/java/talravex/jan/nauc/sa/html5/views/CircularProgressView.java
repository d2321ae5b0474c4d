package talravex.jan.nauc.sa.html5.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's progress wheel. Drawing, attributes (cpv_*) and startAnimation() are those of the
 * circularprogressview library.
 */
public class CircularProgressView extends com.github.rahatarmanahmed.cpv.CircularProgressView {

    public CircularProgressView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }
}
