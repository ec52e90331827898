/*
 * Stand-in for AChartEngine's chart view: draws the line series of a dataset within the axis
 * ranges of its renderer, with the grid and the label counts that the renderer sets.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
    private static final int MARGIN = 48;
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public void repaint() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double[] range = XYChart.getRange(dataset, renderer);
        float left = MARGIN, top = MARGIN, right = getWidth() - 8, bottom = getHeight() - MARGIN;
        float scaleX = (float) ((right - left) / (range[1] - range[0]));
        float scaleY = (float) ((bottom - top) / (range[3] - range[2]));
        canvas.drawColor(Color.BLACK);
        paint.setTextSize(14);
        paint.setColor(renderer.getLabelsColor());
        paint.setTextAlign(renderer.getXLabelsAlign());
        for (int i = 0; i <= renderer.getXLabels(); i++) {
            float x = left + (right - left) * i / renderer.getXLabels();
            if (renderer.isShowGrid()) {
                canvas.drawLine(x, top, x, bottom, paint);
            }
            canvas.drawText(String.format("%.0f", range[0] + (range[1] - range[0]) * i / renderer.getXLabels()), x, bottom + 16, paint);
        }
        paint.setTextAlign(renderer.getYLabelsAlign());
        for (int i = 0; i <= renderer.getYLabels(); i++) {
            float y = bottom - (bottom - top) * i / renderer.getYLabels();
            if (renderer.isShowGrid()) {
                canvas.drawLine(left, y, right, y, paint);
            }
            canvas.drawText(String.format("%.1f", range[2] + (range[3] - range[2]) * i / renderer.getYLabels()), left - 2, y, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(renderer.getChartTitle(), (left + right) / 2, top - 24, paint);
        canvas.drawText(renderer.getXTitle(), (left + right) / 2, bottom + 36, paint);
        canvas.drawText(renderer.getYTitle(), left, top - 8, paint);
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(s);
            paint.setColor(seriesRenderer.getColor());
            paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            float lastX = 0, lastY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = left + (float) (series.getX(i) - range[0]) * scaleX;
                float y = bottom - (float) (series.getY(i) - range[2]) * scaleY;
                if (i > 0) {
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
                    canvas.drawCircle(x, y, 2, paint);
                }
                lastX = x;
                lastY = y;
            }
        }
        canvas.restore();
    }
}
