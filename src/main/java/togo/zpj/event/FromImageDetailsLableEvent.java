/*
 * An immutable event that carries the tag and the classify value of a label tapped on the image
 * details page.
 */
package togo.zpj.event;

/*****************
 * 图片详情页点击了标签
 * *****************
 */

public class FromImageDetailsLableEvent {
    public final String tag;
    public final String classify;

    public FromImageDetailsLableEvent(String tag, String classify) {
        this.tag = tag;
        this.classify = classify;
    }
}
