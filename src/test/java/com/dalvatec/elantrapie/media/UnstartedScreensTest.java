/*
 * Checks that two photo screens come up under Robolectric. TakePhotoActivity must show its three
 * option labels somewhere in its view tree. PhotoActivity, given a file Uri under the photo extra,
 * must not finish itself during setup. The picture comes from PhotoTest.picture, so it is a real
 * PNG in the external cache directory.
 */
package com.dalvatec.elantrapie.media;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.dalvatec.elantrapie.ui.PhotoActivity;
import com.dalvatec.elantrapie.ui.TakePhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    @Test
    public void takePhotoAndPhotoScreensOpenWhenStarted() throws Exception {
        TakePhotoActivity takePhoto = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        List<String> texts = visibleTexts(takePhoto.getWindow().getDecorView());
        // The collected texts serve as the failure message, so a missing label shows what was
        // actually visible.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("拍照", "从相册选择", "取消")));

        File picture = PhotoTest.picture("chat.png", 40, 40);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
                .putExtra("photo", Uri.fromFile(picture));
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        assertTrue(!photo.isFinishing());
    }
}
