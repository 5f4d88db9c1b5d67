package com.renrania.reader.wxapi;

import com.renrania.reader.event.WXEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;

/**
 * Started by WeChat with the answer to a login or share request. A granted login is posted as a
 * WXEvent carrying the auth code, which the login screens exchange for a token.
 */
public class WXEntryActivity extends WXCallbackActivity {
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            boolean granted = resp.errCode == BaseResp.ErrCode.ERR_OK;
            EventBus.getDefault().post(new WXEvent().setLogin(granted).setCode(granted ? ((SendAuth.Resp) resp).code : null));
        }
    }
}
