/* Stand-in for Umeng social's sign-in handler base (the old 4.x API). No platform app is on the
 * device, so a handler adds nothing and no result comes back to it. */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
