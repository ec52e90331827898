/*
 * Builds a line chart view from a float array, with a green series marked by filled circles, and
 * offers zoom in, zoom out and fit-to-data controls for it. execute must run first. It fills the
 * static renderer and dataset, creates the view and the zoom tools, and only then can the three
 * zoom methods use those tools. The zoom tools act on a chart that never draws and shares the
 * renderer with the displayed view.
 */
package com.lanrinex.autoscanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.ClickableArea;
import org.achartengine.chart.PointStyle;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.FitZoom;
import org.achartengine.tools.Zoom;

public class AllGraphic extends AbstractChart {
    GraphicalView view;
    FitZoom fitZoom;
    Zoom zoomIn, zoomOut;
    XYChart chart;

    /**
     * Static, so every instance shares it, and each execute call replaces it.
     */
    public static XYMultipleSeriesDataset dataset;

    public static XYMultipleSeriesRenderer renderer;
	
    public GraphicalView execute(final Context context, String name,
				  int YMin, int YMax, float[] mass) {
	renderer = buildRenderer(Color.GREEN, PointStyle.CIRCLE);
	
	((XYSeriesRenderer) renderer.getSeriesRendererAt(0)).setFillPoints(true);

	setChartSettings(
			 renderer, name, "Counts",
			 "Value", YMin, YMax, Color.BLUE, Color.GREEN);
	renderer.setXLabels(12);
	renderer.setYLabels(20);
	renderer.setShowGrid(true);

	renderer.setXLabelsAlign(Align.RIGHT);
	renderer.setYLabelsAlign(Align.RIGHT);
	// Lets the Zoom and FitZoom tools created below change the chart's axis ranges.
	renderer.setExternalZoomEnabled(true);
		
	dataset = buildDataset(name, mass);
	// Drawing, legend and click handling are stubbed out. This chart is never shown; it only
	// carries the dataset and renderer for the zoom tools.
	chart = new XYChart(dataset, renderer) {
	    @Override
		protected ClickableArea[] clickableAreasForPoints(List<Float> pointX, List<Double> pointY, float screenY, int seriesIndex, int startIndex){
		return null;
	    }
	    @Override
		public void drawSeries(Canvas canvas, Paint paint, List<Float> xPoints, XYSeriesRenderer renderer,
				       float yAxisValue, int seriesIndex, int startIndex){
	    }

	    @Override
		public String getChartType(){
		return null;
	    }
	    @Override
		public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y, int seriesIndex, Paint paint){	}

	    @Override
		public int getLegendShapeWidth(int seriesIndex){return 0;}
	};
	// Each apply scales the visible range by a factor of 2, inward for zoomIn and outward for
	// zoomOut.
	zoomIn = new Zoom(chart, true, 2);
	zoomOut = new Zoom(chart, false, 2);

	view = ChartFactory.getLineChartView(context, dataset, renderer);
	fitZoom = new FitZoom(chart);

	return view;
	
    }
    /**
     * zoomIn stays null until execute has run, so calling this first throws a
     * NullPointerException.
     */
    public void zoomIn(){
	zoomIn.apply(0);
	
    }
    public void zoomOut(){
	zoomOut.apply(0);
    }

    public void zoomNormal(){
	fitZoom.apply();
    }

}
