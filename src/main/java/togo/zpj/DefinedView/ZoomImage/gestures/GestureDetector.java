package togo.zpj.DefinedView.ZoomImage.gestures;

import android.view.MotionEvent;

/**
 * <p>Interface definition for a callback to be invoked when gestures are detected.</p>
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent event);
    boolean isScaling();
    boolean isDragging();
    /**
     * This interface matches the ZoomImage GestureDetector, but the two are unrelated types.
     */
    void setOnGestureListener(OnGestureListener listener);

}
