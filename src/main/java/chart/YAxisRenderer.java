/*
 * Fits the vertical axis into a chart. setInnerChartBounds moves the left edge right past the axis
 * line and, for outside labels, past the widest label, and it raises the bottom so the lowest
 * label is not cut off. init spaces the labels between top and bottom and then reverses their
 * positions. parsePosition maps values upward from innerChartBottom, and draw paints the line and
 * the labels vertically centred on their positions.
 */
package chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Collections;

public class YAxisRenderer extends AxisRenderer {

    public void draw(Canvas canvas) {


        // Draw Y axis
        if (style.hasYAxis()) {
            // The line runs down through the x axis thickness so that the two axes meet at the
            // corner.
            final float bottom = style.hasXAxis() ? innerChartBottom + style.getAxisThickness() : innerChartBottom;
            canvas.drawLine(axisCoordinate, innerChartTop, axisCoordinate, bottom, style.getAxisPaint());
        }

        // Draw Y axis legend
        if (style.getYLabelsPosition() != AxisRenderer.LabelPosition.NONE) {

            style.getLabelsPaint().setTextAlign(
                    style.getYLabelsPosition() == AxisRenderer.LabelPosition.OUTSIDE ? Paint.Align.RIGHT : Paint.Align.LEFT);

            for (int i = 0; i < labelCount; i++) {
                canvas.drawText(labels.get(i), labelsCoordinate,
                        labelsPositions.get(i) + style.getLabelHeight(labels.get(i)) / 2, style.getLabelsPaint());
            }
        }

    }

    public float measureInnerChartBottom(int chartHeight) {
        float max = chartHeight;
        if (style.getYLabelsPosition() != AxisRenderer.LabelPosition.NONE
                && borderSpacing < style.getFontMaxHeight() / 2) {
            max -= style.getFontMaxHeight() / 2;
        }
        return max;
    }

    public float measureInnerChartLeft(int left) {
        float moreLeft = left;
        if (style.hasYAxis()) {
            moreLeft += style.getAxisThickness();
        }
        if (style.getYLabelsPosition() == AxisRenderer.LabelPosition.OUTSIDE) {
            float labelsWidth = 0;

            // find longest label
            for (String label : labels) {
                float width = style.getLabelsPaint().measureText(label);
                labelsWidth = width > labelsWidth ? width : labelsWidth;
            }

            // Example: left 0, thickness 2, labels 30 and 45 px wide and spacing 10 give 2 + 45 +
            // 10 = 57.
            moreLeft += labelsWidth + style.getAxisLabelsSpacing();
        }

        return moreLeft;
    }

    private float measureInnerChartRight(int chartWidth) {
        return chartWidth;
    }

    private float measureInnerChartTop(int top) {
        return top;
    }

    public void setInnerChartBounds(int chartLeft, int chartTop, int chartRight,
                  int chartBottom) {
        innerChartLeft = measureInnerChartLeft(chartLeft);
        innerChartTop = measureInnerChartTop(chartTop);
        innerChartRight = measureInnerChartRight(chartRight);
        innerChartBottom = measureInnerChartBottom(chartBottom);
    }

    @Override
    public float parsePosition(int position, double value) {
        float screenPosition;

        if (handleValues) {
            // Subtracts because screen y grows downward: with min 0, second label 10, screenStep
            // 50 and value 25, y is bottom - 125.
            screenPosition = (float) (innerChartBottom - (value - minLabelValue) * screenStep
                    / (labelsValues.get(1).intValue() - minLabelValue));
        } else {
            screenPosition = labelsPositions.get(position);
        }

        return screenPosition;
    }

    @Override
    protected float defineAxisCoordinate() {
        return style.hasYAxis() ? innerChartLeft - style.getAxisThickness() / 2.0F : innerChartLeft;
    }

    @Override
    void defineLabelsPositions(float chartLeft, float chartBottom) {
        super.defineLabelsPositions(chartLeft, chartBottom);
        // Reversed so the labels run opposite to the order in which super lays out positions
        // between the two arguments, matching parsePosition, which counts values upward from
        // innerChartBottom.
        Collections.reverse(labelsPositions);
    }

    @Override
    protected float defineLabelsCoordinate(float value, int labelHeight) {
        if (style.getYLabelsPosition() == AxisRenderer.LabelPosition.INSIDE) {
            value += labelHeight;
            if (style.hasYAxis()) {
                value += style.getAxisThickness() / 2.0F;
            }
        } else if (style.getYLabelsPosition() == AxisRenderer.LabelPosition.OUTSIDE) {
            value -= labelHeight;
            if (style.hasYAxis()) {
                value -= style.getAxisThickness() / 2.0F;
            }
        }
        return value;
    }

    @Override
    public void init() {
        super.init();
        defineSpacing(innerChartTop, innerChartBottom);
        defineLabelsPositions(innerChartTop, innerChartBottom);
    }

}
