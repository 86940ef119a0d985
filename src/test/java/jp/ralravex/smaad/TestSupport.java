package jp.ralravex.smaad;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * What the tests share: the stand-in server with an empty record, the advertising-id service,
 * the host app's meta-data, and waiting for the SDK's threads.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts (or reuses) the stand-in server with an empty record. */
    public static StandInServer server() {
        StandInServer server = StandInServer.start();
        server.clearRequests();
        return server;
    }

    /** Installs the Google Play services package, which makes the advertising id available. */
    public static void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /** Sets the host app's manifest meta-data: key, value, key, value... */
    public static void setMetaData(String... keyValues) {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            metaData.putString(keyValues[i], keyValues[i + 1]);
        }
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** As await, but the main looper's clock moves on with the wait, so delayed posts run too. */
    public static void awaitTimed(String what, BooleanSupplier condition) {
        await(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Waits for the first recorded request that starts with the prefix and returns it. */
    public static String awaitRequest(StandInServer server, String prefix) {
        await(prefix + " in " + server.getRequests(), () -> find(server, prefix) != null);
        return find(server, prefix);
    }

    public static String find(StandInServer server, String prefix) {
        for (String request : server.getRequests()) {
            if (request.startsWith(prefix)) {
                return request;
            }
        }
        return null;
    }
}
