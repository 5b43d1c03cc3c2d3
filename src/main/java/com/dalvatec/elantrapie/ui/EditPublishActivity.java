/*
 * Edits an existing sport activity and sends the changes to "/activity/update". onCreate sets up
 * the title bar and views, then loadConfig takes the config JSON from preferences or fetches it.
 * Once a config is present, populateForm fills both the EditForm and the widgets from the
 * SportDetailBean passed in the intent. Picking a sport or a stadium in child activities, picking
 * a custom sport via a new intent, and the date popup each update the shared form and address
 * fields. On submit, publish copies the widget states into the form, validates it and calls
 * submitUpdate; the submit button stays unclickable until a failure path turns it back on or the
 * screen finishes.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody.Config_list;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody.Config_list.Items;
import com.dalvatec.elantrapie.bean.RecommendableUsersInfo;
import com.dalvatec.elantrapie.bean.SportDetailBean;
import com.dalvatec.elantrapie.bean.SportDetailBean.Body;
import com.dalvatec.elantrapie.http.EditPubishSportRequest;
import com.dalvatec.elantrapie.http.GetConfigRequest;
import com.dalvatec.elantrapie.util.ConfigUtils;
import com.dalvatec.elantrapie.util.DateUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.util.Validator;
import com.dalvatec.elantrapie.view.datepicker.DateTimePicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditPublishActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds the request values as strings. Validator.findNullField inspects this object, and the
	 * key it returns is passed to showInputError.
	 */
	EditForm form = new EditForm();
	TextView timeView;
	PopupWindow popupWindow;
	DateTimePicker datePicker;
	TextView submitView;
	private TextView titleView;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private String extraNote;
	private RadioGroup personNumGroup;
	private RadioGroup costGroup;
	private RadioGroup genderGroup;
	View rootView;
	private ConfigBean config;
	private TextView sportNameView;
	private TextView locationView;
	private EditText noticeInput;
	private EditText titleInput;
	private String customSport;
	private String customAddress;
	private String addressCode;
	/**
	 * Sent as the "address" parameter whenever customAddressChosen is false; it stays 0 until a
	 * stadium is picked.
	 */
	private int addressId = 0;
	/**
	 * Chooses between the custom_address/address_code pair and the stadium address id in
	 * submitUpdate; onActivityResult switches it either way.
	 */
	private boolean customAddressChosen = false;

	/**
	 * Returns the items of the first config_list entry whose type matches, or null when none does.
	 * this.config must already be set, or the loop dereferences null; this class always asks for
	 * type 4, the sport list.
	 */
	private List<Items> getItemsByType(int type) {
		List<Items> items;

		for (Config_list config_list : this.config.body.config_list) {
			if (config_list.type == type) {
				items = config_list.items;
				return items;
			}
		}

		return null;
	}

	/**
	 * Runs only after config is loaded, because it looks up the sport id in the type-4 items.
	 * Without the "sportDetailBean" extra it logs and leaves every field empty.
	 */
	private void populateForm() {
		final SportDetailBean sportDetail = (SportDetailBean) getIntent()
				.getSerializableExtra("sportDetailBean");
		if (null == sportDetail) {
			LogUtil.debug(this, "sportDetailBean==null");
			return;
		}
		final Body data = sportDetail.body;
		LogUtil.debug(this, "activity_id:" + sportDetail.body.id);
		this.form.activityId = data.id + "";

		// An id of "-1" from the lookup marks the sport as custom (sportType 2), so submitUpdate
		// sends custom_sport instead of sport_id.
		this.form.sportId = ConfigUtils.findConfigIdByName(data.sport,
				getItemsByType(4)) + "";
		this.sportNameView.setText(data.sport);
		customSport = data.sport;
		if (this.form.sportId.equals("-1"))
			this.form.sportType = 2;
		else {
			this.form.sportType = 1;
		}
		this.form.time = data.time;
		this.timeView.setText(DateUtils.formatDateTimeCompact(data.time));
		this.form.amount = data.amount + "";
		// An amount of 0 leaves the group unchecked; 1 checks the solo button and any other value
		// checks the group button.
		if (data.amount != 0)
			if (data.amount == 1) {
				LogUtil.debug(this, "编辑约运动执行body.amount单人");
				this.personNumGroup.check(R.id.solo_rbt);
			} else {
				this.personNumGroup.check(R.id.people_rbt);
			}

		this.form.chargeType = data.charge_type + "";
		// Same pattern as amount: 0 leaves the group unchecked, 1 checks AA and any other value
		// checks treat.
		if (data.charge_type != 0) {
			if (data.charge_type == 1)
				this.costGroup.check(R.id.aa_rbt);
			else {
				this.costGroup.check(R.id.treat_rbt);
			}
		}

		// A null gender leaves the group and form.gender untouched; the two literals map to "1"
		// and "2", and any other text maps to "3".
		if (data.gender != null)
			if ("男".equals(data.gender)) {
				this.genderGroup.check(R.id.man_rbt);
				this.form.gender = "1";
			} else if ("女".equals(data.gender)) {
				this.genderGroup.check(R.id.woman_rbt);
				this.form.gender = "2";
			} else {
				this.genderGroup.check(R.id.other_rbt);
				this.form.gender = "3";
			}
		this.form.activityName = data.activity_name;
		this.titleInput.setText(this.form.activityName);
		// Coordinates come from the current CityLocation, not from the stored activity.
		this.form.longitude = CityLocation.getInstance().getLongitude() + "";
		this.form.latitude = CityLocation.getInstance().getLatitude() + "";

		// The address is only displayed. addressId stays 0 and customAddressChosen false, so
		// unless a location is picked again submitUpdate sends address "0".
		this.locationView.setText(data.address);

		this.extraNote = data.extra_note;
		this.noticeInput.setText(data.extra_note);
	}

	private void showInputError(String key_) {
		String tips = null;
		// valueOf throws IllegalArgumentException for a key that is not a ValidationField constant
		// name.
		ValidationField key = ValidationField.valueOf(key_);
		switch (key) {
		case sportId:
			tips = "请选择运动项目";
			break;
		case time:
			tips = "请选择时间";
			break;
		case amount:
			tips = "请选择活动人数";
			break;
		case chargeType:
			tips = "请选择费用类型";
			break;
		case gender:
			tips = "请选择性别";
			break;
		// Both coordinate fields share one message, which asks the user to pick the location
		// again.
		case longitude:
		case latitude:
			tips = "位置信息获取失败，请重新选取运动地点";
			break;
		case activityName:
			tips = "请填写活动标题";
		}
		SingleToast.showToast(tips);
	}

	private void loadConfig() {
		// An empty string from this key, including a missing entry, triggers a network fetch
		// instead.
		String config = PreferenceUtils.readString("ConfigBean", "");
		LogUtil.debug(this, "config数据:" + config);
		if (!TextUtils.isEmpty(config)) {
			this.config = JsonUtils.fromJson(config,
					ConfigBean.class);
			populateForm();
		} else {
			requestConfig();
		}
	}

	final void onConfigResponse(String response) {
		this.config = JsonUtils.fromJson(response,
				ConfigBean.class);

		// The response is cached only when code is 0, so a failed reply is never reused by
		// loadConfig. On any other code the screen shows msg and closes, because the form cannot
		// be filled without config.
		if (this.config.code == 0) {
			PreferenceUtils.saveString("ConfigBean", response);
			populateForm();
			for (Config_list config_list : this.config.body.config_list) {
				if (config_list.type != 4) {
					continue;
				}
			}

		} else {
			SingleToast.showToast(this.config.msg);
			finish();
		}
	}

	private void bindViews() {
		this.personNumGroup = ((RadioGroup) findViewById(R.id.person_num_rg));
		this.costGroup = ((RadioGroup) findViewById(R.id.cost_rg));
		this.genderGroup = ((RadioGroup) findViewById(R.id.sex_rg));
		this.rootView = findViewById(R.id.viewid);
		this.sportNameView = ((TextView) findViewById(R.id.publish_show_sport_tv));
		this.timeView = ((TextView) findViewById(R.id.publish_show_time_tv));
		this.locationView = ((TextView) findViewById(R.id.publish_show_sport_location_tv));
		this.noticeInput = ((EditText) findViewById(R.id.publish_other_notice_edt));
		this.titleInput = ((EditText) findViewById(R.id.activity_title));
	}

	private void initTitleBar() {
		this.titleView = ((TextView) findViewById(R.id.home_titlebar_text));
		this.titleView.setText("编辑约运动");
		this.leftButton = ((ImageButton) findViewById(R.id.home_titltbar_leftbt));

		this.leftButton.setVisibility(View.VISIBLE);
		this.leftButton.setOnClickListener(this);
		this.rightButton = ((ImageButton) findViewById(R.id.home_titltba_rightbt));

		this.rightButton.setVisibility(View.GONE);
		this.submitView = ((TextView) findViewById(R.id.home_titltba_righttv));

		this.submitView.setVisibility(View.VISIBLE);
		this.submitView.setText("完成");
		this.submitView.setOnClickListener(this);
	}

	private void submitUpdate() {
		// Order of parameters follows the form fields. Optional ones are added only when they
		// apply, as traced below.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("activity_name",
				this.form.activityName));
		params.add(new BasicNameValuePair("time", this.form.time));
		params.add(new BasicNameValuePair("amount", this.form.amount));
		params.add(new BasicNameValuePair("charge_type", this.form.chargeType));
		params.add(new BasicNameValuePair("gender", this.form.gender));
		params.add(new BasicNameValuePair("longitude", this.form.longitude));
		params.add(new BasicNameValuePair("latitude", this.form.latitude));

		// extra_note is omitted when empty. publish stores the trimmed text, so a note of only
		// spaces is also left out.
		if ((this.extraNote != null) && (!"".equals(this.extraNote))) {
			params.add(new BasicNameValuePair("extra_note", this.extraNote));
		}
		params.add(new BasicNameValuePair("sport_type", this.form.sportType
				+ ""));
		// Example: a custom sport with id "-1" and sportType 2 sends sport_type=2 and custom_sport
		// but no sport_id.
		if (!this.form.sportId.equals("-1")) {
			params.add(new BasicNameValuePair("sport_id", this.form.sportId));
		}

		if (this.form.sportType.intValue() == 2) {
			params.add(new BasicNameValuePair("custom_sport", this.customSport));
		}

		params.add(new BasicNameValuePair("activity_id",
				this.form.activityId));

		// Example: after a custom area result, custom_address and address_code are sent; after a
		// stadium pick with id 12, address=12 is sent.
		if (this.customAddressChosen) {
			params.add(new BasicNameValuePair("custom_address",
					this.customAddress));
			params.add(new BasicNameValuePair("address_code", this.addressCode
					+ ""));
		} else {
			params.add(new BasicNameValuePair("address", this.addressId + ""));
		}

		EditPubishSportRequest request = new EditPubishSportRequest(
				"/activity/update");
		request.sendWithParams(params, new EnigmaHttpCallback() {
			@Override
			public void onSuccess(String response) {
				RecommendableUsersInfo detailBean = JsonUtils
						.fromJson(response, RecommendableUsersInfo.class);
				if (detailBean.code == 0) {
					SingleToast.showToast("编辑成功");
					// Result code 1231 tells the caller that the edit succeeded.
					EditPublishActivity.this.setResult(1231);
					EditPublishActivity.this.finish();
				} else {
					SingleToast.showToast(detailBean.msg);
					// Re-enabled so the user can correct the input and submit again.
					EditPublishActivity.this.submitView
							.setClickable(true);
				}
			}

			@Override
			public void onFailure(String content) {
				SingleToast.showToast("网络异常");
				EditPublishActivity.this.submitView
						.setClickable(true);
			}
		});
	}

	private void requestConfig() {
		GetConfigRequest request = new GetConfigRequest();
		request.getConfig(new EnigmaHttpCallback() {
			@Override
			public void onSuccess(String response) {
				EditPublishActivity.this.onConfigResponse(response);
			}

			@Override
			public void onFailure(String content) {
				SingleToast.showToast("网络异常");
				// A failed fetch closes the screen, since the form has nothing to populate from.
				EditPublishActivity.this.finish();
			}
		});
	}

	public void itemOnClick(View view) {
		switch (view.getId()) {
		case R.id.publish_sport_event_item:
			// The sport chooser opens only once config is loaded, since its items come from the
			// type-4 list.
			if (this.config != null) {
				getItemsByType(4);

				Intent intent = new Intent(this,
						PublishChoseSportActivity2.class);
				intent.putExtra("items", (Serializable) getItemsByType(4));
				intent.putExtra("WhichActivity", "EditPublishActivity");
				// The view id is reused as the request code. onActivityResult, however, switches
				// on the result code.
				startActivityForResult(intent,
						R.id.publish_sport_event_item);
			}
			break;
		case R.id.publish_time_item:
			// show the date picker in a full-screen popup anchored at the bottom
			this.datePicker = new DateTimePicker(this);
			View popupView = getLayoutInflater().inflate(
					R.layout.activity_publish_popupwindow, null);
			((LinearLayout) popupView.findViewById(R.id.datepicker_container))
					.addView(this.datePicker.getView());
			((Button) popupView.findViewById(R.id.finish))
					.setOnClickListener(new DateConfirmClickListener(this));
			// A focusable, full-screen popup holds the date picker. datePicker is replaced on each
			// open, and onClick later validates the newest one.
			this.popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			this.popupWindow.setBackgroundDrawable(new ColorDrawable());
			this.popupWindow.setFocusable(true);
			this.popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.publish_sport_location_item:
			Intent intent1 = new Intent(this,
					ChoseStadiumListActivity.class);
			// The stadium chooser may return either a stadium (item id as result code) or a custom
			// area (customAreaResultCode).
			startActivityForResult(intent1,
					R.id.publish_sport_location_item);
			break;
		default:
			return;
		}
	}

	/**
	 * Branches on the result code the child returns, not the request code. customAreaResultCode marks a custom
	 * address, and the item ids mark a chosen sport or stadium. data is used without a null check,
	 * so each handled code must arrive with extras.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case PublishActivity.customAreaResultCode:
			this.customAddressChosen = true;
			this.addressCode = data.getExtras().getString("address_code");
			this.customAddress = data.getExtras().getString("custom_address");
			this.locationView.setText(this.customAddress);
			break;
		case R.id.publish_sport_event_item:
			// The "sport_id" extra is used as a position in the type-4 list, not as an id; an
			// out-of-range value makes get throw.
			int index = data.getExtras().getInt("sport_id");
			Items sport = getItemsByType(4).get(index);
			this.sportNameView.setText(sport.name);
			this.form.sportId = (sport.id + "");
			// A sport from the list is never custom, so sportType is reset to 1 even if
			// onNewIntent had set 2.
			this.form.sportType = 1;
			break;
		case R.id.publish_sport_location_item:
			this.customAddressChosen = false;
			int id = data.getExtras().getInt("id");
			String add = data.getExtras().getString("name");

			this.locationView.setText(add);
			this.addressId = id;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_titltbar_leftbt:
			finish();
			break;
		case R.id.home_titltba_righttv:
			// Made unclickable first so repeated taps cannot send duplicate requests while
			// validation and the request run.
			this.submitView.setClickable(false);

			// The date is checked only if the picker was ever opened; otherwise the time loaded
			// from the activity is kept. It is checked against a moment one minute from now, and a
			// false result stops the submit.
			if ((this.datePicker != null)
					&& (!this.datePicker.checkDate(new Date(System
							.currentTimeMillis() + 60000L), false))) {
				this.submitView.setClickable(true);
				break;
			}
			publish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editpublish);

		PieApplication.addActivity(this);
		initTitleBar();
		bindViews();
		loadConfig();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A custom sport arrives through a new intent, which must carry extras; it marks the form
		// as custom and takes sport_id as given.
		this.form.sportType = 2;
		this.customSport = intent.getExtras().getString("custom_sport");
		this.form.sportId = intent.getExtras().getString("sport_id");
		this.sportNameView.setText(this.customSport);
	}

	public void publish() {
		// An unchecked group falls to the else branch, so amount, chargeType and gender are never
		// null after these steps.
		if (this.personNumGroup.getCheckedRadioButtonId() == R.id.solo_rbt)
			this.form.amount = "1";
		else {
			this.form.amount = "2";
		}
		if (this.costGroup.getCheckedRadioButtonId() == R.id.aa_rbt)
			this.form.chargeType = "1";
		else {
			this.form.chargeType = "2";
		}
		if (this.genderGroup.getCheckedRadioButtonId() == R.id.man_rbt)
			this.form.gender = "1";
		else if (this.genderGroup.getCheckedRadioButtonId() == R.id.woman_rbt)
			this.form.gender = "2";
		else {
			this.form.gender = "3";
		}
		// The trimmed note replaces the value from populateForm and is what submitUpdate sends.
		this.extraNote = this.noticeInput.getText().toString().trim();
		if (!Validator.isPrintableText(this.extraNote)) {
			SingleToast.showToast("其他说明不能包含表情等特殊字符");
			this.submitView.setClickable(true);
			return;
		}

		String title = this.titleInput.getText().toString().trim();

		if (!Validator.isPrintableText(title)) {
			SingleToast.showToast("活动标题不能包含表情等特殊字符");
			this.submitView.setClickable(true);
			return;
		}

		// An empty title keeps the activity name loaded by populateForm.
		if ((title != null) && (!title.equals(""))) {
			this.form.activityName = title;
		}

		// findNullField returns the name of a missing field, or null when all checked fields are
		// set.
		String nullKey = Validator.findNullField(this.form);
		if (nullKey == null)
			submitUpdate();
		else {
			showInputError(nullKey);
			this.submitView.setClickable(true);
		}
	}

	/**
	 * showInputError turns the key into a constant with valueOf, so these names must match the
	 * strings findNullField returns.
	 */
	private enum ValidationField {
		sportId, time, amount, chargeType, gender, longitude, latitude, activityName;
	}

	public class EditForm {
		public String time;
		public String amount;
		public String chargeType;
		public String longitude;
		public String latitude;
		/**
		 * Defaults to 1, a listed sport; 2 marks a custom sport.
		 */
		public Integer sportType = Integer.valueOf(1);
		public String activityName;
		public String sportId;
		public String activityId;
		public String gender;

		public EditForm() {
		}
	}
}
