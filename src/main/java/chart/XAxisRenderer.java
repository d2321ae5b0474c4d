/*
 * Fits the horizontal axis into a chart. setInnerChartBounds trims the given area to leave room
 * for the axis line and for half of the first and last labels. init then spaces the labels across
 * the resulting left-to-right span, parsePosition maps data values to x pixels, and draw paints
 * the line and the centred labels. init reads the inner bounds that setInnerChartBounds sets, so
 * the bounds must be set first.
 */
package chart;

import android.graphics.Canvas;
import android.graphics.Paint;

public class XAxisRenderer extends AxisRenderer {

    public void draw(Canvas canvas) {

        // Draw X axis
        if (style.hasXAxis()) {
            canvas.drawLine(innerChartLeft, axisCoordinate, innerChartRight, axisCoordinate, style.getAxisPaint());
        }

        // Draw X axis legend
        if (style.getXLabelsPosition() != AxisRenderer.LabelPosition.NONE) {
            // Set on every draw because text alignment belongs to the paint object itself, not to
            // each drawText call.
            style.getLabelsPaint().setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < labelCount; i++) {
                canvas.drawText(labels.get(i), labelsPositions.get(i), labelsCoordinate, style.getLabelsPaint());
            }
        }
    }

    protected float measureInnerChartBottom(int chartHeight) {
        float max = chartHeight;
        if (style.hasXAxis()) {
            max -= style.getAxisThickness();
        }
        // Example: height 400, axis thickness 2, font max height 20 and spacing 10 with outside
        // labels give 400 - 2 - 30 = 368.
        if (style.getXLabelsPosition() == AxisRenderer.LabelPosition.OUTSIDE) {
            max -= style.getFontMaxHeight() + style.getAxisLabelsSpacing();
        }
        return max;
    }

    protected float measureInnerChartLeft(int top) {
        // When labels are shown, the incoming value is ignored and half the first label's width is
        // returned, so that label, centred on the edge, still fits; this needs at least one label.
        return (style.getXLabelsPosition() != AxisRenderer.LabelPosition.NONE)
                ? style.getLabelsPaint().measureText(labels.get(0)) / 2.0F : top;
    }

    protected float measureInnerChartRight(int chartWidth) {
        float lastLabelLength = (labelCount > 0) ? style.getLabelsPaint().measureText(labels.get(labelCount - 1)) : 0;
        float fix = 0;
        if (style.getXLabelsPosition() != AxisRenderer.LabelPosition.NONE) {

            float xAxisFreeRight = (borderSpacing + endSpacing);

            // Only the part of the last label's half width that border plus end spacing cannot
            // hold is cut off; for example, a 60 px label with 10 px free gives a fix of 20.
            if (xAxisFreeRight < lastLabelLength / 2) {
                fix = (lastLabelLength / 2 - xAxisFreeRight);
            }
        }
        return chartWidth - fix;
    }

    protected float measureInnerChartTop(int bottom) {

        return bottom;
    }

    public void setInnerChartBounds(int chartLeft, int chartTop, int chartRight, int chartBottom) {
        innerChartLeft = measureInnerChartLeft(chartLeft);
        innerChartTop = measureInnerChartTop(chartTop);
        innerChartRight = measureInnerChartRight(chartRight);
        innerChartBottom = measureInnerChartBottom(chartBottom);
    }

    @Override
    public void init() {
        super.init();
        defineSpacing(innerChartLeft, innerChartRight);
        defineLabelsPositions(innerChartLeft, innerChartRight);
    }

    @Override
    public float parsePosition(int position, double value) {
        float screenPosition;
        if (handleValues) {
            // Linear scale in which the gap between the first two label values spans screenStep
            // pixels: with min 0, second label 10, screenStep 50 and value 25, x is left + 125.
            screenPosition = (float) (innerChartLeft + (value - minLabelValue) * screenStep
                    / (labelsValues.get(1).intValue() - minLabelValue));
        } else {
            screenPosition = labelsPositions.get(position);
        }
        return screenPosition;
    }

    @Override
    protected float defineAxisCoordinate() {
        // Centres the line in the thickness that was reserved below innerChartBottom; for example,
        // bottom 368 with thickness 2 gives 369.
        return style.hasXAxis() ? innerChartBottom + style.getAxisThickness() / 2.0F : innerChartBottom;
    }

    @Override
    protected float defineLabelsCoordinate(float value, int labelHeight) {

        if (style.getXLabelsPosition() == AxisRenderer.LabelPosition.INSIDE) {
            // descent is positive below the baseline, so inside labels rise by their height plus
            // descent to stay above the axis.
            value = value - labelHeight - style.getLabelsPaint().descent();
            if (style.hasXAxis()) {
                value -= style.getAxisThickness() / 2.0F;
            }
        } else if (style.getXLabelsPosition() == AxisRenderer.LabelPosition.OUTSIDE) {
            value = value + labelHeight + (style.getFontMaxHeight() - style.getLabelsPaint().descent());
            if (style.hasXAxis()) {
                value += style.getAxisThickness() / 2.0F;
            }
        }

        return value;
    }

}
