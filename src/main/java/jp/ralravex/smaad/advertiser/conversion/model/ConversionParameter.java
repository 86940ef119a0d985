/*
 * Mutable holder passed by reference through one conversion run. SPSmaad fills the context, app
 * id, package id and redirect destination; TrackingWayListener sets the tracking way; the
 * site-open listeners set siteOpen; and the Chrome clients set the fingerprint. Fields start as
 * null or false, so readers see those defaults until the matching step has run.
 */
package jp.ralravex.smaad.advertiser.conversion.model;

import android.content.Context;

import jp.ralravex.smaad.tracking2.TrackingWay;

public class ConversionParameter {

    private Context context = null;
    private String appId = null;
    private String packageId = null;
    private String redirectDestination = null;
    /**
     * Stays null if the tracking way request fails or returns a non-200 status, which
     * SPConversionManager treats as having no strategy.
     */
    private TrackingWay trackingWay = null;
    private String fingerprint = null;
    /**
     * Defaults to false, so a failed is_site_open request makes the cookie strategies fall back to
     * app-to-app.
     */
    private boolean siteOpen = false;

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageId() {
        return this.packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getRedirectDestination() {
        return this.redirectDestination;
    }

    public void setRedirectDestination(String destination) {
        this.redirectDestination = destination;
    }

    public TrackingWay getTrackingWay() {
        return this.trackingWay;
    }

    public void setTrackingWay(TrackingWay trackingWay) {
        this.trackingWay = trackingWay;
    }

    public String getFingerprint() {
        return this.fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public boolean isSiteOpen() {
        return this.siteOpen;
    }

    public void setSiteOpen(boolean siteOpen) {
        this.siteOpen = siteOpen;
    }
}
