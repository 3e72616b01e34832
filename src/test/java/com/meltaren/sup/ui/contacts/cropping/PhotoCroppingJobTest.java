/*
 * Exercises PhotoCroppingActivity on a 1000x1000 photo. open passes the photo's Uri string under
 * PHOTO_KEY and gives the window focus. finish presses the finish button and reads the 160x160
 * result bitmap, whose legacy-graphics description records the rectangle that was cut. Tests
 * compare that rectangle with the image view's size, unchanged, after a drag and after rotation.
 * They also check how the overlay circle's size is clamped.
 */
package com.meltaren.sup.ui.contacts.cropping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.meltaren.sup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Robolectric hands out photos read through MediaStore as stand-in bitmaps of the size the test
 * gives; its legacy graphics record where each cut was taken, and the test reads that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PhotoCroppingJobTest {
    /**
     * Captures x and y, which may be negative, and the width; finish reads the first match.
     */
    private static final Pattern CUT = Pattern.compile("at \\((-?\\d+),(-?\\d+)\\) with width (\\d+)");

    private PhotoCroppingActivity open() {
        Uri photo = Uri.parse("file:///sdcard/photo.jpg");
        // The hint makes the photo decode as 1000x1000 even though no file exists at the path.
        ShadowBitmapFactory.provideWidthAndHeightHints(photo, 1000, 1000);
        Intent intent = new Intent().putExtra(PhotoCroppingActivity.PHOTO_KEY, photo.toString());
        ActivityController<PhotoCroppingActivity> controller = Robolectric.buildActivity(PhotoCroppingActivity.class, intent).setup();
        // setup alone does not report window focus; the focus a shown window would get is
        // delivered here before any test reads sizes or cuts.
        controller.windowFocusChanged(true);
        return controller.get();
    }

    /** Finishes and returns where the square was cut from the photo: x, y and side. */
    private static int[] finish(PhotoCroppingActivity cropper) {
        // The result is always 160x160, whatever side was cut, so the cut is scaled to that size.
        cropper.findViewById(R.id.cropper_finish_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Bitmap result = shadowOf(cropper).getResultIntent().getParcelableExtra("data");
        assertEquals(160, result.getWidth());
        assertEquals(160, result.getHeight());
        Matcher cut = CUT.matcher(shadowOf(result).getDescription());
        cut.find();
        return new int[]{Integer.parseInt(cut.group(1)), Integer.parseInt(cut.group(2)), Integer.parseInt(cut.group(3))};
    }

    @Test
    public void finishCutsThePartUnderTheCircleAndPanningMovesIt() {
        PhotoCroppingActivity cropper = open();
        TouchImageView image = (TouchImageView) cropper.findViewById(R.id.cropper_imageview);
        // Unpanned, the cut spans the view's full width and is centred vertically. For example, a
        // view 480 wide and 800 high gives top = 400 - 240 = 160.
        int side = image.getWidth();
        int top = image.getHeight() / 2 - side / 2;
        int[] cut = finish(cropper);
        assertEquals(0, cut[0]);
        assertEquals(top, cut[1]);
        assertEquals(side, cut[2]);

        cropper = open();
        image = (TouchImageView) cropper.findViewById(R.id.cropper_imageview);
        long now = SystemClock.uptimeMillis();
        // Dragging from (300,200) to (100,150) moves the image 200 left and 50 up. The part under
        // the circle therefore shifts 200 right and 50 down, from (0, top) to (200, top + 50).
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 150, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 150, 0));
        cut = finish(cropper);
        assertEquals(200, cut[0]);
        assertEquals(top + 50, cut[1]);
    }

    @Test
    public void rotatedPhotoIsCutWithinItAndCancelReturnsNothing() {
        for (int button : new int[]{R.id.cropper_rotate_left_button, R.id.cropper_rotate_right_button}) {
            PhotoCroppingActivity cropper = open();
            cropper.findViewById(button).performClick();
            // The middle of the photo's top edge turns to the side the button names.
            float[] top = {500, 0};
            ((TouchImageView) cropper.findViewById(R.id.cropper_imageview)).getImageMatrix().mapPoints(top);
            // Left rotation carries the top edge's middle (500,0) to x 0 and right rotation
            // carries it to x 1000. The check allows half a pixel either way.
            assertEquals(button == R.id.cropper_rotate_left_button ? 0 : 1000, top[0], 0.5f);
            int[] cut = finish(cropper);
            // Even after rotation, the cut side still equals the view width, so the square stays
            // within the photo.
            assertEquals(cropper.findViewById(R.id.cropper_imageview).getWidth(), cut[2]);
        }

        PhotoCroppingActivity cropper = open();
        cropper.findViewById(R.id.cropper_cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropper).getResultCode());
    }

    @Test
    public void overlayCircleStaysInsideTheView() {
        PhotoCroppingActivity cropper = open();
        CropperOverlayView overlay = (CropperOverlayView) cropper.findViewById(R.id.cropper_circular_overlay);
        int width = overlay.getWidth();
        // The circle's width is its diameter. It starts as the whole view width, and setRadius(20)
        // gives 40.
        assertEquals(width, overlay.getCircleWidth());
        overlay.setRadius(20);
        assertEquals(40, overlay.getCircleWidth());
        overlay.setRadius(10 * width);
        // An oversized radius is clamped to the smaller of the width and the height rounded down
        // to even; a height of 801 would give 800.
        assertEquals(Math.min(width, overlay.getHeight() / 2 * 2), overlay.getCircleWidth());
    }
}
