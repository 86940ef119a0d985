package jp.ralravex.smaad.util.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.ralravex.smaad.util.SmaadLog;

/**
 * An intent launcher.
 */
public final class IntentLauncher {

    /**
     * Launch given URI.
     * 
     * @param context a context
     * @param uri a URI
     * @return {@code false} if the intent could not be created, otherwise {@code true}
     */
    public static boolean openUri(final Context context, final String uri) {
        // Returns true once the view intent has been built and handed to startIntent, whatever
        // startIntent then returns. A null or unparsable URI lands in the catch and returns false.
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            IntentLauncher.startIntent(context, intent);
            return true;
        } catch (final Exception e) {
            SmaadLog.debugException(e);
            return false;
        }
    }

    /**
     * Start given intent.<br>
     * Activity will be start as new task if needed.
     * 
     * @param context a context
     * @param intent an intent
     * @return {@code true} if success
     */
    public static boolean startIntent(final Context context, final Intent intent) {
        try {
            // The first try uses the intent exactly as given.
            context.startActivity(intent);
            return true;
        } catch (final Exception e) {
            SmaadLog.debugException(e);
            // try as new task
            try {
                // new task intent
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                // addFlags keeps the flags the caller set, and it changes the caller's intent
                // object.
                context.startActivity(intent);
                return true;
            } catch (final Exception retryError) {
                // everything is failed
                SmaadLog.debugException(retryError);
                // Both tries failed. Exceptions are only logged, never rethrown.
                return false;
            }
        }
    }
}
