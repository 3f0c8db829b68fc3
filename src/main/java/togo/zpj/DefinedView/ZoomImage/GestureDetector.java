package togo.zpj.DefinedView.ZoomImage;

import android.view.MotionEvent;

import togo.zpj.DefinedView.ZoomImage.gestures.OnGestureListener;

/**
 * <p>Interface definition for a callback to be invoked when gestures are detected.</p>
 */
public interface GestureDetector {

    /**
     * The listener type comes from the gestures package, so both detector interfaces accept the
     * same listeners.
     */
    boolean onTouchEvent(MotionEvent event);
    boolean isScaling();
    boolean isDragging();
    void setOnGestureListener(OnGestureListener listener);

}
