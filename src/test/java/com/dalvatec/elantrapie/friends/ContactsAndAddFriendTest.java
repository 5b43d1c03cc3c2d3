/*
 * Tests the phone-contacts and add-friend screens against the test backend. A content provider is
 * registered under the contacts authority, so the app's address-book query reads three fixed rows.
 * Peers are created through the Peer helpers, and friendships are set up by calling the backend's
 * routes. Each screen is then built with Robolectric, and its effect is checked on the server
 * through FriendsRoutes. One test grants READ_CONTACTS and another leaves it ungranted, which the
 * provider turns into a SecurityException.
 */
package com.dalvatec.elantrapie.friends;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.ListView;

import backend.BackendServer;
import backend.FriendsRoutes;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.ui.MineAddFriendActivity;
import com.dalvatec.elantrapie.ui.PhoneContactsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsAndAddFriendTest {
    private BackendServer server;

    /** The device's address book: one row per phone number, refused without the permission. */
    public static class AddressBook extends AppTestSupport.QueryOnlyProvider {
        /**
         * Each row holds a name, a phone number and an id in the order of the query's projection.
         * MatrixCursor rejects a row whose length differs from its column count, so the query must
         * ask for exactly three columns. The first two numbers carry a prefix or spaces that the
         * registered phones lack; no peer here signs up with the third.
         */
        static final Object[][] ROWS = {
                {"高远", "+86 137 0000 0502", 1L},
                {"林青", "137 0000 0503", 2L},
                {"不认识", "139 9999 0000", 3L}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The check runs on every query, so a screen built before the grant gets the exception
            // rather than rows.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Permission Denial: requires android.permission.READ_CONTACTS");
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        // Registering under ContactsContract.AUTHORITY sends the app's resolver queries for
        // contacts to AddressBook.
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
    }

    @Test
    public void registeredContactsAreListedAndAdded() {
        Peer me = Peer.appUser(server, "13700000501", "通讯录主人");
        Peer gao = Peer.signUp(server, "13700000502", "Gao", 1, "1", 100.0, 10.0);
        Peer lin = Peer.signUp(server, "13700000503", "Lin", 2, "1", 100.0, 10.0);
        // Lin asks and the user accepts, so Lin is already a friend. Lin's row should show 已添加,
        // while Gao's shows 添加.
        lin.get("/account/add_friend?user_id=" + me.id);
        me.get("/account/accept_friend?user_id=" + lin.id);
        // The grant comes after the peers exist and before the screen is built, because the screen
        // reads contacts during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        PhoneContactsActivity screen = Robolectric.buildActivity(PhoneContactsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_mine_contacts_friend);
        // Two children are expected, because the third number matches no peer. Each row also shows
        // its name's initial letter.
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(visibleTexts(list).toString(), visibleTexts(list).containsAll(java.util.List.of("G", "Gao", "添加", "L", "Lin", "已添加")));

        Button add = FriendRequestsTest.rowOf(list, "Gao").findViewById(R.id.item_add_contacts_friend);
        add.performClick();
        // The label changes only after the server's reply arrives. The test waits for it before
        // checking that the button is disabled.
        waitFor(() -> "等待验证".contentEquals(add.getText()));
        assertFalse(add.isEnabled());
        assertTrue(FriendsRoutes.of(server).applicationsTo(gao.id).contains(me.id));
    }

    @Test
    public void refusedPermissionOffersTheSettings() {
        Peer.appUser(server, "13700000511", "不给权限");
        // With no grant, the provider throws during setup, and the screen responds by requesting
        // the permission.
        PhoneContactsActivity screen = Robolectric.buildActivity(PhoneContactsActivity.class).setup().get();
        // The failed read asks for the permission to read contacts.
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The refusal is delivered by calling the callback directly, because Robolectric only
        // records permission requests and does not answer them.
        screen.onRequestPermissionsResult(PhoneContactsActivity.REQUEST_CODE_ASK_CONTACT,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("权限管理"));
    }

    @Test
    public void addFriendScreenSendsARequest() {
        Peer me = Peer.appUser(server, "13700000521", "加人者");
        Peer hal = Peer.signUp(server, "13700000522", "Hal", 1, "1", 116.3974, 39.9092);
        MineAddFriendActivity screen = Robolectric.buildActivity(MineAddFriendActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_add_friend_listview);
        waitFor(() -> FriendRequestsTest.rowOf(list, "Hal") != null);
        FriendRequestsTest.rowOf(list, "Hal").findViewById(R.id.ib_add_friend_icon).performClick();
        // The server's record and the toast are awaited separately, so neither check depends on
        // which one lands first.
        waitFor(() -> FriendsRoutes.of(server).applicationsTo(hal.id).contains(me.id));
        waitFor(() -> "您已发送请求，请耐心等待验证".equals(ShadowToast.getTextOfLatestToast()));
    }
}
