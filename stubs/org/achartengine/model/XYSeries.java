// Stand-in for achartengine (not served by Maven Central), written from this project's callers.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final String title;
    private final List<double[]> points = new ArrayList<>();
    private double minY = Double.MAX_VALUE;
    private double maxY = -Double.MAX_VALUE;

    public XYSeries(String title) {
        this.title = title;
    }

    public void add(double x, double y) {
        points.add(new double[]{x, y});
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxY() {
        return maxY;
    }

    // Read by the chart drawing.
    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
