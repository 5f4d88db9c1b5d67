/* Stand-in for Umeng social's QQShareContent (the old 4.x API). */
package com.umeng.socialize.media;

public class QQShareContent extends ShareContent {
}
