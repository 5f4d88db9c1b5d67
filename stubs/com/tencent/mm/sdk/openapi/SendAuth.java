/* Stand-in for the old WeChat SDK's SendAuth: the login request the app fills in. */
package com.tencent.mm.sdk.openapi;

public class SendAuth {
    public static class Req {
        public String scope;
        public String state;
    }
}
