/*
 * Draws a horizontal rounded bar whose filled part shows how far a value sits inside its matching
 * range from AppConfig.levelRanges. setLevel stores the value relative to that range's start and
 * width, sets the fill colour and makes the view visible. onDraw then paints the full background
 * followed by the fill, scaled to the measured width. Nothing is drawn until setLevel has been
 * called once.
 */
package talravex.jan.nauc.sa.html5.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util.AppConfig;

import talravex.jan.nauc.sa.html5.R;

public class LevelView extends View {

    /**
     * Colour of the full-width background bar.
     */
    private int passedBgColor;
    private int bgColor;
    private float cornerRadius;

    private RectF backgroundRect = new RectF();
    private RectF progressRect = new RectF();

    /**
     * Offset of the value from levelStart. The fill width is progress divided by levelRange, times
     * the view width.
     */
    private float progress;
    private float levelStart;
    private float levelRange;

    private Paint backgroundPaint;
    private Paint progressPaint;
    private boolean hidden;

    public LevelView( Context context, AttributeSet attrs ) {
        super( context, attrs );

        initPaints();
    }

    private void initPaints() {
        this.passedBgColor = getContext().getResources().getColor( R.color.profile_level_passed_bg );
        this.bgColor = getContext().getResources().getColor( R.color.profile_level_bg );
        this.cornerRadius = getContext().getResources().getDimension( R.dimen.profile_level_rounded );

        this.backgroundPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        this.backgroundPaint.setStyle( Paint.Style.FILL );
        this.backgroundPaint.setColor( passedBgColor );

        this.progressPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
        this.progressPaint.setStyle( Paint.Style.FILL );
        // Initial fill colour, which setLevel replaces.
        this.progressPaint.setColor( bgColor );

        this.hidden = true;
    }

    public void setLevel( long level, int color ) {
        this.hidden = false;
        this.progressPaint.setColor( color );

        progress = level;
        levelRange = level + 1;

        // The first range containing the level wins, and both bounds are inclusive. Example: with
        // range {100, 200}, level 150 gives progress 50 out of 100, a half-filled bar. With no
        // match, progress stays equal to the level and the range is level + 1, so 9 fills 9/10.
        for ( int i = 0; i < AppConfig.levelRanges.length; ++i ) {
            int[] range = AppConfig.levelRanges[i];
            if ( level >= range[0] && level <= range[1] ) {
                levelStart = range[0];
                levelRange = range[1] - range[0];
                progress = progress - levelStart;
                break;
            }
        }

        invalidate();
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        if ( !hidden ) {

            backgroundRect.set(
                    0, 0,
                    getMeasuredWidth(),
                    getMeasuredHeight()
            );

            progressRect.set(
                    0, 0,
                    ( progress * getMeasuredWidth() ) / levelRange,
                    getMeasuredHeight()
            );

            canvas.drawRoundRect( backgroundRect, cornerRadius, cornerRadius, backgroundPaint );
            canvas.drawRoundRect( progressRect, cornerRadius, cornerRadius, progressPaint );
        }
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        // Uses the spec sizes as given, whatever the measure mode.
        setMeasuredDimension(
                MeasureSpec.getSize( widthMeasureSpec ),
                MeasureSpec.getSize( heightMeasureSpec )
        );
    }
}
