/*
 * A plain holder of what to play. The address is fixed at construction, and every other field
 * stays null or false until its setter is called.
 */
package player;

/** What a player plays: the address, its title and poster, and the copyright line with its details (HTML). */
public class PlayBean {
    private final String url;
    private String title;
    private String posterUrl;
    private String copyrights;
    private String moreContent;
    /**
     * These three flags default to false until set.
     */
    private boolean live;
    private boolean vertical;
    private boolean splashPlay;

    public PlayBean(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getPosterUrl() { return posterUrl; }

    public void setPosterUrl(String posterUrl) { this.posterUrl = posterUrl; }

    public String getCopyrights() { return copyrights; }

    /**
     * setCopyrightsName fills the field that getCopyrights returns, and setCopyrightsContent fills
     * the one that getMoreContent returns, so the setter and getter names do not match.
     */
    public void setCopyrightsName(String copyrights) { this.copyrights = copyrights; }

    public String getMoreContent() { return moreContent; }

    public void setCopyrightsContent(String moreContent) { this.moreContent = moreContent; }

    public boolean isLive() { return live; }

    public void setLive(boolean live) { this.live = live; }

    public boolean isVertical() { return vertical; }

    public void setVertical(boolean vertical) { this.vertical = vertical; }

    public boolean isSplashPlay() { return splashPlay; }

    public void setSplashPlay(boolean splashPlay) { this.splashPlay = splashPlay; }
}
