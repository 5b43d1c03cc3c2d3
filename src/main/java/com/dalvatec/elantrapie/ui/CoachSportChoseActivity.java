/*
 * Shows the sport options from config group type 6 in a grid for the user to choose coaching
 * sports. The config is taken from the cached "ConfigBean" preference when it parses with code 0;
 * otherwise it is fetched, and a successful fetch is cached. Choices are collected in
 * selectedSports, which is handed to ChoseSportAdapter. A broadcast with action
 * "CoachSportChoserActivity.FinishReceiver" starts CoachInfoActivity with those sports plus the
 * career and teaching_type extras that loadConfigItems read from this screen's intent. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dalvatec.elantrapie.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.ChoseSportAdapter;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.http.GetConfigRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;

import java.util.ArrayList;

public class CoachSportChoseActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private ImageButton leftButton, rightButton;
    private GridView gridView;

    private ConfigBean configBean;

    /**
     * Passed unchanged to ChoseSportAdapter with the sport list.
     */
    private int selectMode = 1;
    /**
     * Shared with ChoseSportAdapter and sent as "mSport_list" when the finish broadcast arrives.
     */
    private ArrayList<Integer> selectedSports = new ArrayList<Integer>();
    private FinishReceiver finishReceiver;
    /**
     * Copied from this screen's intent extras by loadConfigItems and forwarded unchanged to
     * CoachInfoActivity.
     */
    private int career;
    private int teachingType;

    private void hideNoteView() {
        findViewById(R.id.note_tv).setVisibility(View.GONE);

    }

    /**
     * Runs on the main thread each time the finish broadcast is received, and starts
     * CoachInfoActivity with the current selection.
     */
    class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent intent2 = new Intent(context, CoachInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putIntegerArrayList("mSport_list", selectedSports);
            bundle.putInt("career", career);
            bundle.putInt("teaching_type", teachingType);
            intent2.putExtras(bundle);
            startActivity(intent2);
        }
    }

    /**
     * Parses a network config response. With code 0 it caches the raw JSON and binds the first
     * group of type 6; otherwise it shows the server message. If no group has type 6, the grid
     * stays empty.
     */
    final void parseSportConfig(String content) {
        configBean = JsonUtils.fromJson(content,
                ConfigBean.class);
        if (configBean.code == 0) {
            PreferenceUtils.saveString("ConfigBean", content);
            //选择项目
            for (ConfigBean.ConfigBody.Config_list configList : configBean.body.config_list) {
                if (configList.type == 6) {
                    gridView.setAdapter(new ChoseSportAdapter(this, configList.items, selectedSports,
                            selectMode));
                    break;
                }
            }

        } else {
            SingleToast.showToast(configBean.msg);
        }
    }

    /**
     * 获取配置项
     */
    private void loadConfigItems() {
        // getExtras() must be non-null, so the activity has to be started with at least one extra;
        // a missing key reads as 0.
        Intent intentData = getIntent();
        career = intentData.getExtras().getInt("career");
        teachingType = intentData.getExtras().getInt("teaching_type");
        String configStr = PreferenceUtils.readString("ConfigBean",
                "");
        // An empty preference, or a cached config with a nonzero code, falls back to a network
        // request.
        if (!"".equals(configStr)) {
            configBean = JsonUtils.fromJson(configStr, ConfigBean.class);
            if (configBean.code == 0) {
                // Writes back the same string that was just read.
                PreferenceUtils.saveString("ConfigBean", configStr);
                //选择项目
                for (ConfigBean.ConfigBody.Config_list configList : configBean.body.config_list) {
                    // Cached path: shows the items of the first group with type 6, as the network path.
                    if (configList.type == 6) {
                        gridView.setAdapter(new ChoseSportAdapter(this, configList.items, selectedSports,
                                selectMode));
                        break;
                    }
                }
            } else {
                requestConfig();
            }
        } else {
            requestConfig();
        }

    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.home_titlebar_text);
        titleText.setText("执教项目");
        leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
        rightButton.setVisibility(View.GONE);
    }

    private void requestConfig() {
        // A network failure shows a toast and leaves the grid empty; a success goes through
        // parseSportConfig.
        new GetConfigRequest().getConfig(new EnigmaHttpCallback() {

            @Override
            public void onFailure(String msg) {
                SingleToast.showToast("网络异常");
            }

            @Override
            public void onSuccess(String content) {
                parseSportConfig(content);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button drops this screen from PieApplication's activity registry, which
            // onCreate added it to, before finishing.
            case R.id.home_titltbar_leftbt:
                PieApplication.removeActivity(this);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_sport_event);
        // The grid must be looked up before loadConfigItems, which may bind its adapter
        // synchronously from the cache.
        PieApplication.addActivity(this);
        gridView = (GridView) findViewById(R.id.sport_gridView);
        initTitleBar();
        hideNoteView();
        finishReceiver = new FinishReceiver();
        IntentFilter finishFilter =
                new IntentFilter("CoachSportChoserActivity.FinishReceiver");
        // Registered here and unregistered in onDestroy, so broadcasts are received for the whole
        // life of the activity.
        registerReceiver(finishReceiver, finishFilter);
        loadConfigItems();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

}
