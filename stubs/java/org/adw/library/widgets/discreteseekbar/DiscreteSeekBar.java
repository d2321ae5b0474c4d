/*
 * Stand-in for DiscreteSeekBar (org.adw.library:discrete-seekbar), which no registry here serves. A small
 * working seek bar with only what the app uses: min, max and value from the layout (app:dsb_min, dsb_max,
 * dsb_value, declared in res/values/libs.xml), getProgress/setProgress and the progress listener. It draws a
 * plain track and thumb; dragging moves the value.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import talravex.jan.nauc.sa.html5.R;

public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {

        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final int min;
    private final int max;
    private int value;
    private OnProgressChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DiscreteSeekBar);
        min = a.getInteger(R.styleable.DiscreteSeekBar_dsb_min, 0);
        max = a.getInteger(R.styleable.DiscreteSeekBar_dsb_max, 100);
        value = Math.max(min, Math.min(max, a.getInteger(R.styleable.DiscreteSeekBar_dsb_value, min)));
        a.recycle();
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.parseColor("#009688"));
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return value;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        int clamped = Math.max(min, Math.min(max, progress));
        if (clamped != value) {
            value = clamped;
            if (listener != null) {
                listener.onProgressChanged(this, value, fromUser);
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + 12 * density;
        float right = getWidth() - getPaddingRight() - 12 * density;
        float y = getHeight() / 2f;
        float x = max > min ? left + (right - left) * (value - min) / (max - min) : left;
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(left, y, right, y, paint);
        canvas.drawCircle(x, y, 8 * density, paint);
    }

    /**
     * Dragging here only moves the thumb and reports the value, unlike the library, which also
     * pops up a floating bubble above the thumb that shows the value while it is dragged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgressAt(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgressAt(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgressAt(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    private void setProgressAt(float x) {
        float left = getPaddingLeft() + 12 * density;
        float right = getWidth() - getPaddingRight() - 12 * density;
        float fraction = right > left ? (x - left) / (right - left) : 0f;
        setProgress(Math.round(min + fraction * (max - min)), true);
    }
}
