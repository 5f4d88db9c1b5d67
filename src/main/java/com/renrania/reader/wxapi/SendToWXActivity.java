package com.renrania.reader.wxapi;

import com.renrania.reader.ShareToCircleActivity;

/**
 * Sends the page set up in GlobalParams to WeChat Moments, as ShareToCircleActivity does.
 */
public class SendToWXActivity extends ShareToCircleActivity {
}
