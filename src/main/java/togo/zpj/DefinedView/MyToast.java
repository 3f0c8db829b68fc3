/*
 * Shows a short toast built around a white-on-dark text view with padding, placed at the bottom
 * centre.
 */
package togo.zpj.DefinedView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

import togo.zpj.Utils.CommUtils;

/**
 * Desc 自定义吐司
 */

public class MyToast {

    /**
     * Replaced on each call to show; earlier toasts are not cancelled.
     */
    private static Toast toast;

    public static void show(Context ctx, String text) {

        toast = new Toast(ctx);

        TextView textView = new TextView(ctx);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        // Vertical padding is 18 and horizontal padding 32 in the units dp2px takes; setPadding
        // below uses them in left, top, right, bottom order.
        int verPadding = CommUtils.dp2px(ctx,18);
        int horPadding = CommUtils.dp2px(ctx,32);
        textView.setBackgroundColor(Color.parseColor("#1B1D1D"));
        textView.setTextColor(Color.WHITE);
        textView.setPadding(horPadding,verPadding,horPadding,verPadding);
        textView.setText(text);
        textView.setTextSize(16.0f);
        toast.setView(textView);
        // The vertical offset reuses the horizontal padding, so it equals three times
        // CommUtils.dp2px(ctx, 32).
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, horPadding * 3);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

}
