package common;

/**
 * A sticker category or a sticker, as the sticker server sends them.
 */
public class StickerItem {
    public int id;
    public String image;
    public String title;
}
