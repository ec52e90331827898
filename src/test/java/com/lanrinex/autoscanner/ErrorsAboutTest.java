/*
 * Reads and clears trouble codes on the errors page for both interfaces, with the car's codes held
 * in elm.codes. It also checks the VIN and serial on the about page and the title of the about
 * dialog.
 */
package com.lanrinex.autoscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ErrorsAboutTest extends AppTestBase {
    List<String> shownCodes() {
        ListView list = (ListView) activity.findViewById(R.id.lvErrors);
        List<String> codes = new ArrayList<String>();
        // A list that was never filled has no adapter, which counts as no codes.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            codes.add((String) list.getAdapter().getItem(i));
        }
        return codes;
    }

    @Test
    public void obdCodesAreReadAndCleared() throws Exception {
        connect();
        click(R.id.tv_Errors_SubMenu);
        // Clearing before any read still sends the clear request 04 and leaves the list empty.
        click(R.id.tv_ClearError); // nothing read yet
        turnUntil(() -> elm.received.contains("04"));
        turn(300);
        assertEquals(List.of(), shownCodes());
        elm.codes.addAll(List.of("P0133", "P0105"));
        click(R.id.tv_ReadError);
        turnUntil(() -> !shownCodes().isEmpty());
        assertTrue(elm.received.contains("03"));
        // A third entry, P0000, follows the two stored codes.
        assertEquals(List.of("P0133", "P0105", "P0000"), shownCodes());
        click(R.id.tv_ClearError);
        turnUntil(() -> shownCodes().isEmpty());
        assertEquals(List.of(), shownCodes());
        assertTrue(elm.codes.isEmpty());
    }

    @Test
    public void obdCodeLettersComeFromTheTopBits() throws Exception {
        elm.codes.clear();
        // OBD-II takes the letter from the top two bits of the first byte (00 P, 01 C, 10 B, 11
        // U), so these three codes cover C, B and U.
        elm.codes.addAll(List.of("C0123", "B1205", "U0100"));
        connect();
        click(R.id.tv_Errors_SubMenu);
        click(R.id.tv_ReadError);
        turnUntil(() -> !shownCodes().isEmpty());
        assertEquals(List.of("C0123", "B1205", "U0100"), shownCodes());
    }

    @Test
    public void samandCodesAreReadAndCleared() throws Exception {
        chooseSamand();
        connect();
        click(R.id.tv_Errors_SubMenu);
        click(R.id.tv_ReadError);
        turnUntil(() -> !shownCodes().isEmpty());
        // The Samand interface uses its own read and clear requests, 1800ff00 and 14ff00, in place
        // of 03 and 04.
        assertTrue(elm.received.contains("1800ff00"));
        assertEquals(List.of("P0133", "P0105"), shownCodes());
        click(R.id.tv_ClearError);
        turnUntil(() -> shownCodes().isEmpty());
        assertTrue(elm.received.contains("14ff00"));
        assertEquals(List.of(), shownCodes());
        assertTrue(elm.codes.isEmpty());
    }

    @Test
    public void aboutShowsTheVinAndTheRights() throws Exception {
        connect();
        click(R.id.tv_About_SubMenu);
        // The VIN comes from the 0902 reply, as in CelmTest.
        assertEquals("XTA21703080123456", text(R.id.tv_VIN_About));
        assertEquals("Serial number: N_A", text(R.id.tv_Serial_About));
        activity.onBackPressed();
        click(R.id.tv_AboutMe);
        assertEquals("All rights reserved.", shadowOf(dialog()).getTitle());
    }
}
