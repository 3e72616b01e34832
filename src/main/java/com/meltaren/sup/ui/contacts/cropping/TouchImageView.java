/*
 * Keeps one image matrix that both gestures edit. The scale detector sees every event first and
 * scales about the pinch focus, while one-finger moves translate by the distance from the last
 * recorded point. getCurrentZoom and getScrollPosition turn that matrix back into a zoom level and
 * a centre point.
 */
package com.meltaren.sup.ui.contacts.cropping;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user pans with one finger and zooms with two. It works on the image
 * matrix itself, so a matrix set from outside (such as a rotation) is the start of the next move.
 */
public class TouchImageView extends ImageView {

    private final ScaleGestureDetector scaleDetector;
    /**
     * The last touch position in view coordinates, which is the origin of the next one-finger
     * translation.
     */
    private final PointF last = new PointF();
    /**
     * Scratch array for Matrix.getValues, reused so that reading the zoom allocates nothing.
     */
    private final float[] values = new float[9];

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the image matrix exactly as set, and both
        // gestures depend on this.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The matrix is copied, changed and set back through setImageMatrix so the view
                // applies the new matrix and redraws.
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // The image is not panned during a pinch or with several fingers down, so a pinch
                // does not also drag the image.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    Matrix matrix = new Matrix(getImageMatrix());
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                }
                // The point is updated on every move, including skipped ones, so the first pan
                // after a pinch starts from the finger's current position instead of jumping.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Resets the reference point when one of several fingers lifts.
                last.set(event.getX(), event.getY());
                break;
        }
        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * The scale of the image matrix, whatever its rotation.
     */
    public float getCurrentZoom() {
        getImageMatrix().getValues(values);
        // For scale s and rotation θ, MSCALE_X is s·cos θ and MSKEW_Y is s·sin θ, so their length
        // is s. At 90° and scale 2 they are 0 and 2, which gives 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * The point of the drawable under the view's centre, as fractions of its width and height.
     */
    public PointF getScrollPosition() {
        Drawable drawable = getDrawable();
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] centre = {getWidth() / 2f, getHeight() / 2f};
        inverse.mapPoints(centre);
        // Needs a drawable to be set. If a 400x200 drawable has its point (100, 50) under the
        // view's centre, the result is (0.25, 0.25).
        return new PointF(centre[0] / drawable.getIntrinsicWidth(), centre[1] / drawable.getIntrinsicHeight());
    }
}
