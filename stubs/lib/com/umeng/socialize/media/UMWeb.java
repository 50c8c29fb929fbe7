// Stand-in for com.umeng.socialize.media.UMWeb of the Umeng social SDK, which is not served here.
// Written from this app's callers (a web card with title, thumbnail and description).
package com.umeng.socialize.media;

/**
 * A web page to share, kept as given.
 */
public class UMWeb {

    private final String url;
    private String title;
    private UMImage thumb;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return url;
    }
}
