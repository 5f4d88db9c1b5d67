/* Stand-in for Umeng social's UMSocialService (the old 4.x API). No share platform is on the
 * device: the share panel never opens and no handler gets a result. */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
    private final Config config = new Config();

    public Config getConfig() {
        return config;
    }

    public void setShareMedia(ShareContent content) {
    }

    public void openShare(Activity activity, Object listener) {
    }

    public static class Config {
        public void setSsoHandler(UMSsoHandler handler) {
        }

        public UMSsoHandler getSsoHandler(int requestCode) {
            return null;
        }
    }
}
