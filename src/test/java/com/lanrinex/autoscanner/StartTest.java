package com.lanrinex.autoscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.lanrinex.autoscanner.stubs.Phone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {
    @Test
    public void mainPageAsksForBluetoothAndFollowsIt() throws Exception {
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(activity.getApplication()).peekNextStartedActivity().getAction());
        assertEquals("Connect", text(R.id.tv_MainConnect));
        assertEquals("Settings", text(R.id.tv_MainSettings));
        assertEquals(R.drawable.bt_off, icon(R.id.iv_BTStat));

        turn(100); // the user accepts the request

        assertEquals(R.drawable.bt_on, icon(R.id.iv_BTStat));
        assertTrue(activity.findViewById(R.id.tv_MainConnect).isEnabled());
        Phone.setBluetooth(false);
        turn(100);
        assertEquals(R.drawable.bt_off, icon(R.id.iv_BTStat));
        assertFalse(activity.findViewById(R.id.tv_MainConnect).isEnabled());
    }

    @Test
    public void withoutBluetoothTheAppStillStarts() throws Exception {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        assertEquals("Device does not support Bluetooth ", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bt_off, icon(R.id.iv_BTStat));
        assertEquals("Connect", text(R.id.tv_MainConnect));
    }
}
