/*
 * Runs on the Handler's thread after AppendDeviceIdTask has read the advertising ID. It adds the
 * ID to the task's URL as the device_id query parameter and passes the result to the UrlCallback.
 * If the built URL is empty or any step throws, the callback gets the original URL unchanged.
 */
package jp.ralravex.smaad.tracking;

import android.net.Uri;

import jp.ralravex.smaad.util.StringUtil;

class AppendDeviceIdReport implements Runnable {

    final AppendDeviceIdTask owner;
    final String deviceId;

    AppendDeviceIdReport(AppendDeviceIdTask task, String deviceId) {
        owner = task;
        this.deviceId = deviceId;
    }

    public void run() {
        try {
            Uri.Builder builder = Uri.parse(owner.url).buildUpon();

            builder.appendQueryParameter("device_id", deviceId);

            String url = builder.build().toString();

            if (StringUtil.isEmpty(url)) url = owner.url;

            owner.callback.onUrlReady(url);

        } catch (Exception e) {
            owner.callback.onUrlReady(owner.url);
        }
    }
}
