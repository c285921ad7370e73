/*
 * Checks SearchHistoryCache as a capped, most-recent-first list of search terms. Inserting twelve
 * terms keeps ten, a repeated term moves to the top instead of adding a row, and single deletes
 * and full deletes both take effect. The contents and read helpers turn the expected and stored
 * rows into plain string lists, so a whole ordering compares in one assertEquals.
 */
package com.sina.vr.sinavr.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.sina.vr.sinavr.bean.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryCacheTest {

    @Test
    public void keepsTenNewestWithoutDuplicatesAndDeletes() {
        SearchHistoryCache cache = SearchHistoryCache.getInstance(RuntimeEnvironment.getApplication());
        // Starting from an empty table makes the counts and order below depend only on this test's
        // inserts.
        cache.deleteAllHistory();
        for (int i = 1; i <= 12; i++) {
            cache.insertHistory(history("k" + i));
        }
        cache.insertHistory(history("k3"));   // searched again: moves to the top, no second row
        // Trace: after k1..k12 the newest ten are k12 down to k3, so k1 and k2 are gone. Adding k3
        // again lifts it above k12, and the count stays ten.
        assertEquals(contents("k3", "k12", "k11", "k10", "k9", "k8", "k7", "k6", "k5", "k4"), read(cache.getAllHistory()));
        assertEquals(contents("k3", "k12"), read(cache.getHistory(2)));

        // deleteHistory takes the row id, which is fetched here through the content lookup.
        cache.deleteHistory(cache.getHistoryByContent("k12").getId());
        assertNull(cache.getHistoryByContent("k12"));
        assertEquals("k11", cache.getAllHistory().get(1).getContent());

        cache.deleteAllHistory();
        assertTrue(cache.getAllHistory().isEmpty());
    }

    private static History history(String content) {
        History history = new History();
        history.setContent(content);
        return history;
    }

    private static List<String> contents(String... values) {
        List<String> list = new ArrayList<>();
        for (String v : values) {
            list.add(v);
        }
        return list;
    }

    private static List<String> read(List<History> histories) {
        List<String> list = new ArrayList<>();
        for (History h : histories) {
            list.add(h.getContent());
        }
        return list;
    }
}
