/*
 * Gives the screen width in pixels by passing the call straight to CommUtils.getScreenwidth.
 */
package togo.zpj.Utils.PullDelete;

import android.content.Context;

import togo.zpj.Utils.CommUtils;

public class Utils {
    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return CommUtils.getScreenwidth(context);
    }
}
