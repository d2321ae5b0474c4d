package talravex.jan.nauc.sa.html5.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Grid cell that is as tall as it is wide.
 */
public class GridSquareLayout extends FrameLayout {

    public GridSquareLayout( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        super.onMeasure( widthMeasureSpec, widthMeasureSpec );
    }
}
