/*
 * Checks that one LoadingDialogManager drives a single LoadingDialog through two states on a
 * Robolectric activity. The loading state shows its message with the progress bar visible. An
 * error state then reuses the same dialog, swapping the text and showing the image in place of the
 * spinner. The main looper is idled after each show so queued UI work lands before the assertions,
 * and the test ends by polling until the dialog has dismissed itself.
 */
package com.dalvatec.elantrapie.media;

import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.LoadingDialogManager.LoadingState;
import com.dalvatec.elantrapie.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void loadingThenSuccessShowsTextsAndClosesByItself() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialogManager manager = new LoadingDialogManager();

        manager.show(LoadingState.STATE_LOADING, screen, "正在加载，\n请稍候…");
        shadowOf(Looper.getMainLooper()).idle();
        // The reference is taken only once, so the error-state assertions below read this same
        // instance and need the second show to update it.
        LoadingDialog dialog = manager.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("正在加载，\n请稍候…", dialog.messageView.getText().toString());
        assertEquals(View.VISIBLE, dialog.progressBar.getVisibility());

        manager.show(LoadingState.STATE_ERROR, screen, "发布评论失败，请稍后重试");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("发布评论失败，请稍后重试", dialog.messageView.getText().toString());
        assertEquals(View.VISIBLE, dialog.imageView.getVisibility());
        // The spinner is expected to be INVISIBLE rather than GONE while the error image is shown.
        assertEquals(View.INVISIBLE, dialog.progressBar.getVisibility());

        // Success and error close after two seconds.
        waitFor(() -> !dialog.isShowing());
    }
}
