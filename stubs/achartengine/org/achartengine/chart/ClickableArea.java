/*
 * Stand-in for AChartEngine's clickable area of a chart point. The stand-in handles no clicks.
 */
package org.achartengine.chart;

public class ClickableArea {
}
