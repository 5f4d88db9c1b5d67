package com.renrania.reader.wxapi;

import com.renrania.reader.utils.WXpay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Started by WeChat with the answer to a payment; hands it to WXpay and closes.
 */
public class WXPayEntryActivity extends WXCallbackActivity {
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WXpay.onResp(resp.errCode);
        }
    }
}
