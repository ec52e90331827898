/*
 * Shared setup for the app tests. Each test starts with Phone booted, an ElmAdapter paired and
 * MainActivity created and resumed. Each ends back on the main page, disconnected, with the
 * adapter unplugged. The helpers click views, read texts and icons, drive the settings dialogs and
 * let time pass in 100 ms steps, so the app's queued work runs between actions.
 */
package com.lanrinex.autoscanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrinex.autoscanner.stubs.ElmAdapter;
import com.lanrinex.autoscanner.stubs.Phone;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity started as the README's start does, with the adapter stand-in paired. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    ElmAdapter elm;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // A static page index, reset so every test's trend view starts on page 0 whatever an
        // earlier test left.
        CustomActivity.TREND_CURRENT_PAGE = 0;
        Phone.boot();
        elm = ElmAdapter.pair();
        // setup() runs create, start and resume and makes the activity visible; the pairing above
        // already exists by then.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() throws InterruptedException {
        // Returns to the main page before the connect button's label is read.
        if (CustomActivity.CURRENT_PAGE != CustomActivity.MAIN_PAGE) {
            activity.onBackPressed();
        }
        if (text(R.id.tv_MainConnect).equals("Disconnect")) {
            // A click on "Disconnect" ends the session, and the 200 ms let it finish before the
            // adapter is unplugged.
            click(R.id.tv_MainConnect);
            turn(200);
        }
        elm.unplug();
    }

    void turn(long ms) throws InterruptedException {
        Phone.turn(activity, ms);
    }

    /** Turns the phone until done holds, for at most ten seconds. */
    void turnUntil(BooleanSupplier done) throws InterruptedException {
        // 100 tries of 100 ms give the ten-second limit; when it runs out the loop just ends, so
        // callers check the outcome with their own asserts.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            turn(100);
        }
    }

    void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        turn(100);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int icon(int id) {
        // getCreatedFromResId gives the drawable resource the image was loaded from, which the
        // tests compare with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void pressOk() throws InterruptedException {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        turn(100);
    }

    /** Taps item n of the list in the open settings dialog and OK. */
    void choose(int row, int n) throws InterruptedException {
        click(row);
        ListView list = (ListView) dialog().findViewById(R.id.lv_BondedDev);
        // getChildAt(n) is the n-th laid-out row, so n must be a row on screen; the position and
        // the id passed are both n.
        list.performItemClick(list.getChildAt(n), n, n);
        pressOk();
    }

    /** Chooses SAMAND CNG in the settings and goes back to the main page. */
    void chooseSamand() throws InterruptedException {
        turn(100);
        click(R.id.tv_MainSettings);
        choose(R.id.ll_CarInterface, 1);
        activity.onBackPressed();
    }

    /** Chooses the paired adapter in the settings and goes back to the main page. */
    void chooseAdapter() throws InterruptedException {
        turn(100);
        click(R.id.tv_MainSettings);
        choose(R.id.ll_BTParDev, 0);
        activity.onBackPressed();
    }

    /** Chooses the paired adapter and connects. */
    void connect() throws InterruptedException {
        chooseAdapter();
        click(R.id.tv_MainConnect);
        // More than 12 commands means the six init commands and the first polling requests have
        // gone out.
        turnUntil(() -> elm.received.size() > 12);
    }

    static File storage(String name) {
        // The same AutoScanner folder on external storage that cInternet uploads from.
        return new File(new File(Environment.getExternalStorageDirectory(), "AutoScanner"), name);
    }
}
