/*
 * Draws a filled hexagon with one vertex at the top and one at the bottom, centred in the view and
 * sized from its width. onMeasure records the size and rebuilds the path, onDraw fills that path,
 * and setMaskColor changes the fill colour.
 */
package talravex.jan.nauc.sa.html5.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class HexagonView extends View {

	private Paint paint;
	private Path hexagonPath;
	private int maskColor;
	private float w;
	private float h;
	private float r;

	public HexagonView( Context context, AttributeSet attrs ) {
		super( context, attrs );
		initialize();
	}

	private void updatePath() {
		hexagonPath.reset();
		r = w / 2;
		// rRect is the hexagon's half-width. For a 100 px wide view, r is 50 and rRect about 43.3,
		// so the shape spans about 86.6 px across and 100 px from the top vertex to the bottom
		// vertex.
		float rRect = (float) ( Math.sqrt( 3 ) * r / 2 );
		float cX = w / 2, cY = h / 2;
		// The outline starts at the bottom vertex and passes the left side, the top and the right
		// side. The fill closes the open outline.
		hexagonPath.moveTo( cX, cY + r );
		hexagonPath.lineTo( cX - rRect, cY + r / 2 );
		hexagonPath.lineTo( cX - rRect, cY - r / 2 );
		hexagonPath.lineTo( cX, cY - r );
		hexagonPath.lineTo( cX + rRect, cY - r / 2 );
		hexagonPath.lineTo( cX + rRect, cY + r / 2 );
		hexagonPath.moveTo( cX, cY + r );
		invalidate();
	}

	private void initialize() {
		hexagonPath = new Path();
		maskColor = 0xffff900d;
		paint = new Paint( Paint.ANTI_ALIAS_FLAG );
		paint.setStyle( Paint.Style.FILL );
		paint.setColor( maskColor );
	}

	@Override
	public void onDraw( Canvas canvas ) {
		super.onDraw( canvas );
		canvas.drawPath( hexagonPath, paint );
	}

	@Override
	public void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
		h = MeasureSpec.getSize( heightMeasureSpec );
		w = MeasureSpec.getSize( widthMeasureSpec );
		r = h / 2;
		updatePath();
	}

	public void setMaskColor( int maskColor ) {
		this.maskColor = maskColor;
		paint.setColor( maskColor );
		invalidate();
	}
}
