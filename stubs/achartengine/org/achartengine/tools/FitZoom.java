/*
 * Stand-in for AChartEngine's fit zoom: sets both axis ranges to the extent of the data.
 */
package org.achartengine.tools;

import org.achartengine.chart.XYChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class FitZoom {
    private final XYChart chart;

    public FitZoom(XYChart chart) {
        this.chart = chart;
    }

    public void apply() {
        XYMultipleSeriesRenderer renderer = chart.getRenderer();
        double[] data = XYChart.getDataRange(chart.getDataset());
        renderer.setXAxisMin(data[0]);
        renderer.setXAxisMax(data[1]);
        renderer.setYAxisMin(data[2]);
        renderer.setYAxisMax(data[3]);
    }
}
