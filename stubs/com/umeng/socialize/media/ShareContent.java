/* Stand-in for the common part of Umeng social's share contents (the old 4.x API). */
package com.umeng.socialize.media;

public class ShareContent {
    public String content;
    public String title;
    public String targetUrl;
    public UMImage media;

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareMedia(UMImage media) {
        this.media = media;
    }

    public void setShareImage(UMImage media) {
        this.media = media;
    }
}
