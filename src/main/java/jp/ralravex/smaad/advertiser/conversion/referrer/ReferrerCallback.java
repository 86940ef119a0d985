package jp.ralravex.smaad.advertiser.conversion.referrer;

import jp.ralravex.smaad.advertiser.conversion.SPConversionManager;
import jp.ralravex.smaad.advertiser.conversion.model.ConversionParameter;
import jp.ralravex.smaad.util.NumberUtil;
import jp.ralravex.smaad.util.SmaadLog;
import jp.ralravex.smaad.util.net.ResponseCallback;
import jp.ralravex.smaad.util.http.HttpResponse;

class ReferrerCallback implements ResponseCallback {
    final ReferrerConversion sender;

    final ConversionParameter context;

    ReferrerCallback(ReferrerConversion sender, ConversionParameter context) {
        this.sender = sender;
        this.context = context;
    }

    @Override
    public void onResponse(HttpResponse response) {
        if (response.statusCode == 200) {
            SmaadLog.debug("conversion success.");
            SPConversionManager.setEndedInitConversion(context.getContext(), true);
        } else {
            SPConversionManager.setDisableConversion(context.getContext(), true);
            SmaadLog.debug(NumberUtil.concat("failed to referrer conversion[",
                    String.valueOf(response.statusCode), "]."));
        }
    }

    @Override
    public void onError(Exception e) {
        SPConversionManager.setDisableConversion(context.getContext(), true);
        SmaadLog.errorException("failed to referrer conversion.", e);
    }
}
