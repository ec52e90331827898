/*
 * Stand-in for the parts of the phone that Robolectric, the app's host here, leaves out: storage
 * mounted, the system's Bluetooth state broadcasts, and the system dialog that answers a request
 * to switch Bluetooth on. turn() keeps the main looper going while the app's threads run.
 */
package com.lanrinex.autoscanner.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * turn() polls every 20 ms, answering enable requests and broadcasting Bluetooth state changes.
 */
public class Phone {
    /** Whether the user accepts the system's request to switch Bluetooth on. */
    public static boolean acceptBluetoothRequest = true;
    private static int lastState;

    /** The phone as it starts: storage mounted, Bluetooth off, the user accepting its request. */
    public static void boot() {
        acceptBluetoothRequest = true;
        setBluetooth(false);
        lastState = BluetoothAdapter.getDefaultAdapter().getState();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The user switching Bluetooth in the system settings. */
    public static void setBluetooth(boolean on) {
        if (on) {
            BluetoothAdapter.getDefaultAdapter().enable();
        } else {
            BluetoothAdapter.getDefaultAdapter().disable();
        }
    }

    /** Runs the phone for about ms milliseconds of real and looper time. */
    public static void turn(Activity activity, long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            Intent request = shadowOf(activity.getApplication()).peekNextStartedActivity();
            if (request != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(request.getAction())) {
                // The request is consumed with no onActivityResult reply, unlike Android, which
                // returns RESULT_OK or RESULT_CANCELED.
                shadowOf(activity.getApplication()).getNextStartedActivity();
                if (acceptBluetoothRequest) {
                    setBluetooth(true);
                }
            }
            int state = BluetoothAdapter.getDefaultAdapter().getState();
            if (state != lastState) {
                // Carries no EXTRA_PREVIOUS_STATE, unlike Android's broadcast.
                activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
            }
            lastState = state;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
