/*
 * Stand-in for AChartEngine's XY chart: holds the dataset and the renderer that the zoom tools
 * work on, and declares what a chart type supplies.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public abstract class XYChart {
    protected XYMultipleSeriesDataset mDataset;
    protected XYMultipleSeriesRenderer mRenderer;

    public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return mDataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return mRenderer;
    }

    /**
     * The ranges shown as {minX, maxX, minY, maxY}: the renderer's where it sets them, else the
     * data's. An empty range is widened by one on each side.
     */
    public static double[] getRange(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        double[] data = getDataRange(dataset);
        double[] range = { renderer.getXAxisMin(), renderer.getXAxisMax(), renderer.getYAxisMin(), renderer.getYAxisMax() };
        for (int i = 0; i < 4; i++) {
            if (Double.isNaN(range[i])) {
                range[i] = data[i];
            }
        }
        for (int i = 0; i < 4; i += 2) {
            if (!(range[i + 1] > range[i])) {
                range[i] -= 1;
                range[i + 1] = range[i] + 2;
            }
        }
        return range;
    }

    /** The data's extent as {minX, maxX, minY, maxY}, or zeros when there is no data. */
    public static double[] getDataRange(XYMultipleSeriesDataset dataset) {
        double[] range = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                range[0] = Math.min(range[0], series.getX(i));
                range[1] = Math.max(range[1], series.getX(i));
                range[2] = Math.min(range[2], series.getY(i));
                range[3] = Math.max(range[3], series.getY(i));
            }
        }
        return range[0] > range[1] ? new double[4] : range;
    }

    protected abstract ClickableArea[] clickableAreasForPoints(List<Float> pointX, List<Double> pointY,
            float screenY, int seriesIndex, int startIndex);

    public abstract void drawSeries(Canvas canvas, Paint paint, List<Float> xPoints, XYSeriesRenderer renderer,
            float yAxisValue, int seriesIndex, int startIndex);

    public abstract String getChartType();

    public abstract void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y,
            int seriesIndex, Paint paint);

    public abstract int getLegendShapeWidth(int seriesIndex);
}
