/*
 * Holds one ad as shown to apps and is built only through instance from a server Ad model; the
 * private constructor starts the strings as empty, and instance then overwrites every field. Each
 * ad carries a single SMNativeAdImageData, and the typed image getters expose it only under its
 * own IMAGE_TYPE_* code, which is what NativeAdManager's image filters test.
 */
package jp.ralravex.smaad.medium.nativead.model;

import java.math.BigDecimal;

import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.medium.nativead.SMNativeAd;
import jp.ralravex.smaad.util.SAINoProguard;

public class SMNativeAdData
    implements SAINoProguard
{

    private String adId;
    private String clickUrl;
    private String title;
    private String content;
    /**
     * Filled from the model's description value in instance, and returned by getScheme.
     */
    private String scheme;
    private String packageId;
    private BigDecimal price;
    private SMNativeAdImageData imageData;
    private String osType;

    private SMNativeAdData()
    {
        adId = "";
        clickUrl = "";
        title = "";
        content = "";
        scheme = "";
        packageId = "";
        osType = "";
    }

    public String getAdId()
    {
        return adId;
    }

    public String getClickUrl()
    {
        return clickUrl;
    }

    public String getTitle()
    {
        return title;
    }

    public String getContent()
    {
        return content;
    }

    public String getScheme()
    {
        return scheme;
    }

    public String getPackageId()
    {
        return packageId;
    }

    public BigDecimal getPrice()
    {
        return price;
    }

    /**
     * Returns the ad's one image only when its type equals imageType; for a banner image (type 2),
     * getImageData(2) returns it and getImageData(1) returns null.
     */
    public SMNativeAdImageData getImageData(int imageType)
    {
        return imageData.getImageType() != imageType ? null : imageData;
    }

    public String getOsType()
    {
        return osType;
    }

    public SMNativeAdImageData getIconImageData()
    {
        return getImageData(SMNativeAd.IMAGE_TYPE_ICON);
    }

    public SMNativeAdImageData getBannerImageData()
    {
        return getImageData(SMNativeAd.IMAGE_TYPE_BANNER);
    }

    public SMNativeAdImageData getRectangleImageData()
    {
        return getImageData(SMNativeAd.IMAGE_TYPE_RECTANGLE);
    }

    public SMNativeAdImageData getFullscreenPortraitImageData()
    {
        return getImageData(SMNativeAd.IMAGE_TYPE_FULL_PORTRAIT);
    }

    public SMNativeAdImageData getFullscreenLandscapeImageData()
    {
        return getImageData(SMNativeAd.IMAGE_TYPE_FULL_LANDSCAPE);
    }

    public static SMNativeAdData instance(Ad model)
    {
        SMNativeAdData data = new SMNativeAdData();
        data.adId = model.getAdId();
        data.clickUrl = model.getClickUrl();
        data.content = model.getContent();
        data.osType = model.getOsType();
        // The model's app ID becomes packageId, which NativeAdManager.filterInstalled compares
        // with installed package names for web ads.
        data.packageId = model.getAppId();
        data.price = model.getPrice();
        data.scheme = model.getDescription();
        data.title = model.getTitle();
        data.imageData = SMNativeAdImageData.instance(model);
        return data;
    }
}
