// Stand-in for achartengine (not served by Maven Central), written from this project's callers.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

/** Style of one series; read by XYMultipleSeriesRenderer.draw. */
public class XYSeriesRenderer {
    int color = Color.BLUE;
    boolean fillPoints;
    boolean displayChartValues;
    Paint.Align chartValuesTextAlign = Paint.Align.CENTER;
    /**
     * This stays null until it is set, so by default no point markers are drawn, unlike
     * achartengine, whose series renderer starts at PointStyle.POINT.
     */
    PointStyle pointStyle;
    boolean fillBelowLine;
    int fillBelowLineColor = Color.argb(80, 0, 0, 255);
    boolean gradientEnabled;
    double gradientStartValue, gradientStopValue;
    int gradientStartColor, gradientStopColor;
    boolean highlighted;
    float lineWidth = 1;
    float chartValuesSpacing = 5;
    float chartValuesTextSize = 10;

    public void setColor(int color) { this.color = color; }

    public void setFillPoints(boolean fill) { fillPoints = fill; }

    public void setDisplayChartValues(boolean display) { displayChartValues = display; }

    public void setChartValuesTextAlign(Paint.Align align) { chartValuesTextAlign = align; }

    public void setPointStyle(PointStyle style) { pointStyle = style; }

    public void setFillBelowLine(boolean fill) { fillBelowLine = fill; }

    public void setFillBelowLineColor(int color) { fillBelowLineColor = color; }

    public void setGradientEnabled(boolean enabled) { gradientEnabled = enabled; }

    public void setGradientStart(double value, int color) {
        gradientStartValue = value;
        gradientStartColor = color;
    }

    public void setGradientStop(double value, int color) {
        gradientStopValue = value;
        gradientStopColor = color;
    }

    /** A highlighted line gets a wide translucent halo under it. */
    public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }

    public void setLineWidth(float width) { lineWidth = width; }

    public void setChartValuesSpacing(float spacing) { chartValuesSpacing = spacing; }

    public void setChartValuesTextSize(float size) { chartValuesTextSize = size; }
}
