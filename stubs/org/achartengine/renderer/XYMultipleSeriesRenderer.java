// Stand-in for achartengine (not served by Maven Central), written from this project's callers.
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Chart-wide settings; draw() paints the line chart with them. Series renderers pair with series by index. */
public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<>();
    private final TreeMap<Double, String> xTextLabels = new TreeMap<>();
    private final DecimalFormat format = new DecimalFormat("#.#");
    private int[] margins = {20, 30, 10, 20}; // top, left, bottom, right
    private float pointSize = 3, xLabelsPadding, labelsTextSize = 10, xLabelsAngle;
    private float yLabelsVerticalPadding, yLabelsPadding;
    private int xLabels = 5, yLabels = 5;
    private double xAxisMin = Double.NaN, yAxisMin = Double.NaN, yAxisMax = Double.NaN;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private int xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY, marginsColor = Color.TRANSPARENT;

    public void setPointSize(float size) { pointSize = size; }

    public void setXLabelsPadding(float padding) { xLabelsPadding = padding; }

    public void setMargins(int[] margins) { this.margins = margins; }

    public void setLabelsTextSize(float size) { labelsTextSize = size; }

    // This chart draws no titles and no legend, and it neither pans nor zooms: these settings change nothing.
    public void setAxisTitleTextSize(float size) { }

    public void setChartTitleTextSize(float size) { }

    public void setLegendTextSize(float size) { }

    public void setShowLegend(boolean show) { }

    public void setPanEnabled(boolean x, boolean y) { }

    public void setZoomEnabled(boolean x, boolean y) { }

    public void setZoomButtonsVisible(boolean visible) { }

    // The chart is drawn over the host view's own background, as the callers draw it on their screen's colour.
    public void setBackgroundColor(int color) { }

    /** Number of numeric X labels; 0 leaves only the text labels. */
    public void setXLabels(int count) { xLabels = count; }

    public void setXAxisMin(double min) { xAxisMin = min; }

    public void setYAxisMin(double min) { yAxisMin = min; }

    public void setYAxisMax(double max) { yAxisMax = max; }

    /** Moves each Y label's baseline up by this much (down when negative). */
    public void setYLabelsVerticalPadding(float padding) { yLabelsVerticalPadding = padding; }

    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }

    public void setYLabelsPadding(float padding) { yLabelsPadding = padding; }

    public void setYLabels(int count) { yLabels = count; }

    public void setXLabelsAngle(float angle) { xLabelsAngle = angle; }

    public void setXLabelsColor(int color) { xLabelsColor = color; }

    /**
     * The scale argument is ignored, so one colour serves every Y axis, unlike achartengine, which
     * keeps a Y label colour for each scale.
     */
    public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }

    public void setMarginsColor(int color) { marginsColor = color; }

    /** Text shown on the X axis at x; "\n" breaks lines. */
    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }

    public void addSeriesRenderer(XYSeriesRenderer renderer) { seriesRenderers.add(renderer); }

    /** Draws the chart of the dataset into a width x height area. */
    public void draw(Canvas canvas, XYMultipleSeriesDataset dataset, int width, int height) {
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(labelsTextSize);
        // The bottom margin grows to hold the (rotated, multi-line) X labels.
        float labelsDepth = 0;
        for (String label : xTextLabels.values()) {
            String[] lines = label.split("\n", -1);
            double sin = Math.abs(Math.sin(Math.toRadians(xLabelsAngle)));
            labelsDepth = Math.max(labelsDepth, (float) (lines.length * labelsTextSize
                    + text.measureText(lines[lines.length - 1]) * sin));
        }
        int top = margins[0], left = margins[1], right = width - margins[3];
        int bottom = height - Math.max(margins[2], (int) (xLabelsPadding + labelsDepth));
        if (right <= left || bottom <= top) return;

        canvas.save();
        canvas.clipOutRect(left, top, right, bottom);
        canvas.drawColor(marginsColor);
        canvas.restore();

        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                minY = Math.min(minY, series.getY(i));
                maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (minX > maxX) { minX = 0; maxX = 1; minY = 0; maxY = 1; }
        if (!Double.isNaN(xAxisMin)) minX = xAxisMin;
        if (!Double.isNaN(yAxisMin)) minY = yAxisMin;
        if (!Double.isNaN(yAxisMax)) maxY = yAxisMax;
        if (maxX <= minX) maxX = minX + 1;
        if (maxY <= minY) maxY = minY + 1;
        float sx = (float) ((right - left) / (maxX - minX)), sy = (float) ((bottom - top) / (maxY - minY));

        Paint axis = new Paint(Paint.ANTI_ALIAS_FLAG);
        axis.setColor(Color.LTGRAY);
        canvas.drawLine(left, top, left, bottom, axis);
        canvas.drawLine(left, bottom, right, bottom, axis);

        text.setColor(yLabelsColor);
        text.setTextAlign(yLabelsAlign);
        float yLabelX = yLabelsAlign == Paint.Align.LEFT ? left + yLabelsPadding : left - yLabelsPadding;
        for (int i = 0; i < yLabels; i++) {
            double v = yLabels == 1 ? minY : minY + i * (maxY - minY) / (yLabels - 1);
            float y = bottom - (float) (v - minY) * sy;
            canvas.drawLine(left - 4, y, left, y, axis);
            canvas.drawText(format.format(v), yLabelX, y - yLabelsVerticalPadding, text);
        }

        text.setColor(xLabelsColor);
        text.setTextAlign(xLabelsAngle < 0 ? Paint.Align.RIGHT : xLabelsAngle > 0 ? Paint.Align.LEFT : Paint.Align.CENTER);
        for (int i = 0; i < xLabels; i++) {
            double v = xLabels == 1 ? minX : minX + i * (maxX - minX) / (xLabels - 1);
            drawXLabel(canvas, format.format(v), left + (float) (v - minX) * sx, bottom, text);
        }
        for (Map.Entry<Double, String> label : xTextLabels.entrySet()) {
            if (label.getKey() >= minX && label.getKey() <= maxX)
                drawXLabel(canvas, label.getValue(), left + (float) (label.getKey() - minX) * sx, bottom, text);
        }

        for (int s = 0; s < dataset.getSeriesCount() && s < seriesRenderers.size(); s++)
            drawSeries(canvas, dataset.getSeriesAt(s), seriesRenderers.get(s), left, bottom, minX, minY, sx, sy);
    }

    private void drawXLabel(Canvas canvas, String label, float x, float axisY, Paint paint) {
        float y = axisY + xLabelsPadding;
        canvas.drawLine(x, axisY, x, axisY + 4, paint);
        canvas.save();
        canvas.rotate(xLabelsAngle, x, y);
        String[] lines = label.split("\n", -1);
        for (int i = 0; i < lines.length; i++)
            canvas.drawText(lines[i], x, y + (i + 1) * labelsTextSize, paint);
        canvas.restore();
    }

    private void drawSeries(Canvas canvas, XYSeries series, XYSeriesRenderer r, int left, int bottom,
                            double minX, double minY, float sx, float sy) {
        int n = series.getItemCount();
        if (n == 0) return;
        float[] px = new float[n], py = new float[n];
        Path line = new Path();
        for (int i = 0; i < n; i++) {
            px[i] = left + (float) (series.getX(i) - minX) * sx;
            py[i] = bottom - (float) (series.getY(i) - minY) * sy;
            if (i == 0) line.moveTo(px[i], py[i]); else line.lineTo(px[i], py[i]);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (r.fillBelowLine && n > 1) {
            Path area = new Path(line);
            area.lineTo(px[n - 1], bottom);
            area.lineTo(px[0], bottom);
            area.close();
            float y0 = bottom - (float) (r.gradientStartValue - minY) * sy;
            float y1 = bottom - (float) (r.gradientStopValue - minY) * sy;
            if (r.gradientEnabled && y0 != y1)
                paint.setShader(new LinearGradient(0, y0, 0, y1, r.gradientStartColor, r.gradientStopColor, Shader.TileMode.CLAMP));
            else
                paint.setColor(r.gradientEnabled ? r.gradientStartColor : r.fillBelowLineColor);
            canvas.drawPath(area, paint);
            paint.setShader(null);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(r.color);
        if (r.highlighted) {
            paint.setStrokeWidth(r.lineWidth * 3);
            paint.setAlpha(70);
            canvas.drawPath(line, paint);
            paint.setAlpha(255);
        }
        paint.setStrokeWidth(r.lineWidth);
        canvas.drawPath(line, paint);

        Paint values = new Paint(Paint.ANTI_ALIAS_FLAG);
        values.setColor(r.color);
        values.setTextSize(r.chartValuesTextSize);
        values.setTextAlign(r.chartValuesTextAlign);
        paint.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
        for (int i = 0; i < n; i++) {
            if (r.pointStyle == PointStyle.CIRCLE) canvas.drawCircle(px[i], py[i], pointSize, paint);
            if (r.displayChartValues)
                canvas.drawText(format.format(series.getY(i)), px[i], py[i] - r.chartValuesSpacing, values);
        }
    }
}
