/*
 * Second step of profile completion. It collects nickname, avatar, gender and age into a
 * ProfileDraft and seeds them from intent extras, the cached config, locally stored third-party
 * login data and the server's account info. It then validates the draft and posts it to
 * /account/update. onCreate binds views and loadSavedData fills the draft; pickers report back
 * through onActivityResult, and the title-bar 完成 text runs validation and submitProfile.
 * AccountInfoCallback and SubmitProfileCallback reach back into the package-visible fields.
 * configBean feeds both the picker launches and the sport-list encoding, so both depend on a
 * config having been cached.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.GetAccountInfoRequest;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils;
import com.dalvatec.elantrapie.ui.takeheadphoto.TakePhoto2Activity;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.util.Validator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonDetailActivity extends BaseActivity implements View.OnClickListener {
	ImageView avatarView;
	private EditText nicknameEdit;
	TextView sexView;
	TextView ageView;
	private ConfigBean configBean;
	TextView rightTitleView;
	/**
	 * Fields left null mark the profile as incomplete, and the 完成 handler passes the whole draft
	 * to Validator.findNullField.
	 */
	ProfileDraft draft = new ProfileDraft();
	UserInfo userInfo = new UserInfo();
	/**
	 * Stays null until an avatar URL arrives; while it is null, submitProfile omits the avatar
	 * parameter.
	 */
	String avatarUrl;

	/**
	 * Linear search over the cached config lists for the first whose type matches, returning null
	 * when none does. It dereferences configBean, so the config must have been loaded. Callers
	 * pass 1 for the job picker, 2 for age, 3 for constellation and 4 for sports.
	 */
	private List<ConfigBean.ConfigBody.Config_list.Items> getItemsByType(int type) {
		for (ConfigBean.ConfigBody.Config_list configList : configBean.body.config_list)
			if (configList.type == type)
				return configList.items;
		
		return null;
	}

	private void loadSavedData() {
		Bundle extras = getIntent().getExtras();
		// The sport list holds positions into the type-4 config items, not ids; submitProfile
		// converts them to ids.
		draft.sportList = extras.getIntegerArrayList("mSport_list");
		draft.userType = extras.getInt("userTypeId");
		// When nothing is cached under ConfigBean, configBean keeps its current value.
		String configStr = PreferenceUtils.readString("ConfigBean", "");
		if (!"".equals(configStr)) {
			configBean = JsonUtils.fromJson(configStr, ConfigBean.class);
		}
		// Only starts the request. Its callback runs later, after the third-party values below
		// have been applied.
		requestAccountInfo();
		String nickname = PreferenceUtils.readString("third_party_nickname", "");
		String avatar = PreferenceUtils.readString("third_party_avatar", "");
		// -1 is the sentinel for no stored gender, and in that case draft.gender stays null.
		int gender = PreferenceUtils.readInt("third_party_gender", -1);
		if (!TextUtils.isEmpty(nickname)) {
			draft.nickname = nickname;
			nicknameEdit.setText(nickname);
		}
		if (!TextUtils.isEmpty(avatar)) {
			avatarUrl = avatar;
			ImageLoader.getInstance().displayImage(avatar, avatarView, ImageLoaderOptions.circle_options);
		}
		if (gender != -1) {
			draft.gender = gender;
			sexView.setText(gender == 1 ? "男" : "女");
		}
	}

	/**
	 * Maps the validator's field name back to its Chinese label. valueOf throws
	 * IllegalArgumentException for any name that is not a ProfileField constant.
	 */
	private void showCompleteHint(String fieldStr) {
		ProfileField field = ProfileField.valueOf(fieldStr);
		String hint = null;
		switch (field) {
			case nickname:
				hint = "昵称";
				break;

			case gender:
				hint = "性别";
				break;

			case age:
				hint = "年龄";
				break;

			case userType:
				hint = "用户类型";
				break;

			case sportList:
				hint = "运动项目";
				break;
		}
		SingleToast.showToast("请完善 " + hint);
	}

	private void requestAccountInfo() {
		new GetAccountInfoRequest().getAccountInfo(new AccountInfoCallback(this));
	}

	private void initTitlebar() {
		TextView titleText = (TextView) findViewById(R.id.home_titlebar_text);
		titleText.setText("完善资料（2/2）");
		ImageButton leftBt = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftBt.setVisibility(View.VISIBLE);
		leftBt.setOnClickListener(this);
		ImageButton rightBt = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightBt.setVisibility(View.GONE);

		// This text view, not the image button, acts as the submit button. Its clickable flag is
		// what blocks a second submit while one is in flight.
		rightTitleView = (TextView) findViewById(R.id.home_titltba_righttv);
		rightTitleView.setText("完成");
		rightTitleView.setVisibility(View.VISIBLE);
		rightTitleView.setOnClickListener(this);
	}

	private void submitProfile() {
		List<NameValuePair> params = new ArrayList<>();
		// Example: sportList [0, 2] with sport item ids 5, 7, 9 builds "5,7,9," minus the trailing
		// comma, giving "5,9". An empty list sends sport_list with a null value.
		if (draft.sportList.size() != 0) {
			List<ConfigBean.ConfigBody.Config_list.Items> sportItems = getItemsByType(4);
			StringBuilder iStringBuilder = new StringBuilder();
			for (Integer ii : draft.sportList) {
				iStringBuilder.append(sportItems.get(ii).id + ",");
			}
			String s = iStringBuilder.substring(0, iStringBuilder.length() - 1);
			params.add(new BasicNameValuePair("sport_list", s));
		}
		else
			params.add(new BasicNameValuePair("sport_list", null));

		params.add(new BasicNameValuePair("nickname", draft.nickname));
		params.add(new BasicNameValuePair("type", draft.userType + ""));
		params.add(new BasicNameValuePair("gender", draft.gender + ""));
		params.add(new BasicNameValuePair("age", draft.age + ""));
		if (avatarUrl != null)
			params.add(new BasicNameValuePair("avatar", avatarUrl));

		// SubmitProfileCallback re-enables the submit view and, on success, moves on to the
		// recommendation screen.
		new ParamsBaseRequest("/account/update")
				.executeWithParams(params, new SubmitProfileCallback(this));
	}

	/**
	 * Called from the layout for the profile rows; each picker is started with its row id as the
	 * request code.
	 */
	public void itemOnClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.head_pic_item:
				intent = new Intent(this, TakePhoto2Activity.class).putExtra("type", "ClipActivity");
				startActivityForResult(intent, R.id.head_pic_item);
				overridePendingTransition(R.anim.up, 0);
				break;

			case R.id.location_item:
				startActivityForResult(new Intent(this, AddressActivity.class), R.id.location_item);
				break;

			case R.id.sex_item:
				startActivityForResult(new Intent(this, SexActivity.class), R.id.sex_item);
				break;

			case R.id.age_item:
				intent = new Intent(this, AgeActivity.class);
				// Passes the server-configured choices so the picker can show them; the cast
				// requires the list instance to be Serializable.
				intent.putExtra("items", (Serializable) getItemsByType(2));

				startActivityForResult(intent, R.id.age_item);
				break;

			case R.id.constellation_item:
				intent = new Intent(this, ConstellationActivity.class);
				intent.putExtra("items", (Serializable) getItemsByType(3));
				startActivityForResult(intent, R.id.constellation_item);
				break;

			case R.id.job_item:
				intent = new Intent(this, JobActivity.class);
				intent.putExtra("items", (Serializable) getItemsByType(1));
				startActivityForResult(intent, R.id.job_item);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Switches on resultCode, not requestCode, so a picker's reply is handled only when it
		// returns its row id as the result code. Any other result code falls through to default.
		switch (resultCode) {
			case R.id.head_pic_item:
				String photo_path = data.getExtras().getString("photoUri");

				if (!TextUtils.isEmpty(photo_path)) {
					avatarView.setImageURI(Uri.parse(photo_path));
					// The local file is shown at once while the upload runs through
					// PersonDetailUploadCallback.
					QiNiuUploadUtils.getInstance().uploadImage(photo_path, new PersonDetailUploadCallback(this));
				}

				break;

			case R.id.sex_item:
				String sex = data.getExtras().getString("sex");
				sexView.setText(sex);
				// Any text other than 男 is stored as 2.
				draft.gender = sex.equals("男") ? 1 : 2;
				break;

			case R.id.age_item:
				int selectAgePostion = data.getExtras().getInt("age");
				// The picker returns a position: the view shows the item's name while the draft
				// keeps its id.
				ConfigBean.ConfigBody.Config_list.Items ageItem = getItemsByType(2).get(selectAgePostion);
				ageView.setText(ageItem.name);
				draft.age = ageItem.id;
				break;

			default:

				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back returns to the sport chooser, taking this screen out of the application's
			// activity list before finishing it.
			case R.id.home_titltbar_leftbt:
				startActivity(new Intent(this, ChoseSportEventActivity.class));
				PieApplication.removeActivity(this);
				finish();
				break;

			case R.id.home_titltba_righttv:
				// Disabled first so repeated taps cannot start a second submit; each early exit
				// below re-enables it.
				v.setClickable(false);
				String nickname = nicknameEdit.getText().toString().trim();
				if (TextUtils.isEmpty(nickname)) {
					SingleToast.showToast("昵称为空");
					v.setClickable(true);
					break;
				}
				// The nickname must pass isAlnumCjkOfLength with bounds 1 and 6.
				if (!Validator.isAlnumCjkOfLength(nickname, 1, 6)) {
					SingleToast.showToast("昵称格式错误");
					v.setClickable(true);
					break;
				} else
					draft.nickname = nickname;

				String fieldStr = Validator.findNullField(draft);
				// A null result or "$change" counts as complete; any other result is treated as a
				// ProfileField name.
				if (fieldStr == null || fieldStr.equals("$change")) {
					submitProfile();
				} else {
					// This is the same view as v, re-enabled through the field.
					rightTitleView.setClickable(true);
					showCompleteHint(fieldStr);
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_detail);
		// Registered so PieApplication.finishAll in the submit callback also closes this screen.
		PieApplication.addActivity(this);
		avatarView = (ImageView) findViewById(R.id.show_head_pic_iv);
		nicknameEdit = (EditText) findViewById(R.id.show_nickname_edt);
		sexView = (TextView) findViewById(R.id.show_sex_tv);
		ageView = (TextView) findViewById(R.id.show_age_tv);
		initTitlebar();
		// Must run after the views are bound, because it writes into them.
		loadSavedData();
	}

	/**
	 * The constant names equal the ProfileDraft field names, since showCompleteHint converts the
	 * validator's string with valueOf.
	 */
	private enum ProfileField {
		nickname, gender, age, userType, sportList
	}

	/**
	 * Boxed types let null mean "not yet chosen".
	 */
	public class ProfileDraft {
		public String nickname;
		public Integer gender;
		public Integer age;
		public Integer userType;
		public ArrayList<Integer> sportList;
	}
}
