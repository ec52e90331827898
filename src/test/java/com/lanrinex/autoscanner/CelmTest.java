/*
 * Drives cELM directly, without Bluetooth: each reply is fed to takeMess as the adapter would echo
 * it, and takeMess returns the next request. run plays a car that answers only the supported-PIDs
 * request, so the tests can check the order of the init and polling queues. The decoding tests
 * feed one reply per PID and read the value arrays and the VIN. Status changes arrive as Messages
 * on a main-looper Handler and collect in messages.
 */
package com.lanrinex.autoscanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** cELM's request queues and its decoding of the adapter's replies. */
@RunWith(RobolectricTestRunner.class)
public class CelmTest {
    final List<Message> messages = new ArrayList<Message>();
    /**
     * Message.obtain(msg) takes a copy, because the looper recycles the original once the callback
     * returns.
     */
    final Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg)));
    final Activity activity = Robolectric.buildActivity(Activity.class).get();

    static String reply(String command, String answer) {
        // Echoed command, answer, blank line and prompt; for example reply("atrv", "12.0V") gives
        // "atrv\r12.0V\r\r>".
        return command + "\r" + answer + "\r\r>";
    }

    // Answers each request as a car with nothing but the PIDs list would, for count requests
    static List<String> run(cELM elm, String first, int count) {
        List<String> sent = new ArrayList<String>();
        String next = first;
        for (int i = 0; i < count; i++) {
            // at@1 gets a description, atrv a voltage, other AT commands OK, 0100 a supported-PIDs
            // bitmap and everything else NO DATA; the first round answers first, the command that
            // opened the queue.
            next = elm.takeMess(reply(next, next.equals("at@1") ? "OBDII to RS232 Interpreter"
                    : next.equals("atrv") ? "12.0V" : next.startsWith("at") ? "OK"
                    : next.equals("0100") ? "41 00 BE 3F B8 13 " : "NO DATA"));
            sent.add(next);
        }
        return sent;
    }

    int what() {
        // Idling the main looper delivers the posted messages to the handler before the oldest one
        // is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return messages.remove(0).what;
    }

    @Test
    public void obdQueueRepeatsItsTailAndSetPageRewritesIt() {
        cELM elm = new cELM(6, cELM.OBD, activity, handler);
        // After init and the 0100 check comes 0902, then the loop runs 010D through 0104 and
        // starts again at 010D.
        assertEquals(List.of("at@1", "atsp6", "atcf 7e8", "atcm 7f8", "0100", "0902", "010D", "010C", "0105",
                "010F", "atrv", "0111", "0110", "0104", "010D"), run(elm, "atz", 15));
        elm.setPage(1, 1);
        // After setPage(1, 1) the end of the loop becomes 010F, 0105 before 010D comes round
        // again; after setPage(2, 8) it is 010F, 0115.
        assertEquals(List.of("010C", "0105", "010F", "atrv", "0111", "010F", "0105", "010D"), run(elm, "010D", 8));
        elm.setPage(2, 8);
        assertEquals(List.of("010C", "0105", "010F", "atrv", "0111", "010F", "0115", "010D"), run(elm, "010D", 8));

        elm.setProtocol(7);
        assertEquals(List.of("at@1", "atsp7", "atcf 18daf100"), run(elm, "atz", 3));
        elm.setInterface(cELM.SAMAND_CNG);
        // With the Samand interface, ath1, atal, atiia 11 and 81 take the place of the CAN filter
        // command.
        assertEquals(List.of("at@1", "atsp7", "ath1", "atal", "atiia 11", "81"), run(elm, "atz", 6));
    }

    @Test
    public void wrongInitAnswersAndAnEngineOffRestartTheQueue() {
        cELM elm = new cELM(6, cELM.OBD, activity, handler);
        // A "?" or ERROR during init sends the queue back to at@1.
        assertEquals("at@1", elm.takeMess(reply("at@1", "?")));
        assertEquals("at@1", elm.takeMess(reply("atsp6", "ERROR")));
        run(elm, "atz", 4);
        // UNABLE TO CONNECT in reply to 0100 also restarts at at@1 and posts RECEIVE_CAR_OFF; a
        // valid reply later moves on to 0902 and posts RECEIVE_CAR_ON.
        assertEquals("at@1", elm.takeMess(reply("0100", "SEARCHING...UNABLE TO CONNECT")));
        assertEquals(cELM.RECEIVE_CAR_OFF, what());
        run(elm, "atz", 4);
        assertEquals("0902", elm.takeMess(reply("0100", "41 00 BE 3F B8 13 ")));
        assertEquals(cELM.RECEIVE_CAR_ON, what());
    }

    @Test
    public void decodesEachObdValue() {
        cELM elm = new cELM(6, cELM.OBD, activity, handler);
        elm.takeMess(reply("010D", "41 0D 3C "));
        elm.takeMess(reply("010C", "41 0C 1A F8 "));
        elm.takeMess(reply("0105", "41 05 7B "));
        elm.takeMess(reply("010F", "41 0F 41 "));
        elm.takeMess(reply("0111", "41 11 FF "));
        elm.takeMess(reply("0104", "41 04 66 "));
        elm.takeMess(reply("0110", "41 10 01 2C "));
        elm.takeMess(reply("010A", "41 0A 64 "));
        elm.takeMess(reply("010B", "41 0B 23 "));
        elm.takeMess(reply("0115", "41 15 5A FF "));
        elm.takeMess(reply("atrv", "12.4V"));
        float[] got = { elm.fSpeed[0], elm.fRPM[0], elm.fCoolentTemp[0], elm.fAirTemp[0], elm.fThrottlePos[0],
                elm.fEngLoad[0], elm.fMAF[0], elm.fFuelPres[0], elm.fAbsPres[0], elm.fOxigen[0], elm.fVoltage[0] };
        // OBD-II scaling: 0x3C = 60 km/h; 0x1AF8 = 6904, /4 = 1726 rpm; 0x7B - 40 = 83; 0x41 - 40
        // = 25; 0xFF * 100 / 255 = 100; 0x66 * 100 / 255 = 40; 0x012C / 100 = 3; 0x64 * 3 = 300;
        // 0x23 = 35; 0x5A / 200 = 0.45.
        float[] want = { 60, 1726, 83, 25, 100, 40, 3, 300, 35, 0.45f, 12.4f };
        for (int i = 0; i < want.length; i++) {
            assertEquals("value " + i, want[i], got[i], 0.01);
        }
        // The newest sample is expected at index 299, the last slot of the history array.
        assertEquals(60, elm.getMass(cELM.MASS_SPEED)[299], 0.01);
        assertEquals(0.45, elm.getMass(cELM.MASS_OXYGEN)[299], 0.01);

        // Five 0902 lines numbered 01 to 05 carry 20 data bytes; the expected 17-character VIN
        // leaves out the three leading zero bytes.
        elm.takeMess(reply("0902", "49 02 01 00 00 00 58 49 02 02 54 41 32 31 49 02 03 37 30 33 30 "
                + "49 02 04 38 30 31 32 49 02 05 33 34 35 36 "));
        assertEquals("XTA21703080123456", elm.VIN);
    }

    @Test
    public void decodesTheSamandFrame() {
        cELM elm = new cELM(5, cELM.SAMAND_CNG, activity, handler);
        StringBuilder frame = new StringBuilder("80 F1 11 58 61 ");
        int[] data = new int[30];
        data[5] = 0xA0;
        data[7] = 0x6E;
        data[8] = 0x4A;
        data[12] = 0xD8;
        data[13] = 0x90;
        data[14] = 0x01;
        data[20] = 0x3C;
        data[21] = 0xF8;
        data[22] = 0x1A;
        data[27] = 0x73;
        // The loop starts at 1, so the header's 61 stands where data[0] would be and data[i] is
        // the i-th byte after it.
        for (int i = 1; i < data.length; i++) {
            frame.append(String.format("%02X ", data[i]));
        }
        elm.takeMess(reply("2101", frame.toString()));
        float[] got = { elm.fSpeed[0], elm.fRPM[0], elm.fCoolentTemp[0], elm.fAirTemp[0], elm.fThrottlePos[0],
                elm.fMAF[0], elm.fInjPulsWidth[0], elm.fOxigen[0] };
        float[] want = { 60, 6904, 81.9f, 42.9f, 50.0f, 3.0f, 3.2f, 0.45f };
        for (int i = 0; i < want.length; i++) {
            assertEquals("value " + i, want[i], got[i], 0.01);
        }
        assertEquals(3.2, elm.getMass(cELM.MASS_INJPULSWIDTH)[299], 0.01);
    }
}
