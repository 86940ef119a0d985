/*
 * Mutable row model for the image cache: row id, URL and expiry time.
 */
package jp.ralravex.smaad.util.cache.entry;

import jp.ralravex.smaad.util.i.model.Record;

public class CacheEntry extends Record {

    public long rowId = 0;
    public String url = null;
    public long expires = 0;

    public CacheEntry() {
    }

}
