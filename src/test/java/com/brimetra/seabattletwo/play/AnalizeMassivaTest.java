package com.brimetra.seabattletwo.play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AnalizeMassivaTest {

    private final AnalizeMassiva analize = new AnalizeMassiva();

    @Test
    public void rulesSettleFindAndMergeAsTheirCommentsSay() {
        int[][] stakan = new int[7][10];
        stakan[1][3] = 2;
        stakan[1][2] = 2;
        stakan[3][5] = 4;
        stakan[3][4] = -4;
        // Settling: one change a call, equal values stick downward, opposite ones destroy each other.
        assertTrue(analize.analizeMassivTop(stakan, 0));
        assertEquals(4, stakan[1][2]);
        assertEquals(0, stakan[1][3]);
        assertTrue(analize.analizeMassivTop(stakan, 0));
        assertEquals(0, stakan[3][5]);
        assertEquals(0, stakan[3][4]);
        assertFalse(analize.analizeMassivTop(stakan, 0));

        // Finding equal side neighbours only reports.
        stakan[2][2] = 4;
        int[][] before = {stakan[1].clone(), stakan[2].clone()};
        assertTrue(analize.analizeMassivSosedi(stakan));
        assertArrayEquals(before, new int[][] {stakan[1], stakan[2]});

        // Merging sideways keeps the double at i when true, at i-1 when false.
        assertTrue(analize.analizeMassivSosediSdvig(stakan, true));
        assertEquals(8, stakan[2][2]);
        assertEquals(0, stakan[1][2]);
        stakan[3][2] = 8;
        assertTrue(analize.analizeMassivSosediSdvig(stakan, false));
        assertEquals(16, stakan[2][2]);
        assertEquals(0, stakan[3][2]);
        assertFalse(analize.analizeMassivSosedi(stakan));
        assertFalse(analize.analizeMassivSosediSdvig(stakan, true));
    }
}
