/*
 * Describes the single image of a native ad: its URL, its two size values from the model and an
 * IMAGE_TYPE_* code. instance reads these from the server Ad and maps its format label to the
 * codes 1 to 5 that SMNativeAdData's typed getters compare against.
 */
package jp.ralravex.smaad.medium.nativead.model;

import jp.ralravex.smaad.medium.model.AdFormat;
import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.medium.nativead.SMNativeAd;
import jp.ralravex.smaad.util.SAINoProguard;

public class SMNativeAdImageData
    implements SAINoProguard
{

    private String imageUrl;
    private int adSizeX;
    private int adSizeY;
    private int imageType;

    private SMNativeAdImageData()
    {
        imageUrl = "";
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public int getAdSizeX()
    {
        return adSizeX;
    }

    public int getAdSizeY()
    {
        return adSizeY;
    }

    public int getImageType()
    {
        return imageType;
    }

    public static SMNativeAdImageData instance(Ad model)
    {
        SMNativeAdImageData data = new SMNativeAdImageData();
        data.imageUrl = model.getImageUrl();
        data.adSizeX = model.getSizeX();
        data.adSizeY = model.getSizeY();
        // Converts the server's format label into an SMNativeAd.IMAGE_TYPE_* code.
        AdFormat type = AdFormat.fromLabel(model.getImageType());
        if (AdFormat.ICON.equals(type))
            data.imageType = SMNativeAd.IMAGE_TYPE_ICON;
        else
        if (AdFormat.BANNER.equals(type))
            data.imageType = SMNativeAd.IMAGE_TYPE_BANNER;
        else
        if (AdFormat.RECTANGLE.equals(type))
            data.imageType = SMNativeAd.IMAGE_TYPE_RECTANGLE;
        else
        if (AdFormat.FULL_PORTRAIT.equals(type))
            data.imageType = SMNativeAd.IMAGE_TYPE_FULL_PORTRAIT;
        else
        if (AdFormat.FULL_LANDSCAPE.equals(type))
        {
            data.imageType = SMNativeAd.IMAGE_TYPE_FULL_LANDSCAPE;
        } else
        {
            // Any label outside the five formats becomes 0, which matches no IMAGE_TYPE_*
            // constant, so every typed getter on SMNativeAdData returns null and any image flag in
            // a filter excludes the ad.
            data.imageType = 0;
        }
        return data;
    }
}
