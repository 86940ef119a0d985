/*
 * Returns the time reported by a public time server's JSON endpoint in milliseconds, or the local
 * clock if the handler never overwrites result[0].
 */
package jp.ralravex.smaad.util.time;

import jp.ralravex.smaad.util.net.HttpRequest;

public final class NtpClient {

    /**
     * Get NTP time.<br>
     * API based on NICT.
     */
    public static long getNtpTime() {
        final long[] result = new long[1];
        result[0] = System.currentTimeMillis();

        new HttpRequest("https://ntp-a1.nict.go.jp/cgi-bin/json", null, new NtpResponseHandler(result)).run();

        return result[0];
    }
}
