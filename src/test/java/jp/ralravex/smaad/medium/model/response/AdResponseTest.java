/*
 * Parses hand-written zone JSON with AdResponse.fromJson and Settings.fromJson and checks which
 * ads are kept, what missing keys read as, and when the settings defaults apply. Nothing is
 * fetched and no views are built.
 */
package jp.ralravex.smaad.medium.model.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading the ad server's zone answer. */
@RunWith(RobolectricTestRunner.class)
public class AdResponseTest {

    @Test
    public void iosAdsAreDroppedAndMissingKeysAreEmpty() throws Exception {
        // Values such as "true" and "120" are given as JSON strings, which the parsers convert.
        AdResponse zone = AdResponse.fromJson(new JSONObject("{\"settings\": {\"zoneId\": \"7\", \"isTest\": \"true\"},"
                + " \"adList\": [{\"adId\": \"a\", \"osType\": \"android\", \"price\": \"120\", \"sizeX\": 300},"
                + " {\"adId\": \"b\", \"osType\": \"iOS\"}, {\"adId\": \"c\"}]}"));

        // b, whose osType is "iOS", is dropped, but c, with no osType at all, is kept, so only the
        // iOS ad is excluded.
        assertEquals(2, zone.getAds().size());
        Ad a = (Ad) zone.getAds().get(0);
        Ad c = (Ad) zone.getAds().get(1);
        // BigDecimal.equals also compares scale; "120" parses to scale 0 on both sides.
        assertEquals(new BigDecimal("120"), a.getPrice());
        assertEquals(300, a.getSizeX());
        assertEquals("c", c.getAdId());
        // Missing string keys read as "", missing numbers as 0.
        assertEquals("", c.getImageUrl());
        assertEquals(0, c.getSizeY());

        Settings settings = zone.getSettings();
        assertEquals("7", settings.getZoneId());
        assertTrue(settings.isTest());
        assertEquals("", settings.getViewOption());
        assertEquals(0, settings.getRate());   // parsed without a rate: 0, so never shown
    }

    @Test
    public void missingListsAndFlags() throws Exception {
        // A zone answer without adList gives null, even when its settings are present.
        assertNull(AdResponse.fromJson(new JSONObject("{\"settings\": {\"zoneId\": \"7\"}}")));

        AdResponse noSettings = AdResponse.fromJson(new JSONObject("{\"adList\": []}"));
        // Rate 100 when settings are missing entirely, against 0 when settings exist without a
        // rate.
        assertEquals(100, noSettings.getSettings().getRate());   // defaults when settings are missing
        assertFalse(noSettings.getSettings().isTest());

        assertFalse(Settings.fromJson(new JSONObject("{\"isTest\": \"false\"}")).isTest());
        // Only the string "true" counts as true; "1" does not.
        assertFalse(Settings.fromJson(new JSONObject("{\"isTest\": \"1\"}")).isTest());
    }
}
