package com.dalvatec.elantrapie.coach;

import static com.dalvatec.elantrapie.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.BackendServer;

import com.dalvatec.elantrapie.AppTestSupport;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.http.GetConfigRequest;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** What the coach tests share: coaches signed up through the form's request, screens opened for a result. */
final class CoachTestSupport {

    private CoachTestSupport() {
    }

    /**
     * Logs in as the phone's user and signs them up as a coach (waiting for review) with the coach
     * form's request; `fields` (name, value, ...) replace the usual values. The user stands at lon/lat.
     */
    static BackendServer.User coach(BackendServer server, String phone, String name, double lon, double lat,
                                    String... fields) {
        AppTestSupport.logIn(phone);
        Map<String, String> values = new LinkedHashMap<>();
        String[] usual = {"real_name", name, "career", "2", "teaching_type", "1", "teaching_sport", "102",
                "gender", "1", "age", "3", "area_code", "110100", "price_private", "150", "price_group", "80",
                "address", "2", "stadiums", "东城游泳馆", "introduce", "国家二级运动员",
                "experience[0][place]", "东城游泳队", "experience[0][start]", "20100101",
                "experience[0][end]", "20150101"};
        for (int i = 0; i < usual.length; i += 2) {
            values.put(usual[i], usual[i + 1]);
        }
        for (int i = 0; i < fields.length; i += 2) {
            values.put(fields[i], fields[i + 1]);
        }
        List<NameValuePair> params = new ArrayList<>();
        values.forEach((key, value) -> params.add(new BasicNameValuePair(key, value)));
        String[] reply = new String[1];
        new ParamsBaseRequest("/coach/update", HttpRequest.HttpMethod.POST).executeWithParams(params, done(reply));
        waitFor(() -> reply[0] != null);
        BackendServer.User user = server.user(phone);
        user.longitude = lon;
        user.latitude = lat;
        return user;
    }

    /** Keeps the configuration as the app's earlier screens do. */
    static void cacheConfig() {
        String[] reply = new String[1];
        new GetConfigRequest().getConfig(done(reply));
        waitFor(() -> reply[0] != null);
        PreferenceUtils.saveString("ConfigBean", reply[0]);
    }

    private static EnigmaHttpCallback done(String[] reply) {
        return new EnigmaHttpCallback() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(String msg) {
                reply[0] = msg;
            }
        };
    }

    /** A small real PNG in the app's cache folder, as the photo screens leave one. */
    static String picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** The screen `from` started last for a result: checks its class and returns its intent. */
    static Intent startedForResult(Activity from, Class<?> type) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    /** Opens the screen `from` started last for a result. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, startedForResult(from, type)).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void back(Activity from, Activity child) {
        shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The screen of this class that `from` starts (now or once a reply arrives), skipping the others it started. */
    static Intent started(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** What a toast says: CustomToast shows its text in its own view, SingleToast as the toast's text. */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        View text = toast == null || toast.getView() == null ? null
                : toast.getView().findViewById(com.dalvatec.elantrapie.R.id.toast_text_content);
        return text != null ? ((android.widget.TextView) text).getText().toString()
                : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The texts of every row of a list, shown on the screen or not. */
    static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(AppTestSupport.visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    /** Taps a row of a list the way a finger does (the list gets the row's own view). */
    static void tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }
}
