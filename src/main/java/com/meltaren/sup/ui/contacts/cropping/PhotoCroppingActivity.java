package com.meltaren.sup.ui.contacts.cropping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.meltaren.sup.R;
import com.meltaren.sup.SupApp;
import com.meltaren.sup.ui.contacts.ContactsActivity;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

import timber.log.Timber;

/**
 * This makes it easier to interact with a bitmap by letting you zoom in and select which region to save.
 */
public class PhotoCroppingActivity extends Activity {

    /**
     * Extra holding the image URI as a string; onCreate parses it, so the launching intent must
     * supply it.
     */
    public static final String PHOTO_KEY = "photo";

    @Inject @Named("Cooper Black") Typeface cooper;

    @InjectView(R.id.cropper_top_level)         FrameLayout toplevel;
    @InjectView(R.id.cropper_imageview)         TouchImageView image;
    @InjectView(R.id.cropper_title)             TextView title;
    @InjectView(R.id.cropper_finish_button)     Button finishButton;
    @InjectView(R.id.cropper_cancel_button)     Button cancelButton;
    @InjectView(R.id.cropper_rotate_left_button)    Button rotateLeftButton;
    @InjectView(R.id.cropper_rotate_right_button) Button rotateRightButton;

    @InjectView(R.id.cropper_circular_overlay) CropperOverlayView overlay;

    private Bitmap sourceBitmap;
    /**
     * Always 0, 90, 180 or 270.
     */
    private int rotationAngle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Timber.i("Entered the photo cropper!");
        setContentView(R.layout.photo_cropper);
        SupApp.get(this).inject(this);
        ButterKnife.inject(this);

        title.setTypeface(cooper);

        Uri imageUri = Uri.parse(getIntent().getExtras().getString(PHOTO_KEY));
        Bitmap bitmap;

        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            if (bitmap == null){
                Timber.i("This is a pile of null garbage.");
                finish();
            }
            sourceBitmap = bitmap;
            image.setImageBitmap(sourceBitmap);
        } catch (IOException e) {
            // sourceBitmap stays null here, so onWindowFocusChanged neither sizes the overlay nor
            // rotates the image; finish and rotate need it, so the cropper closes.
            Timber.e("IOException on image cropper bitmap = " + e.getMessage());
            finish();
        }
    }

    /**
     * This can fire every time focus returns, and each time it recomputes the radius and resets
     * the image matrix to a pure rotation.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        //Once the window has focus the image view has been laid out, so its height and width are known
        Timber.i("onWindowFocusChanged called -- hasFocus is " + hasFocus);

        if (sourceBitmap != null && hasFocus) {

            float scale = getImageScaleFactor(); //this is the amount of zoom on the image

            float height = image.getHeight();
            float width = image.getWidth();
            float smallerSide = (height < width) ? height : width;
            Timber.i("image height is " + height + ", width = " + width + ", scale is " + scale);

            // A 720x1000 view at scale 0.5 gives round(720 * 0.5 / 2) = 180.
            int radius = Math.round(smallerSide * scale / 2);
            Timber.i("smaller side is " + smallerSide + ", after adjustments " + radius);

            overlay.setRadius(radius);

            adjustImage();
            
        } else {
            Timber.i("Bitmap is still null.");
        }
    }

    @OnClick(R.id.cropper_rotate_left_button)
    protected void rotatePhotoLeft() {
        Timber.i("Rotate left called!");

        // postRotate turns positive angles clockwise on screen, so adding 270 here equals
        // subtracting 90, and one press of each button returns to the same angle.
        rotationAngle = (rotationAngle + 270) % 360;

        adjustImage();
    }

    @OnClick(R.id.cropper_rotate_right_button)
    protected void rotatePhotoRight() {
        Timber.i("Rotate right called!");

        rotationAngle = (rotationAngle + 90) % 360;

        adjustImage();

    }
    
    /**
     * Replaces the whole image matrix with a rotation only, dropping any scale or translation it
     * held.
     */
    private void adjustImage() {
        Timber.i("------\nAdjusting image!");
        Matrix matrix = new Matrix();

        // Integer division: a 101-pixel-wide drawable pivots at 50.
        float xPivot = image.getDrawable().getBounds().width() / 2;
        float yPivot = image.getDrawable().getBounds().height() / 2;

        if (image.getHeight() > image.getWidth()) {
            Timber.i("  Photo is in portrait mode");
        } else {
            Timber.i("  Photo is in landscape mode");
        }

        Timber.i("  Rotation angle is " + rotationAngle);

        matrix.postRotate(rotationAngle, xPivot, yPivot); //rotate by the current angle with the center of rotation being the center of the image
        
        image.setImageMatrix(matrix);
    }

    @OnClick(R.id.cropper_finish_button)
    protected void savedCroppedImageAndFinish() {
        
        Timber.i("Image has Zoom " + image.getCurrentZoom() + " with center (" + image.getScrollPosition().x + ", " + image.getScrollPosition().y + ")");

        float squareSize = overlay.getCircleWidth();

        //I need to get the value of the xPosition and yPosition as an actual x and y coordinate system for the image.
        float matrixZoom = getImageScaleFactor();

        // Converts view pixels to bitmap pixels: a 360 diameter at scale 0.5 covers 720 source
        // pixels.
        int zoomedSize = Math.round(squareSize / matrixZoom); //calculate square in regards to the zoom
        // Integer division, so an odd 721 gives 360.
        float zoomedHalfSize = zoomedSize / 2;

        float imageWidth = image.getDrawable().getBounds().width();
        float imageHeight = image.getDrawable().getBounds().height();

        Timber.i("  underlying matrix scale is " + matrixZoom);
        Timber.i("  width of image drawable is " + imageWidth + ", with height = " + imageHeight);
        Timber.i("  source bitmap has width = " + sourceBitmap.getWidth() + ", height = " + sourceBitmap.getHeight());

        // The scroll position is a fraction of the drawable size marking the crop center;
        // subtracting half the size gives the left edge, e.g. 0.5 * 1000 - 360 = 140.
        int xStart = Math.round(image.getScrollPosition().x * imageWidth - zoomedHalfSize);
        int yStart = Math.round(image.getScrollPosition().y * imageHeight - zoomedHalfSize);
        
        int xPivot = xStart + (int) zoomedHalfSize;
        int yPivot = yStart + (int) zoomedHalfSize;
        
        Matrix matrix = new Matrix();        
        // Rotating about the crop center keeps the result turned the same way as the displayed
        // image.
        matrix.postRotate(rotationAngle, xPivot, yPivot);
        
        Timber.i("  overlay size is " + squareSize + ", zoomed is " + zoomedSize);
        Timber.i("  cropped bitmap width, height are " + zoomedSize + ", " + zoomedSize);
        Timber.i("  cropped bitmap xStart, yStart are " + xStart + ", " + yStart);

        // Bitmap.createBitmap throws IllegalArgumentException if the square reaches outside
        // sourceBitmap or starts at a negative offset.
        Bitmap cropped = Bitmap.createBitmap(sourceBitmap, xStart, yStart, zoomedSize, zoomedSize, matrix, false);
        // The result is always 160x160, whatever the size of the cropped square.
        cropped = Bitmap.createScaledBitmap(cropped, ContactsActivity.IMAGE_LARGE_SIZE, ContactsActivity.IMAGE_LARGE_SIZE, false);

        Intent intent = new Intent();
        intent.putExtra("data", cropped);
        setResult(RESULT_OK, intent);

        finish();
    }

    @OnClick(R.id.cropper_cancel_button)
    protected void cancelUnset() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }
    
    /**
     * The image matrix's scale whatever its rotation.
     */
    private float getImageScaleFactor() {
        return image.getCurrentZoom();
    }
    
}
