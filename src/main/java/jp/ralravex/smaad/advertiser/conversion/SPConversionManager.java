/*
 * Runs the advertiser conversion flow and keeps its outcome flags in preferences. sendConversion
 * needs a non-empty advertising id. checkAfterLaunchConversion then rejects the run if a
 * conversion was already launched, ended or disabled, or if there is no network. findTrackingWay
 * asks the server which tracking way to use, and conversion hands the parameter to the matching
 * ConversionStrategy. The strategies and their listeners call the setters here, and the flags they
 * persist are what the next run checks.
 */
package jp.ralravex.smaad.advertiser.conversion;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;
import jp.ralravex.smaad.advertiser.conversion.referrer.AppToAppConversion;
import jp.ralravex.smaad.advertiser.conversion.referrer.ConversionStrategy;
import jp.ralravex.smaad.advertiser.conversion.referrer.CookieConversion;
import jp.ralravex.smaad.advertiser.conversion.referrer.FingerprintConversion;
import jp.ralravex.smaad.advertiser.conversion.referrer.FingerprintCookieConversion;
import jp.ralravex.smaad.advertiser.conversion.referrer.ReferrerConversion;
import jp.ralravex.smaad.support.adid.SafeAdvertisingIdProvider;
import jp.ralravex.smaad.tracking.AppType;
import jp.ralravex.smaad.tracking.TrackingUrls;
import jp.ralravex.smaad.tracking2.TrackingWay;
import jp.ralravex.smaad.util.DeviceInfo;
import jp.ralravex.smaad.util.SAINoProguard;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.StringUtil;
import jp.ralravex.smaad.util.net.HttpRequest;
import jp.ralravex.smaad.util.preference.PreferenceHelper;
import jp.ralravex.smaad.util.time.NtpClient;

public final class SPConversionManager implements SAINoProguard {

    /**
     * Exceptions from the id lookup, including the one thrown for an empty id, end the run after
     * logging, and so does a failed precondition check. Exceptions from findTrackingWay or
     * conversion are logged by message only.
     */
    public static synchronized void sendConversion(ConversionParameter conversionParam) {

        try {
            final String advertising_id = SafeAdvertisingIdProvider.getAdvertisingIdSafely(conversionParam.getContext());
            if (StringUtil.isEmpty(advertising_id)) {
                // An empty id is turned into an exception so it takes the same log-and-return path
                // as a failed lookup.
                throw new Exception();
            }
        } catch (Exception e) {
            SmaadLog.debug("failed to get advertising id");
            Log.e("SmaAD", "failed to get advertising id");
            return;
        }
        SmaadLog.debug("success to get advertising id");
        if (!SPConversionManager.checkAfterLaunchConversion(conversionParam)) {
            return;
        }

        try {

            // Order matters: conversion reads the tracking way that findTrackingWay's listener
            // stored in the parameter. If that request fails or returns a non-200 status, the way
            // stays null and conversion sends nothing.
            SPConversionManager.findTrackingWay(conversionParam);
            SPConversionManager.conversion(conversionParam);

        } catch (Exception e) {
            Log.e("SmaAD", String.valueOf(e.getMessage()));
        }
    }

    /**
     * The query carries the manifest account id as id and the package id as app_id. The URL then
     * passes through TrackingUrls.buildTrackingUri with the advertiser app type before the request
     * is made.
     */
    public static synchronized void findTrackingWay(ConversionParameter conversionParam) {
        Uri.Builder builder = Uri.parse(TrackingUrls.getTrackingWayUrl()).buildUpon();
        builder.appendQueryParameter("id", conversionParam.getAppId());
        builder.appendQueryParameter("app_id", conversionParam.getPackageId());

        Uri trackingUrl = TrackingUrls.buildTrackingUri(conversionParam.getContext(), AppType.Advertiser, builder.build().toString());
        HttpRequest httpRequest = new HttpRequest(
                trackingUrl.toString(),
                TrackingUrls.getHeaders(conversionParam.getContext()),
                new TrackingWayListener(conversionParam)
        );
        // runs on the calling thread; the listener stores the tracking way in the parameter
        httpRequest.run();
    }

    /**
     * Checks run in the order launched, ended, disabled, network, and the first one that fails
     * logs its reason and returns false. The first three read flags persisted by the setters
     * below, so once a strategy or listener has set one, later launches stop here.
     */
    public static synchronized boolean checkAfterLaunchConversion(ConversionParameter conversionParam) {

        if (isLaunchedConversion(conversionParam)) {
            SmaadLog.debug("already site open.");
            return false;
        }
        if (isEndedInitConversion(conversionParam.getContext())) {
            SmaadLog.debug("already conversion.");
            return false;
        }
        if (isDisableConversion(conversionParam.getContext())) {
            SmaadLog.debug("invalid conversion.");
            return false;
        }
        if (!DeviceInfo.isNetworkConnected(conversionParam.getContext())) {
            SmaadLog.debug("not connected to the network.");
            return false;
        }
        return true;
    }

    /**
     * MEDIA_SDK, EXTERNAL, UNKNOWN and null have no strategy and end without sending. Exceptions
     * from the strategy are logged and go no further.
     */
    private static void conversion(ConversionParameter conversionParam) {

        ConversionStrategy conversionStrategy = null;

        // The COOKIE and COOKIE_AND_FINGERPRINT strategies may themselves fall back to
        // AppToAppConversion when their site-open check does not report open.
        if (TrackingWay.COOKIE.equals(conversionParam.getTrackingWay())) {
            SmaadLog.debug("launch site open redirect.");
            conversionStrategy = new CookieConversion();

        } else if (TrackingWay.APP2APP.equals(conversionParam.getTrackingWay())) {
            SmaadLog.debug("launch App To App.");
            conversionStrategy = new AppToAppConversion();

        } else if (TrackingWay.REFERRER.equals(conversionParam.getTrackingWay())) {
            SmaadLog.debug("launch referrer.");
            conversionStrategy = new ReferrerConversion();

        } else if (TrackingWay.FINGERPRINT.equals(conversionParam.getTrackingWay())) {
            SmaadLog.debug("launch fingerprint.");
            conversionStrategy = new FingerprintConversion();

        } else if (TrackingWay.COOKIE_AND_FINGERPRINT.equals(conversionParam.getTrackingWay())) {
            SmaadLog.debug("launch Cookie with fingerprint.");
            conversionStrategy = new FingerprintCookieConversion();
        }

        if (conversionStrategy == null) {
            SmaadLog.debug("Not launch unknown Tracking way.");
            return;
        }

        try {
            conversionStrategy.convert(conversionParam);
        } catch (Exception e) {
            SmaadLog.debugWithException("failed to conversion.", e);
        }
    }

    /**
     * Marks that a strategy has started a conversion and records the device clock time of the
     * call. isLaunchedConversion reads only the boolean flag.
     */
    public static void setLaunchedConversion(Context context, boolean launchedConversion) {

        PreferenceHelper.putBoolean(context, "smaad_launched_conversion", launchedConversion);

        PreferenceHelper.putLong(context, "smaad_launched_conversion_time", System.currentTimeMillis());
    }

    /**
     * A missing key counts as not launched.
     */
    public static boolean isLaunchedConversion(ConversionParameter conversionParameter) {
        return PreferenceHelper.getBoolean(conversionParameter.getContext(), "smaad_launched_conversion", false);
    }

    /**
     * Set to true by the strategy listeners on a non-200 response or a request error. While it
     * stays true, checkAfterLaunchConversion rejects every run.
     */
    public static void setDisableConversion(Context context, boolean disableConversion) {
        PreferenceHelper.putBoolean(context, "smaad_disable_conversion", disableConversion);
    }

    public static boolean isDisableConversion(Context context) {
        return PreferenceHelper.getBoolean(context, "smaad_disable_conversion", false);
    }

    /**
     * On completion the stored date comes from NtpClient.getNtpTime rather than the device clock.
     * Clearing the flag resets the stored date to 0.
     */
    public static void setEndedInitConversion(Context context, boolean completedConversion) {

        PreferenceHelper.putBoolean(context, "smaad_ended_init_conversion", completedConversion);
        if (completedConversion) {
            PreferenceHelper.putLong(context, "smaad_ended_init_conversion_date", NtpClient.getNtpTime());
            
        } else {
            PreferenceHelper.putLong(context, "smaad_ended_init_conversion_date", 0L);
        }
    }

    public static boolean isEndedInitConversion(Context context) {
        return PreferenceHelper.getBoolean(context, "smaad_ended_init_conversion", false);
    }
}
