/*
 * Stand-in for AChartEngine's point styles: only the one that AutoScanner uses.
 */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
