package jp.ralravex.smaad.medium.nativead.model;

import jp.ralravex.smaad.medium.model.AdFormat;
import jp.ralravex.smaad.medium.model.response.Ad;
import jp.ralravex.smaad.util.SAINoProguard;

/**
 * Holds one image per ad. Its type is one of SMNativeAd.IMAGE_TYPE_*, or 0.
 */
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
        // Converts the server's format label into SMNativeAd.IMAGE_TYPE_* codes 1 to 5.
        AdFormat type = AdFormat.fromLabel(model.getImageType());
        if (AdFormat.ICON.equals(type))
            data.imageType = 1;
        else
        if (AdFormat.BANNER.equals(type))
            data.imageType = 2;
        else
        if (AdFormat.RECTANGLE.equals(type))
            data.imageType = 3;
        else
        if (AdFormat.FULL_PORTRAIT.equals(type))
            data.imageType = 4;
        else
        if (AdFormat.FULL_LANDSCAPE.equals(type))
        {
            data.imageType = 5;
        } else
        {
            // Unknown format. No getter asks for type 0, so all image getters on the ad return
            // null, and any image filter drops it.
            data.imageType = 0;
        }
        return data;
    }
}
