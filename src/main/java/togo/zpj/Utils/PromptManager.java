/*
 * Shows a short toast telling the user that the network is unavailable and asking them to check
 * settings.
 */
package togo.zpj.Utils;

import android.content.Context;
import android.widget.Toast;

public class PromptManager {
    /**
     * 提示网络不可用
     */
    public static void showNoNetWork(Context context) {
        Toast.makeText(context, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
    }
}
