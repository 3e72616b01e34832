/*
 * Drives the set-profile-photo flow of ContactsActivity against the test server, from the menu's
 * dialog through a gallery pick and the android-crop screen to the upload. A signed-up user's
 * token is stored first so the contacts screen opens signed in. The gallery pick is answered with
 * a 400x300 JPEG, and the crop's result is written by the test into the file the crop request
 * names. Tests then check the image sizes the server stored, the toasts shown on refusal, and the
 * large image shown in the contact list's first cell. Uploads and list refreshes finish
 * asynchronously, so each check polls with waitUntil.
 */
package com.meltaren.sup.ui.contacts;

import static com.meltaren.sup.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.meltaren.sup.R;
import com.meltaren.sup.ServerRule;
import com.meltaren.sup.data.PersistentDataHandler;
import com.meltaren.sup.data.contactsui.SupCell;
import com.meltaren.sup.server.SupApiServer;
import com.soundcloud.android.crop.Crop;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Robolectric's legacy graphics decode the crop's output at the size the test gives it; only its
 * native graphics write real JPEGs, and there every decoded photo is 100x100.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProfilePhotoJobTest {
    @Rule public ServerRule rule = new ServerRule();

    /**
     * Tests poll its imageLarge and imageSmall until the upload fills them in.
     */
    private SupApiServer.User me;
    private ContactsActivity contacts;
    /**
     * addResolveInfoForIntent registers the fake gallery only for an intent equal to this one. If
     * the screen's pick intent differed, option 1 would find no app, as option 0 finds none in the
     * last test.
     */
    private final Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

    @Before
    public void open() throws Exception {
        // The signed-up user's token is what ContactsActivity needs; without a stored token it
        // starts LoginActivity instead, as StartTest shows.
        me = rule.signUp("+15550400001", "me");
        PersistentDataHandler data = new PersistentDataHandler(RuntimeEnvironment.getApplication());
        data.saveAuthToken(me.authToken);
        // "login complete!" is the value LoginJobsTest finds stored after a finished login.
        data.setLoginLocation("login complete!");
        // Called only for its effect before the screen opens; the returned value is ignored.
        data.isFirstLaunch();
        contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // Waiting for the first refresh to end keeps the contact load from racing the menu clicks
        // and the later read of the list's first item.
        waitUntil(() -> !contacts.swipeRefreshLayout.isRefreshing());
    }

    /**
     * Writes a solid-colour bitmap of the given size as a quality-90 JPEG to the file and returns
     * its file Uri. The same helper serves both the picked photo and the crop's output.
     */
    static Uri jpeg(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF007BA7);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Opens the photo dialog from the menu, clicks the item at the given position, and waits for
     * the dialog fragment to go. The next step then always starts after the dialog is dismissed.
     * Tests use 0 for the camera and 1 for the gallery.
     */
    private void choose(int option) {
        shadowOf(contacts).clickMenuItem(R.id.action_set_profile_photo);
        waitUntil(() -> contacts.getSupportFragmentManager().findFragmentByTag("profilePhoto") != null);
        AlertDialog popup = (AlertDialog) ((DialogFragment) contacts.getSupportFragmentManager().findFragmentByTag("profilePhoto")).getDialog();
        shadowOf(popup).clickOnItem(option);
        waitUntil(() -> contacts.getSupportFragmentManager().findFragmentByTag("profilePhoto") == null);
    }

    /**
     * Returns the request the screen started for the gallery, so its intent can be answered later
     * through receiveResult.
     */
    private ShadowActivity.IntentForResult pickFromGallery() {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "org.example.gallery";
        gallery.activityInfo.name = "org.example.gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        choose(1);
        return shadowOf(contacts).getNextStartedActivityForResult();
    }

    /** android-crop's screen crops; its result comes back as the library hands it. */
    private void cropTo(ShadowActivity.IntentForResult picked, int width, int height) throws Exception {
        // The picked photo is 400x300, not square, so the screen must start the crop rather than
        // upload; the next assertion checks for that request.
        File photo = new File(contacts.getCacheDir(), "picked.jpg");
        shadowOf(contacts).receiveResult(picked.intent, Activity.RESULT_OK, new Intent().setData(jpeg(photo, 400, 300)));
        ShadowActivity.IntentForResult crop = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // The crop writes its result to EXTRA_OUTPUT, so the test writes the cropped JPEG there at
        // the requested size.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(output.getPath()), width, height);
        // Under legacy graphics, decoding the output yields a bitmap of exactly this size, which
        // is what the size checks in the refusal tests rely on.
        ShadowBitmapFactory.provideWidthAndHeightHints(output, width, height);
        // The result carries no data because the output location is already known from the crop
        // request.
        shadowOf(contacts).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * ImageIO needs real JPEG bytes, so only the native-graphics test reads stored images through
     * this.
     */
    private static int[] size(byte[] jpeg) throws Exception {
        java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        return new int[]{image.getWidth(), image.getHeight()};
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPhotoIsCroppedScaledUploadedAndShown() throws Exception {
        // From a 300x300 crop the server receives a large image 160 wide and a small one 80 high.
        cropTo(pickFromGallery(), 300, 300);
        waitUntil(() -> me.imageLarge != null);
        assertEquals(160, size(rule.server.image(me.imageLarge))[0]);
        assertEquals(80, size(rule.server.image(me.imageSmall))[1]);

        // Item 0 is the signed-in user's own cell; its large image must come to match the uploaded
        // one.
        ListView list = (ListView) contacts.findViewById(R.id.contact_list);
        waitUntil(() -> me.imageLarge.equals(((SupCell) list.getAdapter().getItem(0)).images.large));
    }

    @Test
    public void cropMoreThanOnePixelOffSquareIsRefused() throws Exception {
        // 200x203 is three pixels off square, so the crop is refused with the result-error toast
        // and nothing reaches the server.
        cropTo(pickFromGallery(), 200, 203);
        assertEquals(contacts.getString(R.string.change_photo_activity_result_error), ShadowToast.getTextOfLatestToast());
        assertNull(me.imageLarge);
    }

    @Test
    public void cropOnePixelOffSquareIsTakenAndUploaded() throws Exception {
        // 160x161 is one pixel off and is still uploaded without any toast. Together with the
        // previous test, this fixes the tolerance at one pixel.
        cropTo(pickFromGallery(), 160, 161);
        waitUntil(() -> me.imageLarge != null);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingCameraAppOrCancelledPickShowsItsToast() {
        // No camera app is registered, so option 0 is rejected with its own toast.
        choose(0);
        assertEquals(contacts.getString(R.string.photo_option_rejected), ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult picked = pickFromGallery();
        // A cancelled gallery pick with null data shows the same toast as a refused crop.
        shadowOf(contacts).receiveResult(picked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(contacts.getString(R.string.change_photo_activity_result_error), ShadowToast.getTextOfLatestToast());
    }
}
