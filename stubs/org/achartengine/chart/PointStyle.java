// Stand-in for achartengine (not served by Maven Central), written from this project's callers.
package org.achartengine.chart;

public enum PointStyle {
    /**
     * This stub has only CIRCLE, while achartengine's PointStyle also has X, TRIANGLE, SQUARE,
     * DIAMOND and POINT.
     */
    CIRCLE
}
