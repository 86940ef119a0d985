/*
 * Loads a table of localized strings from strings.xml resources packaged with the classes and
 * answers lookups from it. setLocale clears the table and fills it from the first resource that
 * parses to at least one entry. It tries the language, then language-country, then the base values
 * folder. get loads the default locale on first use. Both public methods synchronize on the class,
 * so a lookup never sees a half-filled table.
 */
package jp.ralravex.smaad.util.locale;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.ralravex.smaad.util.FileUtil;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.StringUtil;
import jp.ralravex.smaad.util.locale.parser.SAStringsXmlParser;

import org.xml.sax.InputSource;

/**
 * This is a locale manager.<br>
 * It reads strings from resource/values[-suffix]/strings.xml.
 */
public final class SALocaleManager {

    /**
     * Maps string keys to strings; it is null until the first get or setLocale.
     */
    private static HashMap LANGUAGE = null;

    /**
     * Get language from language resource.<br>
     * Language will search "language" first, then "language-country", then the default.
     * 
     * @param key a key
     * @param defaultString a default string
     * @return a string
     */
    public synchronized static String get(final String key, final String defaultString) {

        if (SALocaleManager.LANGUAGE == null) {
            SALocaleManager.setLocale(Locale.getDefault());
        }

        final String value = (String) SALocaleManager.LANGUAGE.get(key);
        // A stored empty string counts as absent, so defaultString is returned for it too.
        return ((value != null) && (value.length() != 0)) ? value : defaultString;
    }

    public synchronized static void setLocale(final Locale locale) {

        if (SALocaleManager.LANGUAGE == null) {
            SALocaleManager.LANGUAGE = new HashMap();
        }

        // clear
        SALocaleManager.LANGUAGE.clear();

        // default string loading
        if (SALocaleManager.loadLanguageResource(locale.getLanguage())) {
            return;
        }

        // default string loading - 2
        if (!StringUtil.isEmpty(locale.getCountry())) {
            // For Locale ja_JP, values-ja was tried first and values-ja-JP is tried here. If
            // neither yields entries, the base values folder is loaded. If that also fails, the
            // table stays empty and every get returns its default.
            if (SALocaleManager.loadLanguageResource(locale.getLanguage() + "-" + locale.getCountry())) {
                return;
            }
        }

        // default
        SALocaleManager.loadLanguageResource(null);
    }

    private static boolean loadLanguageResource(final String suffix) {
        SmaadLog.debug("load language resource:" + suffix);

        final String language = StringUtil.isEmpty(suffix) ? "values" : "values-" + suffix;

        BufferedReader reader = null;
        try {
            // trial and error
            InputStream is = SALocaleManager.class.getResourceAsStream("resource/" + language + "/strings.xml");
            // The first lookup is relative to this class's package, and the second uses the class
            // loader with the full package path. If both return null, building the reader throws
            // and the method returns false.
            if (is == null) {
                is = SALocaleManager.class.getClassLoader().getResourceAsStream("jp/ralravex/smaad/util/locale/resource/" + language + "/strings.xml");
            }

            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            final InputSource source = new InputSource();
            source.setCharacterStream(reader);

            final SAStringsXmlParser handler = new SAStringsXmlParser();

            // Parse the XML
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            final SAXParser parser = factory.newSAXParser();
            parser.parse(source, handler);

            final HashMap map = handler.getMap();
            // An empty parse result counts as failure, so setLocale moves on to the next folder.
            if (map.size() > 0) {
                SALocaleManager.LANGUAGE.putAll(map);
                return true;
            }

            return false;
        } catch (final Exception e) {
            SmaadLog.debugWithException(language, e);
            return false;
        } finally {
            FileUtil.closeAll(reader);
        }
    }
}
