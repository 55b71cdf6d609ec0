// Stand-in for a Firebase Performance trace (not served here): records its start, its metrics and its
// stop with the elapsed time in the log (tag FirebasePerformance). A trace runs once; metrics count only
// while it runs.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {
    private static final String TAG = "FirebasePerformance";
    private final String name;
    private final Map<String, Long> metrics = new LinkedHashMap<>();
    private long startTime = -1;
    private boolean stopped;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        if (startTime >= 0) {
            Log.w(TAG, "Trace " + name + " has already started");
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        Log.i(TAG, "Trace " + name + " started");
    }

    public void putMetric(String metricName, long value) {
        if (startTime < 0 || stopped) {
            Log.w(TAG, "Trace " + name + " is not running; metric " + metricName + " ignored");
            return;
        }
        // Any metric name is kept here, while Firebase refuses one that starts with an underscore,
        // has outer whitespace or passes 100 characters.
        metrics.put(metricName, value);
        Log.i(TAG, "Trace " + name + " metric " + metricName + " = " + value);
    }

    public long getLongMetric(String metricName) {
        Long value = metrics.get(metricName);
        return value == null ? 0 : value;
    }

    public void stop() {
        if (startTime < 0 || stopped) {
            Log.w(TAG, "Trace " + name + " is not running; stop ignored");
            return;
        }
        stopped = true;
        Log.i(TAG, "Trace " + name + " stopped after " + (SystemClock.elapsedRealtime() - startTime) + " ms, metrics " + metrics);
    }
}
