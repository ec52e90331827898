/*
 * Stand-in for AChartEngine's chart renderer: titles, colours, axis ranges, labels and grid, and
 * one renderer a series. An axis bound left unset (NaN) follows the data.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private String chartTitle = "", xTitle = "", yTitle = "";
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private int axesColor = Color.LTGRAY, labelsColor = Color.LTGRAY;
    private int xLabels = 5, yLabels = 5;
    private boolean showGrid, externalZoomEnabled;
    private Align xLabelsAlign = Align.CENTER, yLabelsAlign = Align.CENTER;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public String getChartTitle() { return chartTitle; }
    public void setChartTitle(String title) { chartTitle = title; }
    public String getXTitle() { return xTitle; }
    public void setXTitle(String title) { xTitle = title; }
    public String getYTitle() { return yTitle; }
    public void setYTitle(String title) { yTitle = title; }

    public double getXAxisMin() { return xMin; }
    public void setXAxisMin(double min) { xMin = min; }
    public double getXAxisMax() { return xMax; }
    public void setXAxisMax(double max) { xMax = max; }
    public double getYAxisMin() { return yMin; }
    public void setYAxisMin(double min) { yMin = min; }
    public double getYAxisMax() { return yMax; }
    public void setYAxisMax(double max) { yMax = max; }

    public int getAxesColor() { return axesColor; }
    public void setAxesColor(int color) { axesColor = color; }
    public int getLabelsColor() { return labelsColor; }
    public void setLabelsColor(int color) { labelsColor = color; }

    public int getXLabels() { return xLabels; }
    public void setXLabels(int count) { xLabels = count; }
    public int getYLabels() { return yLabels; }
    public void setYLabels(int count) { yLabels = count; }
    public Align getXLabelsAlign() { return xLabelsAlign; }
    public void setXLabelsAlign(Align align) { xLabelsAlign = align; }
    public Align getYLabelsAlign() { return yLabelsAlign; }
    public void setYLabelsAlign(Align align) { yLabelsAlign = align; }

    public boolean isShowGrid() { return showGrid; }
    public void setShowGrid(boolean showGrid) { this.showGrid = showGrid; }
    public boolean isExternalZoomEnabled() { return externalZoomEnabled; }
    public void setExternalZoomEnabled(boolean enabled) { externalZoomEnabled = enabled; }
}
