/*
 * Checks the dashboard and trend pages against a connected ElmAdapter. Shown values follow the
 * adapter's speed and oxygen fields, and page switches change what is polled. The trend chart in
 * AllGraphic zooms around its centre and keeps its dataset while paused. Coming back from the home
 * screen shows the main page still connected.
 */
package com.lanrinex.autoscanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import java.util.List;

import org.achartengine.chart.XYChart;
import org.achartengine.model.XYSeries;
import org.junit.Test;

public class DashboardTrendTest extends AppTestBase {
    @Test
    public void dashboardPagesFollowTheCar() throws Exception {
        connect();
        click(R.id.tv_Dashboard_SubMenu);
        turn(600);
        assertEquals("60", text(R.id.tv_SpeedZnach));
        assertEquals("1726", text(R.id.tv_RPMZnach));
        elm.speed = 80;
        turnUntil(() -> text(R.id.tv_SpeedZnach).equals("80"));
        assertEquals("80", text(R.id.tv_SpeedZnach));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // A page shows 0 until its first reply arrives after the switch.
        assertEquals("0", text(R.id.tv_CTempZnach));
        turnUntil(() -> !text(R.id.tv_AirTempZnach).equals("0"));
        assertEquals("83.0", text(R.id.tv_CTempZnach));
        assertEquals("25.0", text(R.id.tv_AirTempZnach));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        turnUntil(() -> !text(R.id.tv_TPosZnach).equals("0"));
        assertEquals("12.4", text(R.id.tv_VoltZnach));
        assertEquals("20.0", text(R.id.tv_TPosZnach));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        turnUntil(() -> !text(R.id.tv_MAFZnach).equals("0"));
        turn(600);
        assertEquals("3.0", text(R.id.tv_MAFZnach));
        assertEquals("1.0", text(R.id.tv_Fuel_l_h_Znach));
        assertEquals("1.2", text(R.id.tv_Fuel_l_100_Znach));
        assertEquals("2272.7", text(R.id.tv_CO2_Znach));
        // page 3 polls air flow and speed at the end of the loop
        List<String> recent = elm.received.subList(elm.received.size() - 16, elm.received.size());
        // Only the last 16 commands are searched, so the sequence must come from polling after the
        // switch to page 3.
        assertTrue(recent.toString(), String.join(",", recent).contains("0111,0110,010D,010D"));

        // leaving the app and coming back shows the main page
        controller.pause().stop().restart().resume();
        turn(600);
        assertEquals("Disconnect", text(R.id.tv_MainConnect));
    }

    @Test
    public void trendPagesZoomAndPause() throws Exception {
        elm.oxygen = 0.8f;
        connect();
        click(R.id.tv_Graph_SubMenu);
        turn(600);
        assertEquals(activity.getString(R.string.strOnBoardSpeed), AllGraphic.renderer.getChartTitle());
        assertEquals(60, last(), 0.01);
        // The speed chart spans X over the 300 sample slots 0..299 and Y over 0..240.
        assertArrayEquals(new double[] { 0, 299, 0, 240 }, range(), 0.01);

        click(R.id.tvPrevButton);
        // One Prev and nine Next land on the oxygen chart.
        for (int i = 0; i < 9; i++) {
            click(R.id.tvNextButton);
        }
        turnUntil(() -> last() > 0.7);
        assertEquals(activity.getString(R.string.strOnBoardOxygen), AllGraphic.renderer.getChartTitle());
        assertEquals(0.8, last(), 0.01);

        click(R.id.tvGraphPause);
        assertEquals("Start", text(R.id.tvGraphPause));
        Object shown = AllGraphic.dataset;
        click(R.id.tvZoomOut);
        // The oxygen chart starts at Y 0..1; zoom out doubles both spans about their centres, so X
        // (299 wide, centre 149.5) becomes -149.5..448.5 and Y becomes -0.5..1.5.
        assertArrayEquals(new double[] { -149.5, 448.5, -0.5, 1.5 }, range(), 0.01);
        click(R.id.tvZoomIn);
        click(R.id.tvZoomIn);
        // Each zoom in halves them again: X goes 598 to 299 to 149.5 wide, giving 74.75..224.25,
        // and Y goes 2 to 1 to 0.5, giving 0.25..0.75.
        assertArrayEquals(new double[] { 74.75, 224.25, 0.25, 0.75 }, range(), 0.01);
        click(R.id.tvZoom1_1);
        // After 1:1 the Y maximum equals the 0.8 oxygen samples.
        assertEquals(0.8, range()[3], 0.01);
        turn(1000);
        // While paused the chart keeps the same dataset object; after Start it is replaced.
        assertSame(shown, AllGraphic.dataset);
        click(R.id.tvGraphPause);
        turn(600);
        assertNotSame(shown, AllGraphic.dataset);
        controller.pause().stop().restart().resume();
        turn(600);
        assertEquals("Disconnect", text(R.id.tv_MainConnect));
    }

    @Test
    public void samandTrendPageFiveDrawsPulseWidth() throws Exception {
        chooseSamand();
        connect();
        click(R.id.tv_Graph_SubMenu);
        for (int i = 0; i < 5; i++) {
            click(R.id.tvNextButton);
        }
        turn(600);
        assertEquals(activity.getString(R.string.strOnBoardPulseW), AllGraphic.renderer.getChartTitle());
        assertEquals(3.2, last(), 0.01);
    }

    static double last() {
        // Y of the newest point; the series must not be empty.
        XYSeries series = AllGraphic.dataset.getSeriesAt(0);
        return series.getY(series.getItemCount() - 1);
    }

    static double[] range() {
        // Read as {min X, max X, min Y, max Y}, as the zoom asserts show.
        return XYChart.getRange(AllGraphic.dataset, AllGraphic.renderer);
    }
}
