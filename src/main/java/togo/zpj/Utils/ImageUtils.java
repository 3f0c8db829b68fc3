package togo.zpj.Utils;

public class ImageUtils {
    /**
     * 分享链接：没有协议的地址补上 http://
     */
    public static String formatLinkUrl(String url) {
        if (url == null || url.isEmpty() || url.contains("://")) {
            return url;
        }
        return "http://" + url.replaceFirst("^/+", "");
    }
}
