/*
 * Robolectric tests that complete a new user's profile, show it on HomeActivity's mine tab, edit
 * it with every picker, and use the area pickers for a custom stadium. Most tests log a fresh
 * phone number in with AppTestSupport.logIn and set fields on the returned server user when they
 * need existing data. Pickers are started for a result: opened peeks the caller's pending request
 * and opens it, the test taps inside the picker, and back consumes that request and delivers the
 * picker's result. Each opened must therefore be matched by one back, innermost picker first.
 * Assertions check screen texts and the server user's stored fields.
 */
package com.dalvatec.elantrapie.account;

import static com.dalvatec.elantrapie.AppTestSupport.logIn;
import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.media.PhotoTest;
import com.dalvatec.elantrapie.ui.AddressActivity;
import com.dalvatec.elantrapie.ui.AddressCityActivity;
import com.dalvatec.elantrapie.ui.Address3Activity;
import com.dalvatec.elantrapie.ui.Address3CityActivity;
import com.dalvatec.elantrapie.ui.Address3DistrictActivity;
import com.dalvatec.elantrapie.ui.AgeActivity;
import com.dalvatec.elantrapie.ui.AlterPersonDetailActivity;
import com.dalvatec.elantrapie.ui.ChoseSportEventActivity;
import com.dalvatec.elantrapie.ui.ConstellationActivity;
import com.dalvatec.elantrapie.ui.CustomStadiumActivity;
import com.dalvatec.elantrapie.ui.HomeActivity;
import com.dalvatec.elantrapie.ui.JobActivity;
import com.dalvatec.elantrapie.ui.MineChoseSportEventActivity;
import com.dalvatec.elantrapie.ui.NickNameActivity;
import com.dalvatec.elantrapie.ui.PersonDetailActivity;
import com.dalvatec.elantrapie.ui.RegisterRecommendActivity;
import com.dalvatec.elantrapie.ui.SexActivity;
import com.dalvatec.elantrapie.ui.takeheadphoto.ClipActivity;
import com.dalvatec.elantrapie.ui.takeheadphoto.TakePhoto2Activity;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.getimage.ViewPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/** Completing, showing and editing one's profile, and the area pickers. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Shared across the class's tests, so each newPhone call gives a number not yet used while the
     * counter lives.
     */
    private static int nextPhone = 0;
    private BackendServer server;

    /** The device's geocoder: every place is in Guangzhou. */
    @Implements(Geocoder.class)
    public static class GuangzhouGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and max, so any location resolves to this one address. The
         * editing test expects 广东 at the top of the province list and this address line on screen.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("广州市");
            address.setAddressLine(0, "广东省广州市天河区体育西路");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    private static String newPhone() {
        // Offset by 2000: the first call gives 13500002000. Numbers keep eleven digits while the
        // counter is below 8000.
        return "1350000" + (2000 + nextPhone++);
    }

    /**
     * setup() runs create, start and resume and makes the window visible, so views are ready for
     * clicks.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen that the caller started for a result. */
    private static <T extends Activity> T opened(Activity caller, Class<T> type) {
        // peek leaves the request queued, and back later consumes it with
        // getNextStartedActivityForResult. If another for-result start on the same caller came in
        // between, back would answer the wrong request.
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Hands the finished screen's result back to the caller. */
    private static void back(Activity caller, Activity done) {
        // The picker must already have called finish. receiveResult looks up the request code
        // recorded for that intent and delivers the picker's result code and data to the caller's
        // onActivityResult.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent,
                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** The shown row of a list or grid that holds the text. */
    private static View row(AdapterView<?> list, String text) {
        // Waits until at least one row is laid out. Only rows currently laid out are searched, so
        // the text must be on screen.
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // fail throws, so the return below only satisfies the compiler.
        fail("no row " + text);
        return null;
    }

    private static void tapRow(Activity screen, int listId, String text) {
        AdapterView<?> list = screen.findViewById(listId);
        View row = row(list, text);
        // Goes through the AdapterView's item-click path with the row's adapter position, as a
        // user tap would. The id argument 0 is not read from the adapter.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    private static void tapSports(Activity screen, String... names) {
        for (String name : names) {
            // Each name's grid cell is found by its text and its checkbox clicked. The order of
            // names is the order of taps.
            row(screen.findViewById(R.id.sport_gridView), name).findViewById(R.id.sport_item_cb).performClick();
        }
    }

    private static void tapText(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, and the first
        // match is clicked. No match throws IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    private static List<String> texts(Activity screen) {
        return visibleTexts(screen.getWindow().getDecorView());
    }

    /** Takes a camera photo for the avatar on the photo screens, crops it and hands it back. */
    private static void takeAvatar(Activity profile) throws IOException {
        profile.findViewById(R.id.head_pic_item).performClick();
        TakePhoto2Activity chooser = opened(profile, TakePhoto2Activity.class);
        // The device: camera allowed, storage mounted, a picture store for the camera's file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(PhotoTest.Pictures.class).create(MediaStore.AUTHORITY);
        // The permission, storage state and picture store must all be in place before this tap,
        // which is where the chooser starts the camera.
        chooser.findViewById(R.id.take_photo_bt).performClick();
        Intent camera = shadowOf(chooser).getNextStartedActivityForResult().intent;
        // The camera intent carries the output file URI in EXTRA_OUTPUT. No camera runs, so the
        // test writes a 200 by 300 RGB PNG to that path itself.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB), "png", shot);
        // RESULT_OK with null data, as a camera that saved to EXTRA_OUTPUT returns. The chooser
        // must then start ClipActivity for a result.
        shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);
        ClipActivity clip = opened(chooser, ClipActivity.class);
        clip.findViewById(R.id.id_action_clip).performClick();
        // Waits until ClipActivity has finished before its result is collected.
        waitFor(clip::isFinishing);
        // Results go back innermost first: the crop to the chooser, then the chooser's result to
        // the profile screen.
        back(chooser, clip);
        back(profile, chooser);
    }

    private static HomeActivity openMineTab() {
        // fragmentIndex 4 selects the tab whose profile texts the tests read. Idling the main
        // looper runs the work the screen posted on start.
        HomeActivity home = open(HomeActivity.class, new Intent().putExtra("fragmentIndex", 4));
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void newUserCompletesTheProfileThenSeesRecommendationsAndTheMainScreen() throws IOException {
        BackendServer.User user = logIn(newPhone());
        ChoseSportEventActivity sports = open(ChoseSportEventActivity.class, new Intent());
        // Tapping the third sport must finish the sports screen and start PersonDetailActivity,
        // which is opened from that intent.
        tapSports(sports, "篮球", "网球", "游泳");
        assertTrue(sports.isFinishing());
        PersonDetailActivity detail = open(PersonDetailActivity.class, shadowOf(sports).getNextStartedActivity());

        ((EditText) detail.findViewById(R.id.show_nickname_edt)).setText("阿林");
        detail.findViewById(R.id.home_titltba_righttv).performClick();
        // With only a nickname set, 完成 is refused with a toast naming a missing field, here 性别.
        // After the sex is chosen, the field named is 年龄.
        assertEquals("请完善 性别", ShadowToast.getTextOfLatestToast());
        takeAvatar(detail);
        detail.findViewById(R.id.sex_item).performClick();
        SexActivity sex = opened(detail, SexActivity.class);
        sex.findViewById(R.id.man_rbt).performClick();
        back(detail, sex);
        detail.findViewById(R.id.home_titltba_righttv).performClick();
        assertEquals("请完善 年龄", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.age_item).performClick();
        AgeActivity age = opened(detail, AgeActivity.class);
        tapRow(age, R.id.age_lv, "90后");
        back(detail, age);
        assertTrue(texts(detail).containsAll(Arrays.asList("男", "90后")));

        // This screen doesn't wait for the avatar upload, so the test does before tapping 完成.
        waitFor(() -> ReflectionHelpers.getField(detail, "avatarUrl") != null);
        // Drops intents recorded earlier on this screen, so the wait below sees only the start
        // caused by 完成.
        shadowOf(detail).clearNextStartedActivities();
        detail.findViewById(R.id.home_titltba_righttv).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RegisterRecommendActivity.class.getName(), next.getComponent().getClassName());
        // The server's values show what the app sends: 男 as gender 1, 90后 as age 3, and 篮球, 网球, 游泳
        // as sports 2, 5, 7. Status 2 on the server and is_person_info 2 locally go with a
        // complete profile.
        assertEquals("阿林", user.nickname);
        assertEquals(1, user.gender);
        assertEquals(3, user.age);
        assertEquals(Arrays.asList(2, 5, 7), user.sports);
        // The uploaded avatar's name must start with u, the user id and an underscore; for id 7
        // that is u7_.
        assertTrue(user.avatar, user.avatar.startsWith("u" + user.id + "_"));
        assertEquals(2, user.status);
        assertEquals(2, PreferenceUtils.readInt("is_person_info", -1));

        RegisterRecommendActivity recommend = open(RegisterRecommendActivity.class, next);
        tapText(recommend, "进入首页");
        // 进入首页 is found by its text and must start HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(recommend).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void minePageShowsTheOwnProfileAndOpensTheAvatarFullScreen() {
        BackendServer.User user = logIn(newPhone());
        // Fields set straight on the server's user. Gender 2, age 3, constellation 5 and career 1
        // must show as 女, 90后, 狮子座 and IT/互联网, and activityCount 4 as 已约运动4次.
        user.nickname = "小林";
        user.avatar = "face.png";
        user.gender = 2;
        user.age = 3;
        user.constellation = 5;
        user.career = 1;
        user.activityCount = 4;
        HomeActivity home = openMineTab();
        // Waits for the nickname to appear before checking the other texts.
        waitFor(() -> texts(home).contains("小林"));
        assertTrue(texts(home).toString(),
                texts(home).containsAll(Arrays.asList("女", "90后", "狮子座", "IT/互联网", "已约运动4次")));

        home.findViewById(R.id.mine_icon).performClick();
        Intent full = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen viewer gets a serializable list holding an empty string and then the
        // avatar's URL as built by server.fileUrl.
        assertEquals(Arrays.asList("", server.fileUrl("face.png")), full.getSerializableExtra("list"));
    }

    @Test
    @Config(shadows = GuangzhouGeocoder.class)
    public void ownProfileIsEditedWithEveryPickerAndTheMinePageShowsIt() throws IOException {
        BackendServer.User user = logIn(newPhone());
        user.nickname = "小林";
        user.gender = 1;
        user.age = 3;
        user.constellation = 5;
        user.career = 1;
        user.sports = new ArrayList<>(Arrays.asList(1));
        // Start values that the pickers below change. areaCode 110100 must become 440400 once 广东
        // 珠海市 is picked, and sport 1 must be replaced.
        user.areaCode = "110100";
        HomeActivity home = openMineTab();
        waitFor(() -> texts(home).contains("小林"));
        home.findViewById(R.id.my_info_item).performClick();
        // The editor is started without a result request, so it is read from the plain
        // started-activity queue.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        AlterPersonDetailActivity edit = open(AlterPersonDetailActivity.class, shadowOf(home).getNextStartedActivity());

        takeAvatar(edit);
        edit.findViewById(R.id.perfer_sport_item).performClick();
        MineChoseSportEventActivity sports = opened(edit, MineChoseSportEventActivity.class);
        // 跑步, 骑行 and 瑜伽 must reach the server as sports 6, 9, 11.
        tapSports(sports, "跑步", "骑行", "瑜伽");
        back(edit, sports);

        // Location permission and a GPS location at 23.13, 113.32 must be in place before the
        // location row is tapped. GuangzhouGeocoder turns that location into the address the
        // province screen shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.32);
        shadowOf((LocationManager) edit.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        edit.findViewById(R.id.location_item).performClick();
        AddressActivity provinces = opened(edit, AddressActivity.class);
        waitFor(() -> texts(provinces).contains("广东省广州市天河区体育西路"));
        AdapterView<?> list = provinces.findViewById(R.id.address_listview);
        waitFor(() -> list.getChildCount() > 0);
        // Before any tap, the first laid-out row must be the province from the geocoded address,
        // scrolled to the top.
        assertEquals("located province scrolled to the top", "[广东]", visibleTexts(list.getChildAt(0)).toString());
        tapRow(provinces, R.id.address_listview, "广东");
        AddressCityActivity cities = opened(provinces, AddressCityActivity.class);
        tapRow(cities, R.id.address_city_listview, "珠海市");
        // Two picker levels: the city list answers the province list, which then answers the
        // editor.
        back(provinces, cities);
        back(edit, provinces);

        edit.findViewById(R.id.sex_item).performClick();
        SexActivity sex = opened(edit, SexActivity.class);
        sex.findViewById(R.id.woman_rbt).performClick();
        back(edit, sex);
        edit.findViewById(R.id.age_item).performClick();
        AgeActivity age = opened(edit, AgeActivity.class);
        tapRow(age, R.id.age_lv, "85后");
        back(edit, age);
        edit.findViewById(R.id.constellation_item).performClick();
        ConstellationActivity constellation = opened(edit, ConstellationActivity.class);
        // ConstellationActivity and JobActivity use the same list id as AgeActivity.
        tapRow(constellation, R.id.age_lv, "天秤座");
        back(edit, constellation);
        edit.findViewById(R.id.job_item).performClick();
        JobActivity job = opened(edit, JobActivity.class);
        tapRow(job, R.id.age_lv, "教育/培训");
        back(edit, job);
        ((EditText) edit.findViewById(R.id.show_nickname_edt)).setText("林新");
        // Before saving, the editor must show the picked sports joined by spaces and the area as
        // province then city.
        assertTrue(texts(edit).toString(), texts(edit).containsAll(Arrays.asList(
                "跑步 骑行 瑜伽", "广东 珠海市", "女", "85后", "天秤座", "教育/培训")));

        edit.findViewById(R.id.home_titltba_righttv).performClick();
        // Saving finishes the editor and shows a success toast. The mine tab must then show the
        // new nickname and values, and the server's areaCode must be 440400.
        waitFor(edit::isFinishing);
        assertEquals("修改信息成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> texts(home).contains("林新"));
        assertTrue(texts(home).toString(), texts(home).containsAll(Arrays.asList("女", "85后", "天秤座", "教育/培训")));
        assertEquals("440400", user.areaCode);
        home.findViewById(R.id.my_info_item).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // A fresh editor, opened by a second tap, must show 珠海市 as the location, and the server
        // must hold the new sports and avatar.
        AlterPersonDetailActivity shown = open(AlterPersonDetailActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("珠海市", ((TextView) shown.findViewById(R.id.show_location_tv)).getText().toString());
        assertEquals(Arrays.asList(6, 9, 11), user.sports);
        assertTrue(user.avatar, user.avatar.startsWith("u" + user.id + "_"));
    }

    @Test
    public void cityAndDistrictArePickedForACustomStadiumAndTheUnstartedPickersOpen() {
        // Sets the located city in the CityLocation singleton before the stadium screen opens. The
        // shown area below must begin with its full name 北京市.
        CityLocation.getInstance().setFullCity("北京市");
        CityLocation.getInstance().setCity("北京");
        // As CustomStadiumActivity.start sends it for a new stadium, in the located city 北京.
        CustomStadiumActivity stadium = open(CustomStadiumActivity.class, new Intent()
                .putExtra("customStadium", (String) null).putExtra("customArea", (String) null)
                .putExtra("customAddress", (String) null).putExtra("area_code", (String) null));
        // The (String) null casts above select putExtra's String overload, since a bare null
        // matches several overloads and would not compile.
        stadium.findViewById(R.id.custom_area_item).performClick();
        Address3CityActivity cities = opened(stadium, Address3CityActivity.class);
        // Picking 朝阳区 opens the next level, where 朝外街道 is picked. Results go back from the
        // district list to the city list, then to the stadium screen.
        tapRow(cities, R.id.address_city_listview, "朝阳区");
        Address3DistrictActivity districts = opened(cities, Address3DistrictActivity.class);
        tapRow(districts, R.id.address_city_listview, "朝外街道");
        back(cities, districts);
        back(stadium, cities);
        assertEquals("北京市 朝阳区 朝外街道", ((TextView) stadium.findViewById(R.id.custom_show_area_tv)).getText().toString());

        // Opened with an empty intent and no caller, Address3Activity must still show 所在地区 and
        // provinces such as 安徽 and 北京.
        Address3Activity provinces = open(Address3Activity.class, new Intent());
        assertTrue(texts(provinces).containsAll(Arrays.asList("所在地区", "安徽", "北京")));
        NickNameActivity nickname = open(NickNameActivity.class, new Intent());
        ((EditText) nickname.findViewById(R.id.nickname_edit)).setText("小林");
        nickname.findViewById(R.id.home_titltba_righttv).performClick();
        // NickNameActivity returns R.id.nick_name_item as its result code, not RESULT_OK, with the
        // name in the nickname extra.
        assertEquals(R.id.nick_name_item, shadowOf(nickname).getResultCode());
        assertEquals("小林", shadowOf(nickname).getResultIntent().getStringExtra("nickname"));
    }
}
