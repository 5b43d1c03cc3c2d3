/*
 * First of two setup steps: shows a grid of sports taken from the config entry of type 4 and hands
 * the choice to PersonDetailActivity. The config JSON is cached in preferences under "ConfigBean".
 * onCreate uses the cache when it parses with code 0 and requests it otherwise. A successful
 * request saves the JSON and fills the grid the same way.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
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

/**
 * 类描述：选择运动
 * 实现功能：选择运动
 */
public class ChoseSportEventActivity extends BaseActivity implements View.OnClickListener{

	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView titlebarText;
	private TextView nextStepText;

	private GridView sportGrid;

	/**
	 * Passed to ChoseSportAdapter together with selectedSports; this class reads the list only
	 * when Next is pressed.
	 */
	protected int maxSelectCount = 3;
	private ArrayList<Integer> selectedSports = new ArrayList<Integer>();

	private ConfigBean configBean;

	private void initTitlebar() {
		titlebarText = (TextView) findViewById(R.id.home_titlebar_text);
		titlebarText.setText("选择运动（1/2）");

		leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);

		nextStepText = (TextView) findViewById(R.id.home_titltba_righttv);
		nextStepText.setVisibility(View.VISIBLE);
		nextStepText.setText("下一步");
		nextStepText.setOnClickListener(this);
	}

	// 网络加载配置
	final void onConfigLoaded(String json) {
		
		// The JSON is cached only when code is 0; only the first config entry of type 4 fills the
		// grid.
		configBean = JsonUtils.fromJson(json, ConfigBean.class);

		if (configBean.code == 0) {
			PreferenceUtils.saveString("ConfigBean", json);
			for (ConfigBean.ConfigBody.Config_list cfgList : configBean.body.config_list) {
				if(cfgList.type == 4){
					sportGrid.setAdapter(new ChoseSportAdapter(this, cfgList.items, selectedSports, maxSelectCount));
					break;
				}
			}
		}else{
			SingleToast.showToast(configBean.msg);
		}
	}

	// 请求运动
	private void requestConfig() {
		new GetConfigRequest().getConfig(new EnigmaHttpCallback() {
			@Override
			public void onSuccess(String result) {
				// 加载配置
				onConfigLoaded(result);
			}

			@Override
			public void onFailure(String message) {
				SingleToast.showToast("网络异常");
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
		case R.id.home_titltbar_leftbt:
			PieApplication.removeActivity(this);
			finish();
			break;
		case R.id.home_titltba_righttv:
			// Next needs at least one sport; the config, the chosen sports and a fixed userTypeId
			// of 1 go on in one bundle.
			if (selectedSports.size() < 1) {
				SingleToast.showToast("至少选择一项运动");
			} else {
				// 跳入下一步,携带选中运动数据
				intent = new Intent(this, PersonDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mConfigBean", configBean);
				bundle.putIntegerArrayList("mSport_list", selectedSports);
				
				bundle.putInt("userTypeId", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_sport_event);
		PieApplication.addActivity(this);
		sportGrid = (GridView) findViewById(R.id.sport_gridView);
		initTitlebar();

		// 加载运动缓存
		String config = PreferenceUtils.readString("ConfigBean", "");
		// The empty default means nothing is cached yet, so the config must be fetched.
		if (!"".equals(config)) {
			configBean = JsonUtils.fromJson(config, ConfigBean.class);
			if (configBean.code == 0) {
				// Writes back the same string that was just read, so the cache is unchanged.
				PreferenceUtils.saveString("ConfigBean", config);
				for (ConfigBean.ConfigBody.Config_list cfgList : configBean.body.config_list) {
					if(cfgList.type == 4){
						sportGrid.setAdapter(new ChoseSportAdapter(this, cfgList.items, selectedSports, maxSelectCount));
						break;
					}
				}
			}else{
				requestConfig();
			}
		}else {
			// 请求运动配置，用于Gridview的显示
			requestConfig();
		}
	}

}
