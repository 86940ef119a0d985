/*
 * Ready-to-show interstitial built by LoadResultRunnable from an ad and its zone. loadBitmap reads
 * the image from ImageLoader's disk cache under hashOrZero of the image URL, the same key
 * InterstitialQueue.loadImage used when loading it.
 */
package jp.ralravex.smaad.medium.interstitial.model;

import android.content.Context;
import android.graphics.Bitmap;

import jp.ralravex.smaad.medium.model.AdFormat;
import jp.ralravex.smaad.util.NumberUtil;
import jp.ralravex.smaad.util.image.ImageLoader;

public class InterstitialAd {

    private String adId;
    private String zoneId;
    private String imageUrl;

    private AdFormat creative;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap loadBitmap(Context context) {
        return ImageLoader.loadFromDiskCache(context, NumberUtil.hashOrZero(getImageUrl()));
    }

    public void setCreative(AdFormat creative) {
        this.creative = creative;
    }

    public AdFormat getCreative() {
        return creative;
    }
}
