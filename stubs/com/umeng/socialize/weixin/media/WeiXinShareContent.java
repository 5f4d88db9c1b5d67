/* Stand-in for Umeng social's WeiXinShareContent (the old 4.x API). */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.ShareContent;

public class WeiXinShareContent extends ShareContent {
}
