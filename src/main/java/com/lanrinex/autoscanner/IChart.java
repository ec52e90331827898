package com.lanrinex.autoscanner;

import android.content.Context;

import org.achartengine.GraphicalView;

/**
 * The zoom methods depend on execute having built the chart first.
 */
public interface IChart {
    //Метод построения графика, с указанием параметров
    GraphicalView execute(Context context, String name, int YMin, int YMax, float[] mass);
    //Методы зуммирования
    public void zoomIn();
    public void zoomOut();
    public void zoomNormal();
}
