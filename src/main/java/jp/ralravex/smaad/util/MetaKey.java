/*
 * Names the manifest meta-data keys that MetaDataReader looks up; each constant carries a string
 * equal to its own name.
 */
package jp.ralravex.smaad.util;

public enum MetaKey {
    SMAAD_ACCOUNT_ID("SMAAD_ACCOUNT_ID")
    , SMAAD_REDIRECT_DESTINATION("SMAAD_REDIRECT_DESTINATION")
    , SMAAD_PACKAGENAME("SMAAD_PACKAGENAME")
    ;


    private String key;

    private MetaKey (String key) {
        this.key = key;
    }

    /**
     * Package-private, so only classes in this package can read the key string.
     */
    String getKey() {
        return key;
    }

}
