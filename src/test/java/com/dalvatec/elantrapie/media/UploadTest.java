/*
 * Exercises QiNiuUploadUtils against the local BackendServer. A logged-in app uploads PNGs, and
 * the tests fetch the stored bytes back from the server by the returned key and compare them with
 * the file on disk. Outcome records whichever listener callback fires, and every test polls with
 * waitFor because uploads end on other threads. The other cases are two overlapping uploads, an
 * upload against a closed port that must fail with a toast, and an uploaded image shown in
 * ViewPagerActivity that a synthetic two-finger pinch must zoom past 1.5.
 */
package com.dalvatec.elantrapie.media;

import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;

import backend.BackendServer;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils;
import com.dalvatec.elantrapie.util.getimage.HackyViewPager;
import com.dalvatec.elantrapie.util.getimage.ViewPagerActivity;
import com.dalvatec.elantrapie.util.getimage.tools.PhotoView;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private BackendServer server;

    /** What an upload reported. */
    static class Outcome implements QiNiuUploadUtils.UploadListener {
        /**
         * Both fields are written from the callback and polled by waitFor; a non-null value in
         * either one marks the upload as ended.
         */
        String key;
        String failure;

        @Override
        public void onSuccess(String key) {
            this.key = key;
        }

        @Override
        public void onFailure(String msg) {
            failure = msg;
        }
    }

    @Before
    public void setUp() {
        // A handle is fetched before each test; logIn needs it to read the code the server issued.
        server = AppTestSupport.server();
    }

    /** Logs the app in as the phone's user (made on first login); returns the login reply. */
    static String logIn(BackendServer server, String phone) {
        // A one-slot array lets the anonymous callback store a reply that the waitFor lambda can
        // read. Success and failure both land here, so this helper does not tell them apart.
        String[] reply = new String[1];
        EnigmaHttpCallback done = new EnigmaHttpCallback() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(String msg) {
                reply[0] = msg;
            }
        };
        new ParamsBaseRequest("/account/login_code").executeWithParams(
                Arrays.asList(new BasicNameValuePair("phone", phone)), done);
        waitFor(() -> reply[0] != null);
        // Cleared between the two requests so the second wait waits for the login reply instead of
        // returning at once on the code reply.
        reply[0] = null;
        new ParamsBaseRequest("/account/login").executeWithParams(Arrays.asList(
                new BasicNameValuePair("phone", phone), new BasicNameValuePair("code", server.lastCode(phone))), done);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private String upload(File picture) {
        Outcome outcome = new Outcome();
        QiNiuUploadUtils.getInstance().uploadImage(picture.getPath(), outcome);
        waitFor(() -> outcome.key != null || outcome.failure != null);
        // Callers only ever receive a key from a successful upload, because a recorded failure
        // fails the test here.
        assertNull(outcome.failure);
        return outcome.key;
    }

    @Test
    public void uploadedImageIsStoredAndServedUnderItsKey() throws Exception {
        logIn(server, "13800004001");
        File picture = PhotoTest.picture("avatar.png", 64, 64);
        String key = upload(picture);
        // The key keeps the file's .png extension; the key itself is the assertion message.
        assertTrue(key, key.endsWith(".png"));
        try (InputStream in = new URL(server.fileUrl(key)).openStream()) {
            // Byte-for-byte equality shows the server stores and serves the file exactly as
            // written.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void twoUploadsAtOnceEachReachTheirOwnListener() throws Exception {
        logIn(server, "13800004003");
        Outcome front = new Outcome();
        Outcome back = new Outcome();
        // Both uploads start before either is awaited, so they overlap. Distinct keys, plus back's
        // served bytes matching the 9 by 9 file, show that neither result reached the other
        // listener.
        QiNiuUploadUtils.getInstance().uploadImage(PhotoTest.picture("front.png", 8, 8).getPath(), front);
        QiNiuUploadUtils.getInstance().uploadImage(PhotoTest.picture("back.png", 9, 9).getPath(), back);
        waitFor(() -> front.key != null && back.key != null);
        assertTrue(!front.key.equals(back.key));
        try (InputStream in = new URL(server.fileUrl(back.key)).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(),
                    "back.png").toPath()), in.readAllBytes());
        }
    }

    @Test
    public void uploadWithTheServerDownReachesOnFailure() throws Exception {
        String serverUrl = EnigmaHttp.baseUrl;
        int freePort;
        // Binding port 0 lets the system pick a free port. The socket closes on leaving the try,
        // so nothing listens at the address built below.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        // baseUrl is a static shared by every request. The finally block restores it so later
        // tests reach the real server.
        EnigmaHttp.baseUrl = "http://127.0.0.1:" + freePort;
        try {
            Outcome outcome = new Outcome();
            QiNiuUploadUtils.getInstance().uploadImage(PhotoTest.picture("down.png", 8, 8).getPath(), outcome);
            waitFor(() -> outcome.failure != null);
            assertNull(outcome.key);
            // The failure must arrive through the listener and also as this toast, and no key may
            // be reported.
            assertEquals("Token获取网络异常", ShadowToast.getTextOfLatestToast());
        } finally {
            EnigmaHttp.baseUrl = serverUrl;
        }
    }

    @Test
    public void remoteAvatarIsShownFullScreenAndZooms() throws Exception {
        logIn(server, "13800004002");
        String url = server.fileUrl(upload(PhotoTest.picture("face.png", 120, 160)));
        ArrayList<String> list = new ArrayList<>(Arrays.asList("", url));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPagerActivity.class)
                .putExtra("list", list).putExtra("position", 0);
        ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        HackyViewPager pager = viewer.findViewById(R.id.hackyviewpager);
        PhotoView photo = (PhotoView) pager.getChildAt(0);
        // The image loads off the main thread and the view needs a layout pass. Both a drawable
        // and a non-zero width are awaited, because pinch centres the gesture on the view's size.
        waitFor(() -> photo.getDrawable() != null && photo.getWidth() > 0);
        assertNotNull(photo.getDrawable());

        // Spreading the fingers from 100 to 300 pixels apart triples their distance; the test only
        // requires the scale to exceed 1.5.
        pinch(photo, 100, 300);
        assertTrue("scale " + photo.getScale(), photo.getScale() > 1.5f);
    }

    /** Two fingers on a horizontal line, moving apart from span `from` to span `to`. */
    private static void pinch(PhotoView view, int from, int to) {
        // Centre of the view. Both fingers sit on its horizontal midline, placed symmetrically
        // about this point.
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        long time = 0;
        view.dispatchTouchEvent(event(time, MotionEvent.ACTION_DOWN, 1, cx - from / 2f, cy, 0, 0));
        // The second finger's down carries pointer index 1 in the action's index bits, which is
        // how MotionEvent says which pointer went down.
        view.dispatchTouchEvent(event(time += 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, cx - from / 2f, cy, cx + from / 2f, cy));
        for (int step = 1; step <= 10; step++) {
            // The span grows in ten linear steps, 10 ms apart: step 1 gives 100 + 200 * 1 / 10 =
            // 120, and step 10 reaches 300.
            float span = from + (to - from) * step / 10f;
            view.dispatchTouchEvent(event(time += 10, MotionEvent.ACTION_MOVE, 2, cx - span / 2, cy, cx + span / 2, cy));
        }
        // Pointer 1 lifts first and the remaining finger last, so the gesture ends the way a real
        // two-finger pinch does.
        view.dispatchTouchEvent(event(time += 10, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, cx - to / 2f, cy, cx + to / 2f, cy));
        view.dispatchTouchEvent(event(time + 10, MotionEvent.ACTION_UP, 1, cx - to / 2f, cy, 0, 0));
    }

    private static MotionEvent event(long time, int action, int count, float x0, float y0, float x1, float y1) {
        // The arrays are sized by count; with count 1 only the first point is used and x1, y1 are
        // ignored.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        float[][] points = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so id 1 names the second finger in every event of the
            // gesture.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Down time is 0 for every event and event time is the running clock. Meta state, button
        // state, device id, edge flags, source and flags are 0, with x and y precision 1.
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
