/*
 * Runs the connect, disconnect and settings flows through MainActivity with the paired ElmAdapter.
 * The tests check the commands the adapter received, the status icons and button texts, and the
 * session log in the AutoScanner folder. They also check that settings survive a restart of the
 * activity.
 */
package com.lanrinex.autoscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.CheckBox;

import com.lanrinex.autoscanner.stubs.ElmAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

public class ConnectTest extends AppTestBase {
    @Test
    public void connectRunsTheQueueLogsAndDisconnectEndsTheLog() throws Exception {
        chooseAdapter();
        elm.ignition = false;
        // No turn follows this click, so the progress bar is checked while the connection is still
        // being made.
        activity.findViewById(R.id.tv_MainConnect).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_Connecting).getVisibility());
        turnUntil(() -> elm.received.size() > 6);
        turn(100);
        assertEquals("Disconnect", text(R.id.tv_MainConnect));
        assertEquals(R.drawable.elm_on, icon(R.id.iv_ElmStat));
        assertEquals(R.drawable.car_off, icon(R.id.iv_CarStat));
        // With no protocol chosen atsp0 is sent; with the ignition off the 0100 check fails and
        // the queue starts over at at@1.
        assertEquals(List.of("atz", "at@1", "atsp0", "atcf 7e8", "atcm 7f8", "0100", "at@1"), elm.received.subList(0, 7));

        elm.ignition = true;
        turnUntil(() -> elm.received.contains("0104"));
        turn(300);
        assertEquals(R.drawable.car_on, icon(R.id.iv_CarStat));
        // The last 0100 is the one that succeeded, and the VIN request and the polling loop follow
        // it.
        int on = elm.received.lastIndexOf("0100");
        assertEquals(List.of("0902", "010D", "010C", "0105", "010F", "atrv", "0111", "0110", "0104", "010D"),
                elm.received.subList(on + 1, on + 11));

        click(R.id.tv_MainConnect);
        turn(300);
        assertEquals("Connect", text(R.id.tv_MainConnect));
        assertEquals(R.drawable.elm_off, icon(R.id.iv_ElmStat));
        File[] logs = storage("").listFiles((dir, name) -> name.endsWith(".txt"));
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        // (?s) lets .* span lines: the log opens with a four-part time stamp and the atz line,
        // contains the failed 0100 from the ignition-off phase, and ends with the session marker.
        assertTrue(log, log.matches("(?s)\\d+:\\d+:\\d+:\\d+ atz : ELM327 v1\\.5\n.*0100 : UNABLE TO CONNECT\n.* --- Session over ---"));

        // the adapter is there again for a second connect
        click(R.id.tv_MainConnect);
        turn(1500);
        assertEquals(R.drawable.car_on, icon(R.id.iv_CarStat));
    }

    @Test
    public void aConnectEndingOnAnotherPageIsLogged() throws Exception {
        chooseAdapter();
        ShadowBluetoothSocket socket = shadowOf(BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(ElmAdapter.ADDRESS).createRfcommSocketToServiceRecord(UUID.randomUUID()));
        // blockConnect holds the socket's connect until unblockConnect, so the user is already on
        // the dashboard page when the connection completes.
        socket.blockConnect();
        click(R.id.tv_MainConnect);
        click(R.id.tv_Dashboard_SubMenu);
        socket.unblockConnect();
        turnUntil(() -> elm.received.size() > 12);
        String log = new String(Files.readAllBytes(storage("").listFiles((dir, name) -> name.endsWith(".txt"))[0].toPath()));
        // The session log is still written although the connect finished away from the main page.
        assertTrue(log, log.contains("atz : ELM327 v1.5"));
    }

    @Test
    public void samandChosenInTheSettingsSendsItsQueue() throws Exception {
        chooseSamand();
        connect();
        // After atsp0 the Samand init replaces the CAN filter commands, and 2101 is then requested
        // over and over.
        assertEquals(List.of("atz", "at@1", "atsp0", "ath1", "atal", "atiia 11", "81", "2101", "2101"),
                elm.received.subList(0, 9));
        assertEquals(R.drawable.car_on, icon(R.id.iv_CarStat));
    }

    @Test
    public void connectNeedsBluetoothAndADevice() throws Exception {
        click(R.id.tv_MainConnect);
        // The first click finds Bluetooth off; the second gets past that check and stops at the
        // missing device, so nothing reaches the adapter.
        assertEquals("Turn on Bluetooth!", ShadowToast.getTextOfLatestToast());
        turn(100);
        click(R.id.tv_MainConnect);
        assertEquals(activity.getString(R.string.str_MustSelDev), ShadowToast.getTextOfLatestToast());
        assertTrue(elm.received.isEmpty());
    }

    @Test
    public void settingsAreKeptForTheNextStart() throws Exception {
        turn(100);
        click(R.id.tv_MainSettings);
        choose(R.id.ll_BTParDev, 0);
        // Item 6 of the protocol list is the one shown below as ISO 15765-4 CAN (11 bit ID, 500
        // kbaud).
        choose(R.id.ll_CarProtocol, 6);
        click(R.id.ll_CarInterface); // and OK without a tap
        pressOk();
        click(R.id.ll_EnaOnStart);
        click(R.id.ll_DisOnExit);
        // The activity is destroyed and Bluetooth switched off, so the next start has to read back
        // the saved choices and, with the start option ticked, enable Bluetooth again.
        controller.pause().stop().destroy();
        BluetoothAdapter.getDefaultAdapter().disable();

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        click(R.id.tv_MainSettings);
        assertEquals("OBDII", text(R.id.tv_CurrentDev));
        assertEquals("ISO 15765-4 CAN (11 bit ID, 500 kbaud)", text(R.id.tv_CurrentProt));
        assertEquals("OBD", text(R.id.tv_CurrentInterface));
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_EnaOnStart)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_DisOnExit)).isChecked());
    }

    @Test
    public void backLeadsHomeAndExitDisconnectsAndSwitchesBluetoothOff() throws Exception {
        turn(100);
        click(R.id.tv_MainSettings);
        click(R.id.ll_DisOnExit);
        choose(R.id.ll_BTParDev, 0);
        activity.onBackPressed();
        click(R.id.tv_MainConnect);
        turn(1500);
        click(R.id.tv_About_SubMenu);
        activity.onBackPressed();
        // Back from About returns to the main page and keeps the connection.
        assertEquals("Disconnect", text(R.id.tv_MainConnect));

        activity.onBackPressed();
        // Back on the main page opens a confirm dialog; OK finishes the activity, and with the
        // exit option ticked Bluetooth goes off.
        pressOk();
        turn(300);
        assertTrue(activity.isFinishing());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(R.drawable.elm_off, icon(R.id.iv_ElmStat));
        assertTrue(new String(Files.readAllBytes(storage("").listFiles((dir, name) -> name.endsWith(".txt"))[0].toPath())).contains("0100 : 41 00"));
    }
}
