/*
 * Shows the user's profile passed in the launching intent, lets each field be changed through
 * separate picker screens, and posts the result to "/account/update" when the user saves. onCreate
 * binds the views and title bar, then initData fills them from the serialized config and user
 * beans and seeds the draft and sportIds. itemOnClick starts a picker per row, and
 * onActivityResult copies each picked value into both the view and the draft; age, constellation,
 * job and sport pickers return indexes into config lists of types 2, 3, 1 and 4. Saving validates
 * the nickname and draft, then submits at once if no avatar upload is pending, or only shows a
 * loading dialog if one is.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody.Config_list;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody.Config_list.Items;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.bean.UserRawBean;
import com.dalvatec.elantrapie.fragment.MineFragmentChildMine;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils;
import com.dalvatec.elantrapie.ui.takeheadphoto.TakePhoto2Activity;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.LoadingDialogManager;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.util.Validator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Editable personal profile screen.
 */
public class AlterPersonDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/** Profile fields that may be reported as incomplete. */
	private enum ProfileField {
		/**
		 * Constants are spelled like ProfileDraft's fields; showIncompleteTip maps a name back
		 * with valueOf, which throws IllegalArgumentException for any name not listed here.
		 */
		nickname, gender, age, areaCode, constellation, career, avatar, type;
	}

	/** Mutable profile state used to fill the update request. */
	public class ProfileDraft {
		public String nickname;
		/**
		 * Age, constellation and career hold ids taken from the config lists; gender is 1 for 男
		 * and 2 for 女, as set in initData and onActivityResult.
		 */
		public Integer gender, age, type, constellation, career;
		/**
		 * Set from the area_code of the loaded profile, or from the code the address picker
		 * returns under result codes 4 and 5.
		 */
		public String areaCode;
		/**
		 * onActivityResult never writes this; a new picture is only shown locally and handed to
		 * the upload utility with an AvatarUploadCallback.
		 */
		public String avatar;
	}

	/**
	 * Read from the launching intent in initData; getConfigItems must not be called before that.
	 */
	private ConfigBean mConfigBean;
	/**
	 * Created only when save is pressed while an upload is pending, so the request callbacks check
	 * it for null after a direct save.
	 */
	LoadingDialogManager loadingDialog;
	/**
	 * Seeded in initData, edited by onActivityResult and by the nickname on save, checked by
	 * Validator.findNullField and sent whole by submitProfile.
	 */
	ProfileDraft draft = new ProfileDraft();
	/**
	 * Returns the items of the first config list whose type matches, or null if none does; for
	 * example getConfigItems(2) gives the age list that the age picker indexes into.
	 */
	private List<Config_list.Items> getConfigItems(int type) {
		List<Config_list.Items> items = null;
		for(Config_list config_list : mConfigBean.body.config_list){
			if(config_list.type==type){
				items = config_list.items;
				break;
			}
		}
		return items;
	}
	/** Ids of the preferred sports. */
	private ArrayList<Integer> sportIds = new ArrayList<Integer>();
	/** False while an avatar upload is in progress. */
	boolean uploadDone = true;
	/** Whether the user has asked to save. */
	boolean isSaveRequested = false;

	private TextView titleText;
	private ImageButton homeTitltbarLeftbt;
	private ImageButton homeTitltbarRightbt;
	private TextView homeTitltbaRighttv;
	private ImageView show_head_pic_iv;
	private EditText show_nickname_edt;
	private TextView show_location_tv;
	private TextView show_sex_tv;
	private TextView show_age_tv;
	private TextView show_constellation_tv;
	private TextView show_job_tv;
	private TextView tv_perfer_sport;
	/**
	 * Profile as loaded; after initData only the draft and views change. onActivityResult's
	 * parameter named data hides this field.
	 */
	private UserInfo data;
	/**
	 * Must run before initData, which writes into these views.
	 */
	private void initViews() {
		show_head_pic_iv = (ImageView) findViewById(R.id.show_head_pic_iv);
		show_nickname_edt = (EditText) findViewById(R.id.show_nickname_edt);
		show_location_tv = (TextView) findViewById(R.id.show_location_tv);
		// Lets a long "province city" text scroll inside the field.
		show_location_tv.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		show_sex_tv = (TextView) findViewById(R.id.show_sex_tv);
		show_age_tv = (TextView) findViewById(R.id.show_age_tv);
		show_constellation_tv = (TextView) findViewById(R.id.show_constellation_tv);
		show_job_tv = (TextView) findViewById(R.id.show_job_tv);
		tv_perfer_sport = (TextView) findViewById(R.id.tv_perfer_sport);
	}

	/**
	 * Asks the user to complete the given profile field.
	 */
	private void showIncompleteTip(String fieldId) {
		String label = null; 
		// valueOf throws IllegalArgumentException for a name that is no constant; onClick only
		// calls this with a non-null result other than "$change".
		switch (ProfileField.valueOf(fieldId)) {
		case nickname:
			label = "昵称";
			break;
		case gender:
			label = "性别";
			break;
		case age:
			label = "年龄";
			break;
		case areaCode:
			label = "所在地区";
			break;
		case constellation:
			label = "星座";
			break;
		case career:
			label = "职业";
			break;
		case avatar:
			label = "个性头像";
			break;
		case type:
			label = "类型";
			break;
		default:
			break;
		}
		SingleToast.showToast("请完善 " + label);
	}

	/**
	 * Populates the views and snapshots the profile as the draft.
	 */
	private void initData() {

		// The extras must carry "mConfigBean" and "userbean" as serialized beans.
		Bundle bundle = getIntent().getExtras(); // ConfigBean
		mConfigBean = (ConfigBean) bundle.getSerializable("mConfigBean");
		UserRawBean mRawBean = (UserRawBean) bundle.getSerializable("userbean");
		data = mRawBean.body;
		// headPic
		ImageLoader.getInstance().displayImage(data.avatar, show_head_pic_iv,
				ImageLoaderOptions.circle_options);
		show_nickname_edt.setText(data.nickname);
		// Cursor goes to the end of the nickname but at most to position 6, the upper length bound
		// onClick enforces; an 8-character name puts it after the sixth character.
		if (data.nickname != null) {
			if (data.nickname.length() > 6) {
				show_nickname_edt.setSelection(6);
			} else {
				show_nickname_edt.setSelection(data.nickname.length());

			}
		}
		show_location_tv.setText(data.area_name);

		// Any gender other than 1 or 2 leaves the layout's own text.
		if (data.gender == 1) {
			show_sex_tv.setText("男");
		} else if (data.gender == 2) {
			show_sex_tv.setText("女");
		}

		show_age_tv.setText(data.age_name);
		show_constellation_tv.setText(data.constellation_name);
		show_job_tv.setText(data.career_name);

		// Names are joined with spaces and ids collected in the same order; sports with ids 3 and
		// 7 named A and B give "A B" and [3, 7] once the trailing space is removed.
		List<UserInfo.PreferSport> buf = data.sport_list;
		StringBuilder sb = new StringBuilder();
		ArrayList<Integer> buf_temp = new ArrayList<Integer>();
		for (UserInfo.PreferSport s : buf) {
			sb.append(s.name).append(" ");
			buf_temp.add(s.id);
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		tv_perfer_sport.setText(sb.toString());
		// draft
		draft.type = data.type;
		draft.nickname = data.nickname;
		draft.gender = data.gender;
		draft.age = data.age;
		draft.areaCode = data.area_code;
		draft.constellation = data.constellation;
		draft.career = data.career;
		draft.avatar = data.avatar;
		// Cleared rather than appended so the list only holds the loaded sports.
		sportIds.clear();
		sportIds.addAll(buf_temp);
	}

	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.home_titlebar_text);
		titleText.setText("我的资料");
		homeTitltbarLeftbt = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		homeTitltbarLeftbt.setVisibility(View.VISIBLE);
		homeTitltbarLeftbt.setOnClickListener(this);
		homeTitltbarRightbt = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		// Hides the image button and shows the "保存" text button instead; it and the back button
		// both route to onClick.
		homeTitltbarRightbt.setVisibility(View.GONE);
		homeTitltbaRighttv = (TextView) findViewById(R.id.home_titltba_righttv);
		homeTitltbaRighttv.setVisibility(View.VISIBLE);
		homeTitltbaRighttv.setText("保存");
		homeTitltbaRighttv.setOnClickListener(this);
	}

	/**
	 * Sends the full draft to the server.
	 */
	final void submitProfile() {
		// Every draft field is sent on each save, not only the ones that changed.
		List<BasicNameValuePair> value = new ArrayList<BasicNameValuePair>();

		// Ids are joined with commas and the last comma cut, so [3, 7] becomes "3,7"; an empty
		// list sends sport_list with a null value.
		if(sportIds.size()!=0){
			StringBuilder sb = new StringBuilder();
			for(Integer id:sportIds){
				sb.append(id+",");
			}
			String sportStr = sb.substring(0, sb.length()-1);
			value.add(new BasicNameValuePair("sport_list", sportStr));
		}else{
			value.add(new BasicNameValuePair("sport_list",null));
		}
		
		value.add(new BasicNameValuePair("nickname", draft.nickname));
		// Integer fields pass through + "" to become decimal text.
		value.add(new BasicNameValuePair("type", draft.type+""));
		value.add(new BasicNameValuePair("area_code", draft.areaCode+""));
		value.add(new BasicNameValuePair("gender", draft.gender + ""));
		value.add(new BasicNameValuePair("age", draft.age + ""));
		value.add(new BasicNameValuePair("constellation", draft.constellation
				+ ""));
		value.add(new BasicNameValuePair("career", draft.career + ""));
		value.add(new BasicNameValuePair("avatar", draft.avatar));
		ParamsBaseRequest paramsBaseRequest = new ParamsBaseRequest(
				"/account/update");
		paramsBaseRequest.executeWithParams(value, new EnigmaHttpCallback() {
			@Override
			public void onSuccess(String result) {
				// The reply is parsed as BaseInfo, and code 0 counts as success.
				BaseInfo bean = JsonUtils.fromJson(result, BaseInfo.class);
				if (bean.code == 0) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					SingleToast.showToast("修改信息成功");
					// Notifies receivers registered for MineFragmentChildMine.BroadcastFilter with
					// "what" set to 0, then closes the screen.
					sendBroadcast(new Intent(MineFragmentChildMine.BroadcastFilter)
							.putExtra("what", 0));
					finish();
				} else {
					// On a non-zero code the server's msg is shown and any loading dialog switches
					// to its error state; the screen stays open.
					SingleToast.showToast(bean.msg);
					if (loadingDialog != null) {
						loadingDialog.show(LoadingDialogManager.LoadingState.STATE_ERROR,
								AlterPersonDetailActivity.this, "上传失败");
					}
				}
			}

			@Override
			public void onFailure(String strMsg) {
				if (loadingDialog != null) {
					loadingDialog.show(LoadingDialogManager.LoadingState.STATE_ERROR,
							AlterPersonDetailActivity.this, "上传失败");
				}
				SingleToast.showToast("网络异常");
			}
		});

	}

	/**
	 * Each row's view id doubles as the request code for the picker it starts.
	 */
	public void itemOnClick(View view) {
		switch (view.getId()) {

		case R.id.head_pic_item:
			startActivityForResult(
					new Intent(this, TakePhoto2Activity.class).putExtra("type",
							"ClipActivity"), R.id.head_pic_item);
			// Slides the photo screen in with the up animation.
			overridePendingTransition(R.anim.up, 0);
			break;
		case R.id.perfer_sport_item:
			Intent in = new Intent(this, MineChoseSportEventActivity.class);
			Bundle b = new Bundle();
			// The sport picker gets the whole config bean; its result indexes the type 4 list.
			b.putSerializable("mConfigBean", mConfigBean);
			in.putExtras(b);
			startActivityForResult(in, R.id.perfer_sport_item);

			break;
		case R.id.location_item:
			startActivityForResult(new Intent(this, AddressActivity.class),
					R.id.location_item);
			break;
		case R.id.sex_item:
			startActivityForResult(new Intent(this, SexActivity.class),
					R.id.sex_item);
			break;
		case R.id.age_item:
			Intent i = new Intent(this, AgeActivity.class);
			// Age, constellation and job pickers each get their config list as "items" and return
			// an index into that same list.
			i.putExtra("items", (Serializable) getConfigItems(2));
			startActivityForResult(i, R.id.age_item);
			break;
		case R.id.constellation_item:
			Intent i1 = new Intent(this, ConstellationActivity.class);
			i1.putExtra("items", (Serializable) getConfigItems(3));
			startActivityForResult(i1, R.id.constellation_item);
			break;
		case R.id.job_item:
			Intent i2 = new Intent(this, JobActivity.class);
			i2.putExtra("items", (Serializable)getConfigItems(1));
			startActivityForResult(i2, R.id.job_item);
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches on resultCode, not requestCode; codes 4 and 5 both set the location, reading
	 * different extra keys.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker screens report which item they belong to through the result code.
		switch (resultCode) {
		case R.id.sex_item:
			String sex = data.getExtras().getString("sex");
			show_sex_tv.setText(sex);
			// Any text other than 男 is stored as gender 2.
			draft.gender = sex.equals("男") ? 1 : 2;
			break;
		case R.id.age_item:
			// The index selects from the type 2 list; index 0 shows the first item's name and
			// stores its id.
			int ageIndex = data.getExtras().getInt("age");
			Items age = getConfigItems(2).get(ageIndex);
			show_age_tv.setText(age.name);
			draft.age = age.id;
			break;
		case R.id.constellation_item:
			int constellationIndex = data.getExtras().getInt("constellation");
			Items constellation = getConfigItems(3).get(constellationIndex);
			show_constellation_tv.setText(constellation.name);
			draft.constellation = constellation.id;
			break;
		case R.id.job_item:
			int jobIndex = data.getExtras().getInt("job");
			Items jobItem = getConfigItems(1).get(jobIndex);
			show_job_tv.setText(jobItem.name);
			draft.career = jobItem.id;
			break;
		case 4:
			String provicneName = data.getStringExtra("provinceName");
			String cityName = data.getStringExtra("cityName");
			String cityCode = data.getStringExtra("cityCode");
			LogUtil.log(this, "provinceName:" + provicneName + "cityName:"
					+ cityName + "cityCode:" + cityCode);
			show_location_tv.setText(provicneName + " " + cityName);
			draft.areaCode = cityCode;
			break;
		case 5:
			String locationCode = data.getStringExtra("locationCode");
			String locationProVince = data.getStringExtra("province");
			String locationCity = data.getStringExtra("city");
			LogUtil.log(this, "provinceName:" + locationProVince
					+ "cityName:" + locationCity + "cityCode:"
					+ locationCode);
			show_location_tv.setText(locationProVince + " " + locationCity);
			draft.areaCode = locationCode;
			break;
		case R.id.head_pic_item:
			String imagePath = data.getExtras().getString("photoUri");

			// An empty or missing path is ignored; uploadDone is cleared before the upload starts,
			// so a save pressed meanwhile only shows a loading dialog.
			if (!TextUtils.isEmpty(imagePath)) {
				uploadDone = false;
				// Wraps the local path as a file URI so ImageLoader can show the picture before
				// the upload finishes.
				String photoUrl = ImageDownloader.Scheme.FILE.wrap(imagePath);
				ImageLoader.getInstance().displayImage(photoUrl,
						show_head_pic_iv, ImageLoaderOptions.circle_options);
				QiNiuUploadUtils.getInstance().uploadImage(imagePath,
						new AvatarUploadCallback(this));
			}
			break;
		case R.id.perfer_sport_item:
			// mSport_list holds indexes into the type 4 list, not ids; [0, 2] yields the names and
			// ids of the first and third items.
			ArrayList<Integer> activitys = data
					.getIntegerArrayListExtra("mSport_list");
			// Cleared first, so an empty selection leaves no sports and submitProfile sends
			// sport_list as null.
			sportIds.clear();
			LogUtil.log(this, "我喜欢的运动的个数:" + activitys.size());
			StringBuilder sb = new StringBuilder();
			List<Items> activityList = getConfigItems(4);
			if (activitys.size() != 0) {
				for (Integer i : activitys) {
					sb.append(activityList.get(i).name).append(" ");
					sportIds.add(activityList.get(i).id);
				}
				sb.deleteCharAt(sb.length() - 1);
			}
			tv_perfer_sport.setText(sb.toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home_titltbar_leftbt:
			finish();
			break;
		case R.id.home_titltba_righttv:
			// The trimmed nickname must be non-empty and pass isAlnumCjkOfLength with bounds 1 and
			// 6.
			String nickname = show_nickname_edt.getText().toString().trim();
			if(TextUtils.isEmpty(nickname)){
				SingleToast.showToast("请完善昵称 ");
				return;
			}
			if (!Validator.isAlnumCjkOfLength(nickname, 1, 6)) {
				SingleToast.showToast("昵称格式错误");
				return;
			}
			draft.nickname = nickname;

			// A null result or "$change" lets the save go on; any other value is shown as a
			// missing field through showIncompleteTip.
			String resultFields = Validator.findNullField(draft);
			if (resultFields != null&&!resultFields.equals("$change")) {
				showIncompleteTip(resultFields);
				return;
			}
			isSaveRequested = true;
			// Without a pending upload the request is sent now; otherwise onClick only shows the
			// loading dialog, with isSaveRequested recording the request.
			if (uploadDone) {
				submitProfile();
			} else {
				loadingDialog = new LoadingDialogManager();
				loadingDialog.show(LoadingDialogManager.LoadingState.STATE_LOADING, this, "正在上传…");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews and initTitleBar must find the views before initData fills them.
		setContentView(R.layout.activity_alter_person_detail);
		initViews();
		initTitleBar();
		initData();
	}
}
