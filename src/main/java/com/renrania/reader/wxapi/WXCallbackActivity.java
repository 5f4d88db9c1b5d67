/*
 * Base for screens the WeChat app opens with a result. Each one creates the WeChat API with the
 * app id, gives it the launching intent so it calls this handler, then finishes at once;
 * subclasses supply onResp, and requests from WeChat are ignored.
 */
package com.renrania.reader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrania.reader.datarequest.common.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * A screen WeChat starts with an answer: hands the intent to the WeChat API, which calls onResp,
 * and closes.
 */
abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }
}
