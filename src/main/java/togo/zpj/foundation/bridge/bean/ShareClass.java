/*
 * A read-only holder for a share's title, description, link and image. No field has a setter, and
 * nothing here checks any of them for null.
 */
package togo.zpj.foundation.bridge.bean;

/**
 * appShare 的参数
 */
public class ShareClass {

    private String title;

    private String description;

    private String url;

    private String image;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
