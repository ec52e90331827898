/*
 * Stand-in for AChartEngine's zoom tool: narrows (zoom in) or widens (zoom out) both axis ranges
 * about their centre by its rate.
 */
package org.achartengine.tools;

import org.achartengine.chart.XYChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class Zoom {
    private final XYChart chart;
    private final boolean zoomIn;
    private final float rate;

    public Zoom(XYChart chart, boolean zoomIn, float rate) {
        this.chart = chart;
        this.zoomIn = zoomIn;
        this.rate = rate;
    }

    /** The axis argument is kept for the caller's form; both axes are zoomed. */
    public void apply(int zoomAxis) {
        XYMultipleSeriesRenderer renderer = chart.getRenderer();
        if (!renderer.isExternalZoomEnabled()) {
            return;
        }
        double[] range = XYChart.getRange(chart.getDataset(), renderer);
        double factor = zoomIn ? 1 / rate : rate;
        double centreX = (range[0] + range[1]) / 2, halfX = (range[1] - range[0]) / 2 * factor;
        double centreY = (range[2] + range[3]) / 2, halfY = (range[3] - range[2]) / 2 * factor;
        renderer.setXAxisMin(centreX - halfX);
        renderer.setXAxisMax(centreX + halfX);
        renderer.setYAxisMin(centreY - halfY);
        renderer.setYAxisMax(centreY + halfY);
    }
}
