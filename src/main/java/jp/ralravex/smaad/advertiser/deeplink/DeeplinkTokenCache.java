/*
 * Static record of deeplink tokens already handled, which SPDeeplink checks so that each token is
 * sent at most once per process. Nothing here removes entries.
 */
package jp.ralravex.smaad.advertiser.deeplink;

import java.util.ArrayList;
import java.util.List;

public class DeeplinkTokenCache {

    private static List tokens = new ArrayList();

    public static synchronized void addToken(String token) {
        tokens.add(token);
    }

    public static synchronized boolean hasToken(String retrievedToken) {
        return tokens.contains(retrievedToken);
    }
}
