package togo.zpj.DefinedView.ZoomImage.gestures;

/**
 * <p>Interface definition for a callback to be invoked when gestures are detected.</p>
 *
 */
public interface OnGestureListener {
    /**
     * Callback for the drag gesture
     *
     * @param dx - the x difference of movement
     * @param dy - the y difference of movement
     */
    void onDrag(float dx, float dy);

    /**
     * Callback for the fling gesture
     *
     * @param velocityX - the fling velocity in x direction
     * @param velocityY - the fling velocity in y direction
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * Callback for scale gesture
     *
     * @param scaleFactor - the scale factor
     * @param focusX      - the X value for the focus point around which the scale should happen.
     * @param focusY      - the Y value for the focus point around which the scale should happen.
     */
    void onScale(float scaleFactor, float focusX, float focusY);

}
