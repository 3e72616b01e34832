/*
 * Binds the views of the cropping screen's layout to the activity's fields and wires its buttons
 * to activity methods. inject needs source to already hold the layout, and reset clears every
 * field that inject set.
 */
package com.meltaren.sup.ui.contacts.cropping;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meltaren.sup.R;

/**
 * Class to inject components.
 */
public class PhotoCroppingActivity$$ViewInjector {
    /**
     * finder decides how source is searched. Each lookup is followed by a cast to the field's
     * declared type, which throws ClassCastException if the layout holds a different view class at
     * that id.
     */
    public static void inject(final ButterKnife.Finder finder, final PhotoCroppingActivity target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and the quoted text names the field in
        // that error.
        view = finder.findRequiredView(source, R.id.cropper_top_level, "field 'toplevel'");
        target.toplevel = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.cropper_imageview, "field 'image'");
        target.image = (TouchImageView) view;
        view = finder.findRequiredView(source, R.id.cropper_title, "field 'title'");
        target.title = (TextView) view;
        view = finder.findRequiredView(source, R.id.cropper_finish_button, "field 'finishButton' and method 'savedCroppedImageAndFinish'");
        target.finishButton = (Button) view;
        // Each of the four buttons gets an anonymous listener that ignores the clicked view and
        // calls one method on target. The listeners capture target, which is why it is declared
        // final.
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.savedCroppedImageAndFinish();
                    }
                });
        view = finder.findRequiredView(source, R.id.cropper_cancel_button, "field 'cancelButton' and method 'cancelUnset'");
        target.cancelButton = (Button) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.cancelUnset();
                    }
                });
        view = finder.findRequiredView(source, R.id.cropper_rotate_left_button, "field 'rotateLeftButton' and method 'rotatePhotoLeft'");
        target.rotateLeftButton = (Button) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.rotatePhotoLeft();
                    }
                });
        view = finder.findRequiredView(source, R.id.cropper_rotate_right_button, "field 'rotateRightButton' and method 'rotatePhotoRight'");
        target.rotateRightButton = (Button) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0
                    ) {
                        target.rotatePhotoRight();
                    }
                });
        // The cast ties this id to CropperOverlayView, and the activity later reads the circle
        // size through this field.
        view = finder.findRequiredView(source, R.id.cropper_circular_overlay, "field 'overlay'");
        target.overlay = (CropperOverlayView) view;
    }

    /**
     * Nulls all eight view fields so the activity no longer holds the views. Listeners already set
     * on the buttons stay attached.
     */
    public static void reset(PhotoCroppingActivity target) {
        target.toplevel = null;
        target.image = null;
        target.title = null;
        target.finishButton = null;
        target.cancelButton = null;
        target.rotateLeftButton = null;
        target.rotateRightButton = null;
        target.overlay = null;
    }
}
