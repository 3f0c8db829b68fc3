/*
 * Factories for layout params, each call returning a new instance, so one caller's changes never
 * reach another's.
 */
package togo.zpj.foundation.bridge;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class BridgeConfig {
    /**
     * Both dimensions are set to MATCH_PARENT after construction, so the zeros passed to the
     * constructor are overwritten.
     */
    public static LinearLayout.LayoutParams generateLinearLayoutParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 0);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return lp;
    }

    public static FrameLayout.LayoutParams generateFrameLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return lp;
    }

    /**
     * Full width but WRAP_CONTENT height, unlike the two factories above it.
     */
    public static FrameLayout.LayoutParams generateFrameWrapLayoutParams() {
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(0, 0);
        fp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return fp;
    }
}
