/* Stand-in for Umeng social's SinaSsoHandler (the old 4.x API). */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
