/*
 * Runs the app under Robolectric and prints the visible screen after each step. start boots Phone,
 * pairs an ElmAdapter, starts an UploadServer in target/upload-server and then starts the
 * activity. It replays the comma-separated taps from the taps property, letting 3 s pass and
 * printing after each one. At the end it stops the server and lists the files on the phone and on
 * the server.
 */
package com.lanrinex.autoscanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrinex.autoscanner.stubs.ElmAdapter;
import com.lanrinex.autoscanner.stubs.Phone;
import com.lanrinex.autoscanner.stubs.UploadServer;

import java.io.File;
import java.util.Arrays;

import org.achartengine.GraphicalView;
import org.achartengine.chart.XYChart;
import org.achartengine.model.XYSeries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts AutoScanner under Robolectric, its host, with the paired adapter and the upload server
 * stand-ins, and prints what the screen shows. Not a test (surefire's default includes skip it):
 * mvn -q test -Dtest=StartAutoScanner [-Dtaps=tv_MainSettings,back,...]
 * A tap is a view id, back, ok, cancel, item:N (a dialog's list), page:N (the dashboard's),
 * bt:on, bt:off, ignition:on, ignition:off, home (leave the app and come back) or wait:S (seconds).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAutoScanner {
    @Test
    public void start() throws Exception {
        Phone.boot();
        ElmAdapter elm = ElmAdapter.pair();
        UploadServer server = new UploadServer(new File("target/upload-server"), UploadServer.PASSWORD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Phone.turn(activity, 3000);
        print(activity);
        // Without the property the split gives one empty string, which is skipped, so only the
        // start screen is printed.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            // t[1] is the argument after the colon; a tap that needs one throws without it.
            String[] t = tap.split(":");
            // Taken before the switch because ok, cancel and item act on the latest dialog; with
            // no dialog these taps fail on null.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            switch (t[0]) {
            case "back": activity.onBackPressed(); break;
            case "ok": dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); break;
            case "cancel": dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); break;
            case "item":
                ListView list = (ListView) dialog.findViewById(R.id.lv_BondedDev);
                int n = Integer.parseInt(t[1]);
                list.performItemClick(list.getChildAt(n), n, n);
                break;
            case "bt": Phone.setBluetooth(t[1].equals("on")); break;
            case "ignition": elm.ignition = t[1].equals("on"); break;
            case "page": ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(Integer.parseInt(t[1])); break;
            // Stops the activity, lets a second pass, then restarts and resumes it, as when the
            // user leaves and comes back.
            case "home": controller.pause().stop(); Phone.turn(activity, 1000); controller.restart().resume(); break;
            case "wait": Phone.turn(activity, Long.parseLong(t[1]) * 1000); break;
            // Any other tap names an R.id field whose static value is read by reflection; an
            // unknown name throws NoSuchFieldException.
            default: activity.findViewById(R.id.class.getField(t[0]).getInt(null)).performClick();
            }
            Phone.turn(activity, 3000);
            System.out.println("--- after " + tap + (activity.isFinishing() ? " (finished)" : ""));
            print(activity);
        }
        server.stop();
        list(new File(Environment.getExternalStorageDirectory(), "AutoScanner"), "phone: ");
        list(new File("target/upload-server"), "server: ");
    }

    static void list(File dir, String where) {
        // listFiles returns null for a missing folder, so both folders must exist; folders print
        // with a slash and are walked recursively.
        for (File f : dir.listFiles()) {
            System.out.println(where + f.getPath() + (f.isDirectory() ? "/" : " (" + f.length() + " bytes)"));
            if (f.isDirectory()) {
                list(f, where);
            }
        }
    }

    static void print(MainActivity activity) {
        print(activity.getWindow().getDecorView(), "");
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // Reset so that the same toast is not printed again after the next step.
            ShadowToast.reset();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog may already be closed, hence the isShowing check.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    static void print(View v, String indent) {
        // Hidden or fully transparent views are skipped together with their children.
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0) {
            return;
        }
        // Only app resources, whose ids carry 0x7f in the top 8 bits, get a name; framework ids
        // and views without an id print no name.
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
        if (v instanceof GraphicalView) {
            // Any chart is read from AllGraphic's single series; an empty series prints none as
            // its last value.
            XYSeries series = AllGraphic.dataset.getSeriesAt(0);
            System.out.println(indent + "chart \"" + AllGraphic.renderer.getChartTitle() + "\" last value "
                    + (series.getItemCount() > 0 ? series.getY(series.getItemCount() - 1) : "none")
                    + ", ranges " + Arrays.toString(XYChart.getRange(AllGraphic.dataset, AllGraphic.renderer)));
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + id + " \"" + ((TextView) v).getText() + "\"" + (v.isEnabled() ? "" : " (disabled)"));
        } else if (v instanceof ImageView && !id.isEmpty() && ((ImageView) v).getDrawable() != null) {
            int res = shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
            System.out.println(indent + id + " " + (res > 0 ? v.getResources().getResourceEntryName(res) : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list in layout order.
                print(((ViewGroup) v).getChildAt(i), indent);
            }
        }
    }
}
