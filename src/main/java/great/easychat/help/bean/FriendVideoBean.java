/*
 * Holds a single videoUrl string, null until it is set.
 */
package great.easychat.help.bean;

public class FriendVideoBean {
    String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
