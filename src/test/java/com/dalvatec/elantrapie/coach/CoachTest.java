package com.dalvatec.elantrapie.coach;

import static com.dalvatec.elantrapie.AppTestSupport.visibleTexts;
import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import backend.BackendServer;
import backend.CoachRoutes;

import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.http.GetConfigRequest;
import com.dalvatec.elantrapie.http.LoginRequest;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.ui.ChoseStadiumListActivity;
import com.dalvatec.elantrapie.ui.ChoseStadiumsHomeActivity;
import com.dalvatec.elantrapie.ui.CoachDetailActivity;
import com.dalvatec.elantrapie.ui.CoachInfoActivity;
import com.dalvatec.elantrapie.ui.HomeActivity;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoachTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        CityLocation.getInstance().setLongitude(116.45);
        CityLocation.getInstance().setLatitude(39.93);
    }

    /** Logs in through the app's own requests: SMS code, then login. */
    private void login(String phone) {
        final List<String> replies = new ArrayList<>();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", phone));
        new ParamsBaseRequest("/account/login_code").executeWithParams(params, callback(replies));
        waitFor(() -> replies.size() == 1);
        new LoginRequest().login(phone, server.lastCode(phone), callback(replies));
        waitFor(() -> replies.size() == 2);
        PreferenceUtils.saveBoolean("login_state", true);
    }

    private EnigmaHttpCallback callback(final List<String> replies) {
        return new EnigmaHttpCallback() {
            @Override
            public void onSuccess(String result) {
                replies.add(result);
            }

            @Override
            public void onFailure(String msg) {
                replies.add(msg);
            }
        };
    }

    private void cacheConfig() {
        final List<String> replies = new ArrayList<>();
        new GetConfigRequest().getConfig(callback(replies));
        waitFor(() -> replies.size() == 1);
        PreferenceUtils.saveString("ConfigBean", replies.get(0));
    }

    /** A reviewed coach signed up through the coach form's request, near the test location. */
    private BackendServer.User reviewedCoach(String phone, String name) {
        login(phone);
        final List<String> replies = new ArrayList<>();
        List<NameValuePair> params = new ArrayList<>();
        for (String[] pair : new String[][]{{"real_name", name}, {"career", "2"}, {"teaching_type", "1"},
                {"teaching_sport", "102"}, {"gender", "1"}, {"age", "3"}, {"area_code", "110100"},
                {"price_private", "150"}, {"price_group", "80"}, {"address", "2"}, {"stadiums", "东城游泳馆"},
                {"introduce", "国家二级运动员"}, {"experience[0][place]", "东城游泳队"},
                {"experience[0][start]", "20100101"}, {"experience[0][end]", "20150101"}}) {
            params.add(new BasicNameValuePair(pair[0], pair[1]));
        }
        new ParamsBaseRequest("/coach/update", HttpRequest.HttpMethod.POST).executeWithParams(params, callback(replies));
        waitFor(() -> replies.size() == 1);
        BackendServer.User user = server.user(phone);
        user.longitude = 116.44;
        user.latitude = 39.93;
        CoachRoutes.of(server).review(user.id, true);
        return user;
    }

    @Test
    public void coachTabShowsRecommendedCoachAndItsDetailDials() {
        BackendServer.User coachUser = reviewedCoach("13800008001", "张教练");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("fragmentIndex", 3)).setup().get();
        View root = home.getWindow().getDecorView();
        waitFor(() -> visibleTexts(root).contains("张教练"));
        assertTrue(visibleTexts(root).containsAll(Arrays.asList("约教练", "游泳", "执教" + (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 2010) + "年")));

        root.findViewById(R.id.ll_coach_one_detail).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CoachDetailActivity.class.getName(), next.getComponent().getClassName());
        int coachId = CoachRoutes.of(server).coach(coachUser.id).id;
        assertEquals(coachId, next.getIntExtra("coach_id", -1));

        CoachDetailActivity detail = Robolectric.buildActivity(CoachDetailActivity.class, next).setup().get();
        View detailRoot = detail.getWindow().getDecorView();
        waitFor(() -> visibleTexts(detailRoot).contains("国家二级运动员"));
        assertTrue(visibleTexts(detailRoot).contains("东城游泳馆"));
        detailRoot.findViewById(R.id.ib_coach_detail_callphone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800008001", dial.getDataString());
    }

    @Test
    public void coachFormAsksForMissingFieldInsteadOfCrashing() {
        login("13800008002");
        cacheConfig();
        Bundle extras = new Bundle();
        extras.putIntegerArrayList("mSport_list", new ArrayList<>(Arrays.asList(1)));
        extras.putInt("career", 2);
        extras.putInt("teaching_type", 1);
        CoachInfoActivity form = Robolectric.buildActivity(CoachInfoActivity.class,
                new Intent().putExtras(extras)).setup().get();
        form.findViewById(R.id.home_titltba_righttv).performClick();
        assertEquals("请填写个性头像", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stadiumListShowsNearbyStadiumsAndOpensOne() {
        login("13800008003");
        cacheConfig();
        PreferenceUtils.saveString("city", "北京");
        ChoseStadiumListActivity list = Robolectric.buildActivity(ChoseStadiumListActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        waitFor(() -> visibleTexts(root).contains("朝阳体育馆"));
        assertTrue(visibleTexts(root).toString(), visibleTexts(root).contains("东城游泳馆"));
        assertTrue(!visibleTexts(root).contains("浦东体育中心"));
    }
}
