/*
 * Drives the avatar and photo flows of TakePhoto2Activity across its child screens by hand. Each
 * screen is built from the intent its parent recorded, and its result is fed back with
 * receiveResult, so the chain of gallery, viewer, clip and chooser runs without a real activity
 * stack. Pictures is registered under the MediaStore authority in setUp, so the gallery's image
 * query returns exactly the files in its static paths array. picture writes solid-colour PNGs into
 * the external cache directory, and the local test checks that the crop is square and still that
 * colour at its centre.
 */
package com.dalvatec.elantrapie.media;

import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.ui.takeheadphoto.ClipActivity;
import com.dalvatec.elantrapie.ui.takeheadphoto.TakePhoto2Activity;
import com.dalvatec.elantrapie.util.getimage.ShowImageActivity;
import com.dalvatec.elantrapie.util.getimage.ViewPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /** The device's picture store, holding the given files. */
    public static class Pictures extends AppTestSupport.QueryOnlyProvider {
        /**
         * Static so a test can set it before the gallery queries. Nothing resets it, so it keeps
         * whatever the last test assigned.
         */
        static String[] paths = new String[0];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Offers only the DATA column, one row per path in array order. Projection, selection
            // and sort are ignored, so every query sees the same list.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[] {path});
            }
            return cursor;
        }

        /** MediaStore.scanFile: a picture the camera was told to write to is taken into the store. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Echoes arg back as a file Uri under EXTRA_STREAM for any call. Method and extras are
            // never read.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
    }

    /**
     * Writes a width-by-height PNG filled with 0xFF8800 into the app's external cache directory,
     * overwriting any file of that name, and returns the file. Its path is then given to the store
     * or to the screens under test.
     */
    static File picture(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0xFF8800));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The result that a finished activity hands back. */
    static Intent resultOf(Activity started) {
        ShadowActivity shadow = shadowOf(started);
        // The activity must already be finishing before its result is read, so a screen that set a
        // result but stayed open fails here instead of passing on its intent.
        assertTrue(started.isFinishing());
        return shadow.getResultIntent();
    }

    static ClipActivity clip(Intent intent) {
        // Guards that the gallery really asked for the clip screen before building it from the
        // same intent. The click runs the crop, and waitFor blocks until the screen finishes so
        // its result is in place.
        assertEquals(ClipActivity.class.getName(), intent.getComponent().getClassName());
        ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, intent).setup().get();
        clip.findViewById(R.id.id_action_clip).performClick();
        waitFor(clip::isFinishing);
        return clip;
    }

    @Before
    public void setUp() {
        // External storage must report mounted, and Pictures is attached under
        // MediaStore.AUTHORITY so media-store queries reach it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(Pictures.class).create(MediaStore.AUTHORITY);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start runs: real pixels
    public void localPhotoIsPickedAndCroppedSquareForTheAvatar() throws IOException {
        // A single 300 by 200 picture: the crop has to make it square, so the final
        // width-equals-height check means something.
        Pictures.paths = new String[] {picture("beach.png", 300, 200).getPath()};
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TakePhoto2Activity.class)
                .putExtra("type", "ClipActivity");
        TakePhoto2Activity chooser = Robolectric.buildActivity(TakePhoto2Activity.class, start).setup().get();
        chooser.findViewById(R.id.local_photo_bt).performClick();
        ShadowActivity.IntentForResult toGallery = shadowOf(chooser).getNextStartedActivityForResult();

        ShowImageActivity gallery = Robolectric.buildActivity(ShowImageActivity.class, toGallery.intent).setup().get();
        GridView grid = gallery.findViewById(R.id.gridview_child);
        // The gallery fills its grid asynchronously. With one stored picture the test waits for
        // two cells, then taps position 1.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult toViewer = shadowOf(gallery).getNextStartedActivityForResult();

        ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, toViewer.intent).setup().get();
        // The shown picture is ticked and then sent. The viewer's result is handed back to the
        // gallery, which then starts the clip screen.
        viewer.findViewById(R.id.viewpager_check).performClick();
        viewer.findViewById(R.id.viewpager_send).performClick();
        shadowOf(gallery).receiveResult(toViewer.intent, Activity.RESULT_OK, resultOf(viewer));
        ShadowActivity.IntentForResult toClip = shadowOf(gallery).getNextStartedActivityForResult();

        // Results are delivered innermost first: the clip result goes to the gallery, then the
        // gallery's own result goes to the chooser, in the order a real stack would unwind.
        shadowOf(gallery).receiveResult(toClip.intent, Activity.RESULT_OK, resultOf(clip(toClip.intent)));
        shadowOf(chooser).receiveResult(toGallery.intent, Activity.RESULT_OK, resultOf(gallery));

        // The chooser reports success through the result code R.id.head_pic_item, not RESULT_OK,
        // and returns the cropped file's path as the photoUri extra.
        assertEquals(R.id.head_pic_item, shadowOf(chooser).getResultCode());
        BufferedImage avatar = ImageIO.read(new File(shadowOf(chooser).getResultIntent().getStringExtra("photoUri")));
        assertTrue(avatar.getWidth() > 0);
        assertEquals(avatar.getWidth(), avatar.getHeight());
        // Masking off each channel's low four bits tolerates small colour shifts from scaling:
        // 0xFF8800 & 0xF0F0F0 gives 0xF08000, so the centre pixel must match the fill colour
        // within 16 per channel. The mask also drops the alpha byte that getRGB returns.
        assertEquals(0xF08000, avatar.getRGB(avatar.getWidth() / 2, avatar.getHeight() / 2) & 0xF0F0F0);
    }

    @Test
    public void cameraPhotoIsCroppedForTheAvatarOnly() throws IOException {
        Intent avatar = new Intent(RuntimeEnvironment.getApplication(), TakePhoto2Activity.class)
                .putExtra("type", "ClipActivity");
        TakePhoto2Activity chooser = Robolectric.buildActivity(TakePhoto2Activity.class, avatar).setup().get();
        // With type ClipActivity the camera shot is not returned directly; the chooser's next
        // started activity must be the clip screen.
        Intent shot = takePicture(chooser);
        assertEquals(ClipActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

        // An ID card photo (no type) comes back as taken.
        TakePhoto2Activity idCard = Robolectric.buildActivity(TakePhoto2Activity.class).setup().get();
        // This chooser is built with no extras, so it has no type. Its shot comes back uncropped,
        // and photoUri must be the path the camera was told to write.
        shot = takePicture(idCard);
        assertEquals(R.id.head_pic_item, shadowOf(idCard).getResultCode());
        assertEquals(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(),
                new File(shadowOf(idCard).getResultIntent().getStringExtra("photoUri")).getPath());
    }

    /** Presses "take a photo" and lets the camera write its picture where it was told to. */
    private static Intent takePicture(TakePhoto2Activity chooser) throws IOException {
        chooser.findViewById(R.id.take_photo_bt).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test writes the 200 by 300 picture itself at EXTRA_OUTPUT, then delivers RESULT_OK
        // with a null data intent. The chooser must therefore find the shot by its output path
        // alone.
        File output = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "png", output);
        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Returns the camera intent so callers can compare its EXTRA_OUTPUT with the path the
        // chooser hands back.
        return camera.intent;
    }
}
