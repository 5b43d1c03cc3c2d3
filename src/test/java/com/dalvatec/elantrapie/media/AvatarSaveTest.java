/*
 * Checks that tapping save on the profile editor while a newly picked avatar is still uploading
 * waits for the upload and then submits once. The user is logged in through UploadTest and the
 * returned bean is handed to the editor as "userbean", with an earlier avatar already set. The
 * picker's result is fed back with a picture path, save is tapped straight away, and the upload
 * dialog must be showing. The editor finishing, its toast and the stored avatar name then show the
 * submit happened after the upload.
 */
package com.dalvatec.elantrapie.media;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.bean.UserRawBean;
import com.dalvatec.elantrapie.ui.AlterPersonDetailActivity;
import com.dalvatec.elantrapie.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AvatarSaveTest {

    @Test
    public void saveTappedDuringTheAvatarUploadSubmitsOnceTheUploadEnds() throws Exception {
        BackendServer server = AppTestSupport.server();
        String phone = "13800004101";
        // logIn returns the login reply as JSON, which is parsed into the same bean type the
        // editor expects.
        UserRawBean user = JsonUtils.fromJson(UploadTest.logIn(server, phone), UserRawBean.class);
        user.body.nickname = "小明";
        user.body.area_code = "110100";
        // An earlier avatar is set so that the final check can only pass if the new upload
        // replaced it.
        user.body.avatar = server.fileUrl("earlier.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlterPersonDetailActivity.class)
                .putExtra("userbean", user);
        AlterPersonDetailActivity profile = Robolectric.buildActivity(AlterPersonDetailActivity.class, intent)
                .setup().get();

        profile.findViewById(R.id.head_pic_item).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
        String picture = PhotoTest.picture("me.png", 50, 50).getPath();
        // The result is delivered with R.id.head_pic_item as the request code and the 50×50
        // picture's path as photoUri, as the chooser would return it.
        shadowOf(profile).receiveResult(chooser.intent, R.id.head_pic_item, new Intent().putExtra("photoUri", picture));
        profile.findViewById(R.id.home_titltba_righttv).performClick();
        // Running the main looper's pending work once shows the progress dialog without letting
        // the upload finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在上传…"));

        waitFor(profile::isFinishing);
        assertEquals("修改信息成功", ShadowToast.getTextOfLatestToast());
        String avatar = server.user(phone).avatar;
        // Uploaded avatars are named "u" followed by the user's id and an underscore, so this
        // prefix proves the new file was saved rather than earlier.png.
        assertTrue(avatar, avatar.startsWith("u" + server.user(phone).id + "_"));
    }
}
