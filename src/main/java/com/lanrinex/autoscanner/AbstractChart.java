/*
 * Builds the three pieces of a single-series achartengine line chart. These are a renderer holding
 * one series renderer, the titles with a fixed Y range and colours, and a dataset whose X values
 * are array positions. A subclass combines them and calls setChartSettings on the renderer that
 * buildRenderer returns.
 */
package com.lanrinex.autoscanner;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Helpers for building one-series line charts. The chart itself and its zoom come from the
 * subclass.
 */
public abstract class AbstractChart implements IChart {

    // One series renderer of the given colour and point style
    protected XYMultipleSeriesRenderer buildRenderer(int color, PointStyle style) {
	// Holds exactly one series renderer, matching the single series that buildDataset puts in its
	// dataset; achartengine pairs the two by position.
	XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
	XYSeriesRenderer r = new XYSeriesRenderer();
	r.setColor(color);
	r.setPointStyle(style);
	renderer.addSeriesRenderer(r);
	return renderer;
    }

    // Titles, the Y range and the colours
    protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
				    String yTitle, double yMin, double yMax, int axesColor, int labelsColor) {
	renderer.setChartTitle(title);
	renderer.setXTitle(xTitle);
	renderer.setYTitle(yTitle);
	renderer.setYAxisMin(yMin);
	renderer.setYAxisMax(yMax);
	renderer.setAxesColor(axesColor);
	renderer.setLabelsColor(labelsColor);
    }

    // One series of (sample index, value)
    protected XYMultipleSeriesDataset buildDataset(String title, float[] values) {
	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	XYSeries series = new XYSeries(title);
	// X is the sample index, so {3.5, 7} becomes the points (0, 3.5) and (1, 7); an empty array
	// gives an empty series and a null one throws.
	for (int i = 0; i < values.length; i++) {
	    series.add(i, values[i]);
	}
	dataset.addSeries(series);
	return dataset;
    }
}
