package common;

/**
 * One frame or greeting of a list the server sends: its id, the full image and the thumbnail.
 */
public class FrameItem {
    public int id;
    public String image;
    public String thumbnail;

    public FrameItem() {
    }

    public FrameItem(int id, String image, String thumbnail) {
        this.id = id;
        this.image = image;
        this.thumbnail = thumbnail;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
