/*
 * A read-only holder for the text to copy; content has no setter.
 */
package togo.zpj.foundation.bridge.bean;

/**
 * copyToClipboard 的参数
 */
public class CopyTextClass {

    private String content;

    public String getContent() {
        return content;
    }
}
