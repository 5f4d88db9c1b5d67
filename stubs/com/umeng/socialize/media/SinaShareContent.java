/* Stand-in for Umeng social's SinaShareContent (the old 4.x API). */
package com.umeng.socialize.media;

public class SinaShareContent extends ShareContent {
}
