/*
 * Walks the coach sign-up path end to end. The first test goes from the mine tab through the role,
 * full- or part-time and sport screens to the coach form. The second fills every picker on that
 * form and submits it. The third uploads three credential photos, and the fourth starts the
 * user-type screen alone. Each child screen is built from the intent its parent started. Some
 * pickers are returned through open and back, while photo, address and age results are delivered
 * with receiveResult. Each submission is checked against the coach record the backend stores.
 */
package com.dalvatec.elantrapie.coach;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.back;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.open;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.picture;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.started;
import static com.dalvatec.elantrapie.coach.CoachTestSupport.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.CoachRoutes;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.ui.CoachAddExperienceActivity;
import com.dalvatec.elantrapie.ui.CoachAddPriceActivity;
import com.dalvatec.elantrapie.ui.CoachCredentialsUploadActivity;
import com.dalvatec.elantrapie.ui.CoachExperienceActivity;
import com.dalvatec.elantrapie.ui.CoachInfoActivity;
import com.dalvatec.elantrapie.ui.CoachIntroduceActivity;
import com.dalvatec.elantrapie.ui.CoachSportChoseActivity;
import com.dalvatec.elantrapie.ui.CoachStadiumsActivity;
import com.dalvatec.elantrapie.ui.CoachTypeSelectActivity;
import com.dalvatec.elantrapie.ui.CoachaddresssActivity;
import com.dalvatec.elantrapie.ui.HomeActivity;
import com.dalvatec.elantrapie.ui.ProfessionSparetimeActivityp;
import com.dalvatec.elantrapie.ui.SexActivity;
import com.dalvatec.elantrapie.ui.UserTypeSelectActivity;
import com.dalvatec.elantrapie.ui.AddressActivity;
import com.dalvatec.elantrapie.ui.AgeActivity;
import com.dalvatec.elantrapie.ui.takeheadphoto.TakePhoto2Activity;
import com.dalvatec.elantrapie.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CoachSignUpTest {

    /**
     * The backend shared through AppTestSupport, read back after each submission through
     * CoachRoutes.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @Test
    public void mineTabLeadsThroughRoleTypeAndSportToTheCoachForm() {
        AppTestSupport.logIn("13800008301");
        PreferenceUtils.saveString("ConfigBean", "");
        PreferenceUtils.saveInt("MineFragmentCurrentItem", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("fragmentIndex", 4)).setup().get();
        // The registration block is looked up on every poll because it may not exist yet; the test
        // goes on only once it is VISIBLE.
        waitFor(() -> home.findViewById(R.id.child_coach_reg_ll) != null
                && home.findViewById(R.id.child_coach_reg_ll).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.register_coach_button).performClick();

        CoachTypeSelectActivity role = Robolectric.buildActivity(CoachTypeSelectActivity.class,
                started(home, CoachTypeSelectActivity.class)).setup().get();
        role.findViewById(R.id.coach_rbt).performClick(); // 陪练
        ProfessionSparetimeActivityp type = Robolectric.buildActivity(ProfessionSparetimeActivityp.class,
                started(role, ProfessionSparetimeActivityp.class)).setup().get();
        // sparetime_rdt is the part-time choice; it gives teaching_type 2 in the form's intent
        // below.
        type.findViewById(R.id.sparetime_rdt).performClick();
        CoachSportChoseActivity sport = Robolectric.buildActivity(CoachSportChoseActivity.class,
                started(type, CoachSportChoseActivity.class)).setup().get();
        GridView grid = sport.findViewById(R.id.sport_gridView);
        // At least two children are needed because the swimming box sits at position 1.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 1);
        CheckBox swimming = grid.getChildAt(1).findViewById(R.id.sport_item_cb);
        // The label check confirms that position 1 is swimming before the tap.
        assertEquals("游泳", swimming.getText().toString());
        // Checking a sport moves straight on to the coach form; no separate next button is tapped.
        swimming.performClick();

        Intent form = started(sport, CoachInfoActivity.class);
        // The form receives the sport list [1], career 3 from the 陪练 role and teaching_type 2 from
        // the part-time choice.
        assertEquals(Arrays.asList(1), form.getIntegerArrayListExtra("mSport_list"));
        assertEquals(3, form.getIntExtra("career", 0));
        assertEquals(2, form.getIntExtra("teaching_type", 0));
        // Going through this flow also sets the flag that asks the mine coach page to refresh.
        assertTrue(PreferenceUtils.readBoolean("canRefreshMineCoach", false));
    }

    @Test
    public void coachFormWithEveryPickerSubmitsToTheServer() throws Exception {
        BackendServer.User user = AppTestSupport.logIn("13800008302");
        CoachTestSupport.cacheConfig();
        // The form is started directly with the extras the sport screen passes: sport 1, career 2
        // and teaching type 1. The assertion below expects these as career 2, teachingType 1 and
        // teachingSport 102.
        Intent intent = new Intent().putIntegerArrayListExtra("mSport_list", new ArrayList<>(Arrays.asList(1)))
                .putExtra("career", 2).putExtra("teaching_type", 1);
        CoachInfoActivity form = Robolectric.buildActivity(CoachInfoActivity.class, intent).setup().get();

        form.findViewById(R.id.coach_head_pic_item).performClick();
        // The photo result uses request code R.id.head_pic_item, the same code the credential and
        // photo-grid tests use.
        shadowOf(form).receiveResult(startedForResult(form, TakePhoto2Activity.class), R.id.head_pic_item,
                new Intent().putExtra("photoUri", picture("coach-face.png")));
        // The avatar placeholder text is hidden once a picture has been taken in.
        waitFor(() -> form.findViewById(R.id.coach_info_head_img_tv).getVisibility() == View.GONE);
        ((EditText) form.findViewById(R.id.coach_nickname_edt)).setText("李教练");
        form.findViewById(R.id.coach_location_item).performClick();
        // Request code 4 carries the address result; the names show as "北京 北京市", and cityCode is
        // stored as areaCode 110100.
        shadowOf(form).receiveResult(startedForResult(form, AddressActivity.class), 4, new Intent()
                .putExtra("provinceName", "北京").putExtra("cityName", "北京市").putExtra("cityCode", "110100"));
        form.findViewById(R.id.coach_sex_item).performClick();
        SexActivity sex = open(form, SexActivity.class);
        // man_rbt is the choice stored as gender 1.
        sex.findViewById(R.id.man_rbt).performClick();
        back(form, sex);
        form.findViewById(R.id.coach_age_item).performClick();
        // The picker returns age 2, which shows as "90后" and is stored as age 3, as the assertion
        // below expects.
        shadowOf(form).receiveResult(startedForResult(form, AgeActivity.class), R.id.age_item,
                new Intent().putExtra("age", 2)); // 90后

        form.findViewById(R.id.coach_introduce_item).performClick();
        CoachIntroduceActivity introduce = open(form, CoachIntroduceActivity.class);
        ((EditText) introduce.findViewById(R.id.coach_et)).setText("国家一级运动员");
        // 133 is what remains of 140 after the 7 characters typed, so the counter shows the room
        // left rather than the characters used.
        assertEquals("133个字符", ((TextView) introduce.findViewById(R.id.input_cound)).getText().toString());
        introduce.findViewById(R.id.home_titltba_righttv).performClick();
        back(form, introduce);

        form.findViewById(R.id.coach_experience_item).performClick();
        CoachExperienceActivity experience = open(form, CoachExperienceActivity.class);
        addExperience(experience, "市体校", 2008, 2010);
        addExperience(experience, "游泳队", 2012, 2016);
        ListView rows = experience.findViewById(R.id.experience_listview);
        // Rows keep insertion order, so row 1 is the 2012 entry; renaming it gives the saved
        // "北京游泳队" starting 20120101.
        tapRow(rows, 1); // edit
        CoachAddExperienceActivity edit = open(experience, CoachAddExperienceActivity.class);
        ((EditText) edit.findViewById(R.id.add_coach_show_organization_tv)).setText("北京游泳队");
        edit.findViewById(R.id.home_titltba_righttv).performClick();
        back(experience, edit);
        // Idling lets the list lay out the edited rows before row 0's view is taken.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View first = rows.getChildAt(0);
        // The left swipe reveals the row's delete control, which is then found by its text.
        swipeLeft(rows, first);
        // Row 0, the first added entry, is deleted, which leaves exactly one experience.
        clickText(first, "删除");
        experience.findViewById(R.id.home_titltba_righttv).performClick();
        back(form, experience);

        form.findViewById(R.id.coach_price_item).performClick();
        CoachAddPriceActivity price = open(form, CoachAddPriceActivity.class);
        ((EditText) price.findViewById(R.id.add_coach_private)).setText("200");
        ((EditText) price.findViewById(R.id.add_coach_group)).setText("90");
        price.findViewById(R.id.home_titltba_righttv).performClick();
        back(form, price);
        form.findViewById(R.id.coach_address_item).performClick();
        CoachaddresssActivity place = open(form, CoachaddresssActivity.class);
        // address_2 is stored as address 2.
        place.findViewById(R.id.address_2).performClick();
        back(form, place);
        form.findViewById(R.id.coach_stadiums_item).performClick();
        CoachStadiumsActivity stadiums = open(form, CoachStadiumsActivity.class);
        ((EditText) stadiums.findViewById(R.id.coach_stadiums_edt)).setText("朝阳体育馆");
        stadiums.findViewById(R.id.home_titltba_righttv).performClick();
        back(form, stadiums);
        // The form's summary must show each picked value before it is submitted.
        assertTrue(visibleTexts(form.getWindow().getDecorView()).containsAll(Arrays.asList(
                "北京 北京市", "男", "90后", "国家一级运动员", "教练驻场场馆(学院免除场地费)", "朝阳体育馆")));

        form.findViewById(R.id.home_titltba_righttv).performClick();
        // Submitting moves on to the credential upload screen; the toast and the stored record are
        // checked afterwards.
        started(form, CoachCredentialsUploadActivity.class);
        assertEquals("提交成功", CoachTestSupport.toast());
        CoachRoutes.Coach coach = CoachRoutes.of(server).coach(user.id);
        assertEquals("李教练", coach.realName);
        assertTrue(coach.avatar, coach.avatar.endsWith(".png"));
        // The order is career, teachingType, teachingSport, gender, age, address.
        assertEquals(Arrays.asList(2, 1, 102, 1, 3, 2), Arrays.asList(coach.career, coach.teachingType,
                coach.teachingSport, coach.gender, coach.age, coach.address));
        assertEquals("110100", coach.areaCode);
        // 200 was typed as the private price; the group price of 90 is not checked.
        assertEquals(200.0, coach.pricePrivate, 0);
        assertEquals(1, coach.experience.size());
        assertEquals("北京游泳队", coach.experience.get(0).place);
        // Dates are stored as yyyyMMdd, and every pick is January 1 of its year, so the start is
        // 20120101.
        assertEquals("20120101", coach.experience.get(0).start);
        // A first submission puts the coach into review.
        assertEquals(CoachRoutes.IN_REVIEW, coach.checkStatus);
    }

    @Test
    public void credentialsUploadEndsAtHomeAndTheCoachPageShowsTheReview() throws Exception {
        BackendServer.User user = CoachTestSupport.coach(server, "13800008303", "赵教练", 116.3, 39.9);
        PreferenceUtils.saveBoolean("canRefreshMineCoach", false);
        CoachCredentialsUploadActivity upload = Robolectric.buildActivity(CoachCredentialsUploadActivity.class,
                new Intent()).setup().get();
        // The three rows are the ID card front, the ID card back and the certificate, fed
        // credential0.png, credential1.png and credential2.png in that order.
        int[] rows = {R.id.coach_idcard_front, R.id.coach_idcard_back, R.id.coach_certification};
        for (int i = 0; i < rows.length; i++) {
            upload.findViewById(rows[i]).performClick();
            shadowOf(upload).receiveResult(startedForResult(upload, TakePhoto2Activity.class), R.id.head_pic_item,
                    new Intent().putExtra("photoUri", picture("credential" + i + ".png")));
        }
        // The save button is pressed until a press raises no toast; the toast is reset before each
        // press so that an earlier toast does not count.
        waitFor(() -> {
            ShadowToast.reset();
            upload.findViewById(R.id.home_titltba_righttv).performClick();
            return ShadowToast.getLatestToast() == null;
        });
        Intent home = started(upload, HomeActivity.class);
        // The upload screen ends by starting HomeActivity with status 3.
        assertEquals(3, home.getIntExtra("status", 0));
        assertEquals("等待审核", CoachTestSupport.toast());
        CoachRoutes.Coach coach = CoachRoutes.of(server).coach(user.id);
        assertTrue(coach.idFrontUrl.endsWith(".png") && coach.idBackUrl.endsWith(".png")
                && coach.certificateUrl.endsWith(".png"));
        assertEquals(CoachRoutes.IN_REVIEW, coach.checkStatus);

        // A fresh home activity on mine item 1 must then show the coach as in review.
        PreferenceUtils.saveInt("MineFragmentCurrentItem", 1);
        HomeActivity mine = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("fragmentIndex", 4)).setup().get();
        waitFor(() -> visibleTexts(mine.getWindow().getDecorView()).contains("审核中..."));
        assertTrue(visibleTexts(mine.getWindow().getDecorView()).contains("赵教练"));
    }

    @Test
    public void userTypeScreenStartedAloneLeadsACoachToFullOrPartTime() {
        // Built with an empty intent, as when the screen is started alone.
        UserTypeSelectActivity select = Robolectric.buildActivity(UserTypeSelectActivity.class).setup().get();
        select.findViewById(R.id.coach_rbt).performClick();
        Intent next = started(select, ProfessionSparetimeActivityp.class);
        // The coach choice hands usertype 2 to the next screen.
        assertEquals(2, next.getIntExtra("usertype", 0));
    }

    /** Adds a teaching experience through the add screen, with its two date pickers. */
    private static void addExperience(CoachExperienceActivity experience, String place, int from, int to) {
        experience.findViewById(R.id.coach_experience_add_item).performClick();
        // The add screen is opened from the experience list and handed back with back, so each new
        // entry reaches the list.
        CoachAddExperienceActivity add = open(experience, CoachAddExperienceActivity.class);
        ((EditText) add.findViewById(R.id.add_coach_show_organization_tv)).setText(place);
        pickDate(add, R.id.experience_start_item, from);
        pickDate(add, R.id.experience_end_item, to);
        add.findViewById(R.id.home_titltba_righttv).performClick();
        back(experience, add);
    }

    private static void pickDate(Activity add, int item, int year) {
        add.findViewById(item).performClick();
        // The date picker opens in a popup window, which is fetched as the latest popup the
        // application has shown.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) popup.findViewById(R.id.experience_datePicker1)).updateDate(year, 0, 1);
        popup.findViewById(R.id.experience_finish).performClick();
    }

    private static void tapRow(ListView list, int position) {
        // The position is also passed as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static void swipeLeft(ListView list, View row) {
        // The gesture runs at the row's vertical centre from x 300 to 200 to 100 within 20 ms: a
        // fast leftward swipe of 200 pixels.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, y, 0));
    }

    /**
     * Clicks every TextView under root whose text matches, at any depth, without stopping at the
     * first match.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) root).getChildAt(i), text);
            }
        }
    }
}
