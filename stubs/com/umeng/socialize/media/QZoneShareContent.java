/* Stand-in for Umeng social's QZoneShareContent (the old 4.x API). */
package com.umeng.socialize.media;

public class QZoneShareContent extends ShareContent {
}
