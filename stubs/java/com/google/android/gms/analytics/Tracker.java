// Stand-in for a Google Analytics tracker (com.google.android.gms.analytics.Tracker): it sends nothing and keeps
// every hit it is sent, in order, for getHits().
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker() {
    }

    public synchronized void send(Map<String, String> params) {
        hits.add(Collections.unmodifiableMap(new HashMap<>(params)));
    }

    /** The hits kept so far (stand-in only; the real Tracker has no such method). */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }
}
