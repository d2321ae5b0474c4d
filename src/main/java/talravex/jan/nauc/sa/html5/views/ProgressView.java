/*
 * Draws a horizontal strip split into equal parts, one per quiz question, each filled with the
 * colour of that question's AnswerResult. Callers report each answer through updateProgress, which
 * resizes the results array to the given total and requests a redraw. onDraw then lays the parts
 * out left to right with a fixed gap between them.
 */
package talravex.jan.nauc.sa.html5.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

import app.model.AnswerResult;

import talravex.jan.nauc.sa.html5.R;

/**
 * Quiz strip with one part per question, coloured by the answer given to it.
 */
public class ProgressView extends View {

    private AnswerResult[] results = new AnswerResult[0];
    private Paint paint;
    private int unknownColor;
    private int correctColor;
    private int wrongColor;
    private float spacing;

    public ProgressView( Context context, AttributeSet attrs ) {
        super( context, attrs );

        this.unknownColor = getResources().getColor( R.color.quiz_progress_unknown );
        this.correctColor = getResources().getColor( R.color.quiz_progress_correct );
        this.wrongColor = getResources().getColor( R.color.quiz_progress_wrong );
        this.spacing = getResources().getDimension( R.dimen.quiz_progress_spacing );

        this.paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        this.paint.setStyle( Paint.Style.FILL );
    }

    /**
     * Stores the result of the question at index; the strip has total parts.
     */
    public void updateProgress( int index, int total, AnswerResult result ) {
        if ( results.length != total ) {
            // copyOf keeps earlier results and fills new slots with null, which draw as unknown;
            // shrinking drops trailing results. index must stay below total.
            results = Arrays.copyOf( results, total );
        }

        results[index] = result;
        invalidate();
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        int count = results.length;
        if ( count == 0 ) {
            return;
        }

        // The gaps are taken out first and the rest is split evenly: width 300, 4 parts, spacing 4
        // gives (300 - 12) / 4 = 72, so the parts start at 0, 76, 152 and 228.
        float width = ( getWidth() - spacing * ( count - 1 ) ) / count;

        for ( int i = 0; i < count; ++i ) {
            if ( results[i] == AnswerResult.Correct ) {
                paint.setColor( correctColor );
            } else if ( results[i] == AnswerResult.Wrong ) {
                paint.setColor( wrongColor );
            } else {
                // Null and any other result are drawn in the unknown colour.
                paint.setColor( unknownColor );
            }

            float left = i * ( width + spacing );
            canvas.drawRect( left, 0, left + width, getHeight(), paint );
        }
    }
}
