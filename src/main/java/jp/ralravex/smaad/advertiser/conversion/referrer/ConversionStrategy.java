/*
 * One way of performing a conversion, chosen by SPConversionManager from the tracking way.
 */
package jp.ralravex.smaad.advertiser.conversion.referrer;

import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;

public interface ConversionStrategy {
    void convert(ConversionParameter conversionParam);
}
