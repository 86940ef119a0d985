/*
 * Times code sections by measuring milliseconds between successive marks. Each lap is either
 * logged at once or queued until flush, and every method depends on SmaadLog being enabled.
 */
package jp.ralravex.smaad.util;

import java.util.ArrayList;
import java.util.List;

public final class StopWatch {
    public StopWatch() {
        mark();
    }

    public StopWatch(boolean logImmediately) {
        this.logImmediately = logImmediately;
        mark();
    }

    /**
     * Resets the reference point that the next lap measures from.
     */
    public void mark() {
        lastMark = System.currentTimeMillis();
    }

    public void lap(String... labels) {
        // When logging is off, the method returns before mark(), so the next lap also covers this
        // interval.
        if (!SmaadLog.isEnabled()) {
            return;
        }
        long elapsed = System.currentTimeMillis() - lastMark;
        String s = formatLap(elapsed, labels);
        if (logImmediately) {
            SmaadLog.debug(s);
        } else {
            pendingLines.add(s);
        }
        // Re-marking makes each lap measure only the time since the previous lap.
        mark();
    }

    public void flush() {
        // The queue is copied and cleared before logging, so the lines cannot be logged twice.
        List<String> list = new ArrayList<String>(pendingLines);
        pendingLines.clear();
        for (String s : list) {
            SmaadLog.debug(s);
        }
    }

    private static String formatLap(long elapsed, String... labels) {
        StringBuilder sb = new StringBuilder();
        if (labels != null) {
            for (String label : labels) {
                if (sb.length() > 0) {
                    sb.append("\r\n");
                }
                sb.append(label);
            }
        }
        // For example, labels "load" and "parse" after 120 ms give "load\r\nparse:120ms".
        sb.append(":").append(elapsed).append("ms");
        return sb.toString();
    }

    private long lastMark = 0;
    private boolean logImmediately = true;
    private List<String> pendingLines = new ArrayList<String>();

    private static long globalStart = 0;
}
