/*
 * Tests the two map screens: live location sharing in a group chat, and showing a stadium's place.
 * The sharing test has Bob share his position over HTTP and post a share message in the group.
 * Alice taps that message in the app, and with a fake GPS fix in place the live map must count
 * both sharers. The stadium test opens the map with coordinates in extras and reads the camera
 * target and markers back.
 */
package com.dalvatec.elantrapie.chat;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;

import backend.BackendServer;
import backend.ChatRoutes;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.rongyun.ConversationActivity;
import com.dalvatec.elantrapie.ui.ShareRealTimeLocationActivity;
import com.dalvatec.elantrapie.ui.ShowMapLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The map screens: live location sharing in a group, and a stadium's place. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends ChatTestBase {

    @Test
    public void aReceivedShareOpensTheLiveMapWithEverySharer() throws Exception {
        String aliceSession = newUser("Alice");
        BackendServer.User alice = userOf(aliceSession);
        String bobSession = newUser("Bob");
        // Derived from the phone counter, as in the other test classes.
        int activityId = 9800 + phones;
        ChatRoutes.of(server).addGroupMember(activityId, "骑行", alice.id, userOf(bobSession).id);
        loginInApp(alice);
        get("/social/share_location?activity_id=" + activityId + "&longitude=116.40&latitude=39.90", bobSession);
        // The share message carries the activity id and the title in its content.
        send(imToken(bobSession), "group", activityId, "liandong:shareLocation", 1,
                "{\"message\":\"共享位置\",\"activity_id\":\"" + activityId + "\",\"conversationTitle\":\"骑行\"}");

        Activity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://com.dalvatec.elantrapie/conversation/group?targetId=" + activityId + "&title=骑行"))).setup().get();
        waitFor(() -> find(chat.getWindow().getDecorView(), "共享位置") != null);
        View bubble = find(chat.getWindow().getDecorView(), "共享位置");
        // The text view itself may not be clickable, so this climbs to the nearest parent that has
        // a click listener.
        while (!bubble.hasOnClickListeners()) {
            bubble = (View) bubble.getParent();
        }
        bubble.performClick();
        // Tapping must show the join toast and start the live map at once.
        assertEquals("加入位置共享", ShadowToast.getTextOfLatestToast());
        Intent share = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShareRealTimeLocationActivity.class.getName(), share.getComponent().getClassName());

        // Grants the permission and sets a last known GPS fix before the map starts, so it has a
        // position for Alice to report.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.41);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ActivityController<ShareRealTimeLocationActivity> map = Robolectric.buildActivity(ShareRealTimeLocationActivity.class, share).setup();
        // Two sharers means Bob's reported position and Alice's own.
        waitFor(() -> visibleTexts(map.get().getWindow().getDecorView()).contains("2人正在共享位置"));
        // Bob's next share call must list Alice, which shows that the app reported her position to
        // the backend.
        assertTrue(get("/social/share_location?activity_id=" + activityId + "&longitude=116.40&latitude=39.90", bobSession)
                .contains("\"nickname\":\"Alice\""));
        // Pauses and destroys the map screen, so it is taken down through the full lifecycle at
        // the end of the test.
        map.pause().destroy();
    }

    @Test
    public void aStadiumIsShownAtItsPlace() {
        ShowMapLocationActivity map = Robolectric.buildActivity(ShowMapLocationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowMapLocationActivity.class)
                        .putExtra("latitude", 39.99).putExtra("longitude", 116.31).putExtra("name", "五道口体育馆")).setup().get();
        assertTrue(visibleTexts(map.getWindow().getDecorView()).contains("场馆位置"));
        LatLng target = ((MapView) map.findViewById(R.id.map)).getMap().getCameraPosition().target;
        // Allows a difference of 0.001 degrees between the camera target and the coordinates
        // given.
        assertEquals(39.99, target.latitude, 0.001);
        assertEquals(116.31, target.longitude, 0.001);
        // The marker has no icon of its own: it draws the default image from the map library's assets.
        assertEquals(1, ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());
        // The map library's default marker must yield a bitmap, which shows its assets are found
        // in tests.
        assertTrue(com.amap.api.maps2d.model.BitmapDescriptorFactory.defaultMarker().getBitmap() != null);
    }
}
