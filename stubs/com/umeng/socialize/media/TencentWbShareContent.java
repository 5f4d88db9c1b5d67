/* Stand-in for Umeng social's TencentWbShareContent (the old 4.x API). */
package com.umeng.socialize.media;

public class TencentWbShareContent extends ShareContent {
}
