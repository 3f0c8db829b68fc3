package togo.zpj.Utils.PullDelete;

import android.content.Context;

public class Utils {
    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
