/*
 * Collects a coach's basic profile on one screen and posts it to "/coach/update". onCreate sets up
 * the title bar and binds the views, then loadConfig parses the cached config JSON and seeds
 * sport, career and teaching type from the intent extras. Each profile row in itemOnClick starts a
 * child activity for a result. onActivityResult reads that child's extras, updates the visible
 * text and fills the shared personInfo. Tapping the title bar's right text checks the name and
 * asks Validator.findNullField for an unset PersonInfo field; it either toasts that field's label
 * or submits, and on success moves on to CoachCredentialsUploadActivity and finishes.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.CoachPirce;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.bean.Experience;
import com.dalvatec.elantrapie.bean.RecommendableUsersInfo;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils;
import com.dalvatec.elantrapie.ui.takeheadphoto.TakePhoto2Activity;
import com.dalvatec.elantrapie.util.CustomToast;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.util.Validator;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CoachInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Parsed from the cached "ConfigBean" preference; it stays null when nothing is cached, and
	 * getConfigItems reads it without a check.
	 */
	private ConfigBean configBean;
	private TextView titleText;// 标题栏文字
	private ImageButton leftButton;// 左上角按钮
	private ImageButton rightButton;// 右上角按钮
	private TextView rightText;// 右上角文字

	TextView headImgText;
	private ImageView headPicView;// 头像
	private EditText nicknameEdit;
	private TextView locationText;
	private TextView sexText;
	private TextView addressText;// 培训地点
	private TextView stadiumsText;// 驻场场馆
	private TextView ageText;
	private TextView introduceText;// 个人简介
	private TextView experienceText;// 执教经历
	private TextView priceText;// 培训价格

	/**
	 * Last list returned by CoachExperienceActivity; it is handed back when that row is reopened.
	 * onActivityResult strips the date characters from its entries in place, so the child gets
	 * back the stripped dates.
	 */
	private List<Experience> experienceList;

	/**
	 * Form state for the whole screen: each onActivityResult branch writes one field, onClick
	 * validates it and submitInfo reads every field into the request.
	 */
	PersonInfo personInfo = new PersonInfo();

	/**
	 * Linear search of config_list for the first group whose type matches, returning its items, or
	 * null when no group has that type. This screen uses type 6 for sports and type 2 for age
	 * options.
	 */
	private List<ConfigBean.ConfigBody.Config_list.Items> getConfigItems(int type) {
		for (ConfigBean.ConfigBody.Config_list item : configBean.body.config_list) {
			if (item.type == type) {
				return item.items;
			}
		}
		return null;
	}

	private void bindViews() {
		headPicView = (ImageView) findViewById(R.id.coach_head_pic_iv);
		nicknameEdit = (EditText) findViewById(R.id.coach_nickname_edt);
		locationText = (TextView) findViewById(R.id.coach_location_tv);
		sexText = (TextView) findViewById(R.id.coach_sex_tv);
		ageText = (TextView) findViewById(R.id.coach_age_tv);
		introduceText = (TextView) findViewById(R.id.coach_introduce_tv);
		experienceText = (TextView) findViewById(R.id.coach_experience_tv);
		priceText = (TextView) findViewById(R.id.coach_price_tv);
		addressText = (TextView) findViewById(R.id.coach_address_tv);
		stadiumsText = (TextView) findViewById(R.id.coach_stadiums_tv);
		headImgText = (TextView) findViewById(R.id.coach_info_head_img_tv);
	}

	/**
	 * The field names matter beyond this class: findNullField reports a field by name and
	 * showInputError turns that name into an InfoField with valueOf, so a field renamed here needs
	 * a matching enum constant.
	 */
	public class PersonInfo {
		// 头像 地址
		public String avatar;
		// 真实姓名
		public String nickname;
		// 用户类型
		public Integer userType;
		// 所在地区
		public String location;
		// 性别
		public Integer sex;
		// 年龄
		public Integer age;
		// 执教项目
		public Integer sport;
		// 个人简介
		public String introduce;
		// 执教经历
		public List<Experience> experiences;
		// 培训价格
		public CoachPirce coachPrice;
		// 培训地点
		public Integer address;
		// 驻场场馆
		public String stadiums;
		// 教学类型
		public Integer teachingType;

		@Override
		public String toString() {
			return "PersonInfo [avatar=" + avatar + ", nickname=" + nickname
					+ ", userTypeId=" + userType + ", locationId=" + location
					+ ", sexId=" + sex + ", ageId=" + age + ", mSport="
					+ sport + ", introduce=" + introduce + ", experienceList="
					+ experiences + ", coachPirce=" + coachPrice + ", address="
					+ address + ", stadiums=" + stadiums + ", teaching_type="
					+ teachingType + "]";
		}

	}

	/** 未填写字段的名称 */
	private enum InfoField {
		/**
		 * The names are PersonInfo's field names, which Validator.findNullField reports.
		 */
		avatar, nickname, userType, location, sex, age, sport, introduce, experiences, coachPrice, address, stadiums, teachingType
	}

	/**
	 * valueOf throws IllegalArgumentException for a name that has no constant. Example:
	 * findNullField returns "age", the switch picks "年龄", and the toast reads "请填写年龄".
	 */
	private void showInputError(String field) {
		InfoField ifield = InfoField.valueOf(field);
		String toastMessage = null;
		switch (ifield) {
			case avatar:
				toastMessage = "个性头像";
				break;
			case nickname:
				toastMessage = "真实姓名";
				break;
			case userType:
				toastMessage = "用户类型";
				break;
			case location:
				toastMessage = "所在地区";
				break;
			case sex:
				toastMessage = "性别";
				break;
			case age:
				toastMessage = "年龄";
				break;
			case sport:
				toastMessage = "执教项目";
				break;
			case introduce:
				toastMessage = "个人简介";
				break;
			case experiences:
				toastMessage = "执教经历";
				break;
			case coachPrice:
				toastMessage = "培训价格";
				break;
			case address:
				toastMessage = "培训地点";
				break;
			case stadiums:
				toastMessage = "驻场场馆";
				break;
			case teachingType:
				toastMessage = "专职 兼职";
				break;
		}
		CustomToast.showToast("请填写" + toastMessage, false);
	}

	// 加载本地缓存数据
	private void loadConfig() {
		// An empty default marks "nothing cached", which leaves configBean unparsed.
		String cache = PreferenceUtils.readString("ConfigBean", "");
		if (!"".equals(cache)) {
			configBean = JsonUtils.fromJson(cache, ConfigBean.class);
		}
		// The caller must pass these extras. The first element of "mSport_list" is an index into
		// the type-6 items, and the item's id is stored, so [2] stores the third sport item's id.
		// Bundle.getInt yields 0 for a missing career or teaching_type.
		Bundle bundle= getIntent().getExtras();
		ArrayList<Integer> sports=bundle.getIntegerArrayList("mSport_list");
		personInfo.sport = getConfigItems(6).get(sports.get(0)).id;
		personInfo.userType=bundle.getInt("career");//所属行业
		personInfo.teachingType=bundle.getInt("teaching_type");//教学类型
	}

	/**
	 * Both visible controls route to onClick: the left button closes the screen and the right text
	 * submits the form.
	 */
	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.home_titlebar_text);
		titleText.setText("基本资料");

		leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);

		rightText = (TextView) findViewById(R.id.home_titltba_righttv);
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);
	}

	/**
	 * Flattens personInfo into form parameters. Integer fields are concatenated with "" to become
	 * strings, and price reads both fields of coachPrice.
	 */
	private void submitInfo() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("avatar", personInfo.avatar));// 头像
		params.add(new BasicNameValuePair("real_name", personInfo.nickname));// 真实姓名
		params.add(new BasicNameValuePair("career", "" + personInfo.userType));
		params.add(new BasicNameValuePair("area_code", personInfo.location));
		params.add(new BasicNameValuePair("gender", "" + personInfo.sex));
		params.add(new BasicNameValuePair("age", "" + personInfo.age));
		params.add(new BasicNameValuePair("teaching_type","" + personInfo.teachingType));
		params.add(new BasicNameValuePair("teaching_sport", "" + personInfo.sport));
		params.add(new BasicNameValuePair("introduce", personInfo.introduce));
		params.add(new BasicNameValuePair("price_private",
				personInfo.coachPrice.price_private));
		params.add(new BasicNameValuePair("price_group",
				personInfo.coachPrice.price_group));
		params.add(new BasicNameValuePair("address", personInfo.address + ""));
		params.add(new BasicNameValuePair("stadiums", personInfo.stadiums));
		if (personInfo.experiences.size() != 0) {
			// Each experience becomes three indexed keys. Two entries give experience[0][place],
			// experience[0][start], experience[0][end], then the same three keys for index 1. The
			// dates were already stripped of 年/月/日 in onActivityResult.
			for (int i = 0; i < personInfo.experiences.size(); i++) {
				params.add(new BasicNameValuePair("experience[" + i + "][place]",
						personInfo.experiences.get(i).place));
				params.add(new BasicNameValuePair("experience[" + i + "][start]",
						personInfo.experiences.get(i).start_time));
				params.add(new BasicNameValuePair("experience[" + i + "][end]",
						personInfo.experiences.get(i).end_time));
			}
		}

		new ParamsBaseRequest("/coach/update", HttpRequest.HttpMethod.POST)
				.executeWithParams(params, new EnigmaHttpCallback() {

					@Override
					public void onFailure(String error) {
						SingleToast.showToast("网络异常");
					}

					@Override
					public void onSuccess(String result) {
						// Only code and msg of the parsed response are used; code 0 means the
						// update was accepted, and any other code shows the server's msg.
						RecommendableUsersInfo response = JsonUtils.fromJson(
								result, RecommendableUsersInfo.class);
						if (response.code == 0) {
							Intent it = new Intent(CoachInfoActivity.this,
									CoachCredentialsUploadActivity.class);
							// The next screen starts and this one finishes, so going back does not
							// return to this form.
							startActivity(it);
							CustomToast.showToast("提交成功", true);
							CoachInfoActivity.this.finish();
						} else {
							SingleToast.showToast(response.msg);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_titltbar_leftbt:
				// Drops this activity from PieApplication's activity list before finishing.
				PieApplication.removeActivity(this);
				CoachInfoActivity.this.finish();
				break;
			case R.id.home_titltba_righttv:
				// An empty name leaves personInfo.nickname as it was, so findNullField can still
				// report it. A non-empty name must pass isLettersOfLength with bounds 1 and 6, or
				// a toast shows and nothing is submitted.
				String nickname = nicknameEdit.getText().toString().trim();
				if (TextUtils.isEmpty(nickname) || "".equals(nickname)) {
				} else {
					if (!Validator.isLettersOfLength(nickname, 1, 6)) {
						CustomToast.showToast("姓名输入错误", false);
						return;
					}
					personInfo.nickname = nickname;
				}
				// Gives the name of an unset PersonInfo field, or null when none is found, and
				// only then is the form submitted.
				String field = Validator.findNullField(personInfo);
				if (field == null) {
					submitInfo();
				} else {
					showInputError(field);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById; loadConfig runs last because it only
		// fills personInfo.
		setContentView(R.layout.activity_coach_info);
		initTitleBar();
		bindViews();
		loadConfig();
	}

	/**
	 * 点击事件监听接口
	 *
	 * @param view
	 *            点击的view
	 */
	public void itemOnClick(View view) {
		// Each row starts its editor for a result. The request codes are mostly view ids, but
		// onActivityResult dispatches on the result code each child passes to setResult.
		switch (view.getId()) {
			case R.id.coach_head_pic_item:// 头像
				Intent intent = new Intent(this, TakePhoto2Activity.class)
						.putExtra("type", "ClipActivity");
				// The request code is R.id.head_pic_item, not the coach row's id; the photo branch
				// below matches that same id.
				startActivityForResult(intent, R.id.head_pic_item);
				overridePendingTransition(R.anim.up, 0);
				break;
			case R.id.coach_location_item:// 地区
				startActivityForResult(new Intent(this, AddressActivity.class),
						R.id.location_item);
				break;
			case R.id.coach_sex_item:// 性别
				startActivityForResult(new Intent(this, SexActivity.class),
						R.id.sex_item);
				// 1:男
				// 2:女
				break;
			case R.id.coach_age_item:// 年龄
				Intent i = new Intent(this, AgeActivity.class);
				// Sends the type-2 age options; the child returns an index into this same list.
				i.putExtra("items", (Serializable) getConfigItems(2));
				startActivityForResult(i, R.id.age_item);
				break;
			case R.id.coach_introduce_item:// 个人简介
				Intent it = new Intent(this, CoachIntroduceActivity.class);
				it.putExtra("introduce", personInfo.introduce);
				startActivityForResult(it, R.id.coach_introduce_item);
				break;
			case R.id.coach_experience_item:// 执教经历
				Intent intent4 = new Intent(this, CoachExperienceActivity.class);
				// This is null on the first open, before any experience result has arrived.
				intent4.putExtra("experienceList", (Serializable) experienceList);
				startActivityForResult(intent4, R.id.coach_experience_item);
				break;
			case R.id.coach_price_item:// 培训价格
				Intent intent5 = new Intent(this, CoachAddPriceActivity.class);
				intent5.putExtra("coachPirce", personInfo.coachPrice);
				startActivityForResult(intent5, R.id.coach_price_item);
				break;
			case R.id.coach_address_item:// 培训地点
				startActivityForResult(new Intent(this,
						CoachaddresssActivity.class), R.id.coach_address_item);
				break;
			case R.id.coach_stadiums_item:
				Intent intent7 = new Intent(this, CoachStadiumsActivity.class);
				intent7.putExtra("stadiums", personInfo.stadiums);
				startActivityForResult(intent7, R.id.coach_stadiums_item);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode. A child finishing with RESULT_CANCELED (0) falls to default and
		// changes nothing. Codes 4 and 5 both carry a location, but under different extra keys.
		switch (resultCode) {
			case 4:
				String provinceName = data.getStringExtra("provinceName");
				String cityName = data.getStringExtra("cityName");
				String cityCode = data.getStringExtra("cityCode");
				LogUtil.log(this, "provinceName:" + provinceName + "cityName:"
						+ cityName + "cityCode:" + cityCode);
				locationText.setText(provinceName + " " + cityName);
				personInfo.location = cityCode;
				break;
			case 5:
				String cityCode1 = data.getStringExtra("locationCode");
				String provinceName1 = data.getStringExtra("province");
				String cityName1 = data.getStringExtra("city");
				LogUtil.log(this, "provinceName:" + provinceName1 + "cityName:"
						+ cityName1 + "cityCode:" + cityCode1);
				locationText.setText(provinceName1 + " " + cityName1);
				personInfo.location = cityCode1;
				break;
			case R.id.head_pic_item:// 头像接口
				String photoUri = data.getExtras().getString("photoUri");
				if (!TextUtils.isEmpty(photoUri)) {
					String uri = ImageDownloader.Scheme.FILE.wrap(photoUri);
					ImageLoader.getInstance().displayImage(uri, headPicView,
							ImageLoaderOptions.options);
					QiNiuUploadUtils.getInstance().uploadImage(photoUri,
							new PhotoUploadCallback(this));
				}
				break;
			case R.id.sex_item:// 性别接口
				String getSex = data.getExtras().getString("sex");
				sexText.setText(getSex);
				int sex;
				// Follows the 1:男 / 2:女 coding: any text other than "男" is stored as 2.
				if (getSex.equals("男")) {
					sex = 1;
				} else {
					sex = 2;
				}
				personInfo.sex = sex;
				break;
			case R.id.age_item:// 年龄接口
				// The child returns a position, not an id. Position 0 shows the first age item's
				// name and stores that item's id.
				int age = data.getExtras().getInt("age");
				ConfigBean.ConfigBody.Config_list.Items ages = getConfigItems(2)
						.get(age);
				ageText.setText(ages.name);
				personInfo.age = ages.id;
				break;
			case R.id.coach_introduce_item:// 个人简介接口
				// The trimmed text is both shown and stored.
				String introduce = data.getStringExtra("introduce").trim();
				if (introduce != null) {
					introduceText.setVisibility(View.VISIBLE);
					introduceText.setText(introduce);
					personInfo.introduce = introduce;
				} else {
					introduceText.setVisibility(View.GONE);
				}
				break;
			case R.id.coach_price_item:// 培训价格接口
				String className = data.getExtras().getString("class_name");
				String classInfo = data.getExtras().getString("class_info");
				String coachPrivate = data.getExtras().getString("coach_private");
				String coachGroup = data.getExtras().getString("coach_group");
				// All four extras must be present. Otherwise the price text is hidden and the
				// previous coachPrice is kept.
				if (className == null || classInfo == null
						|| coachPrivate == null || coachGroup == null) {
					priceText.setVisibility(View.GONE);
				} else {
					priceText.setVisibility(View.VISIBLE);
					priceText
							.setText(Html
									.fromHtml("<B>私人教授 " + coachPrivate
											+ "</B> 元  / 小时<br>"
											+ "<B>团体教授 " + coachGroup
											+ "</B> 元 / 小时"));
					personInfo.coachPrice = new CoachPirce(className, coachPrivate,
							coachGroup, classInfo);
				}
				break;
			case R.id.coach_address_item:
				// Values 1 to 3 each get a label and are stored. Any other value, including 0 from
				// a missing extra, hides the text and leaves personInfo.address as it was.
				int type = data.getExtras().getInt("address");
				if (type == 1) {
					addressText.setVisibility(View.VISIBLE);
					addressText.setText("固定场地(学院承担场地费)");
					personInfo.address = 1;
				} else if (type == 2) {
					addressText.setVisibility(View.VISIBLE);
					addressText.setText("教练驻场场馆(学院免除场地费)");
					personInfo.address = 2;
				} else if (type == 3) {
					addressText.setVisibility(View.VISIBLE);
					addressText.setText("教练驻场场馆(学院承担场地费)");
					personInfo.address = 3;
				} else {
					addressText.setVisibility(View.GONE);
				}
				break;
			case R.id.coach_stadiums_item:
				String stadiums = data.getExtras().getString("stadiums");
				// A null result clears and hides the text but keeps the stored stadiums value.
				if (stadiums != null) {
					stadiumsText.setVisibility(View.VISIBLE);
					stadiumsText.setText(stadiums);
					personInfo.stadiums = stadiums;
				} else {
					stadiumsText.setText("");
					stadiumsText.setVisibility(View.GONE);
				}
				break;
			// CoachExperienceActivity's result arrives under this title-bar id as its result code.
			// An empty list hides the text but leaves personInfo.experiences unchanged.
			case R.id.home_titltba_righttv:
				experienceList = (List<Experience>) data.getExtras()
						.getSerializable("experienceList");
				if (experienceList != null) {
					if (experienceList.size() == 0) {
						experienceText.setText("");
						experienceText.setVisibility(View.GONE);
					} else {
						experienceText.setVisibility(View.VISIBLE);
						StringBuilder builder = new StringBuilder();
						personInfo.experiences = new ArrayList<Experience>();
						for (int i = 0; i < experienceList.size(); i++) {
							// Builds "<B>start - end</B><br>place<br>" per entry from the dates as
							// shown, then strips 年, 月 and 日 from them. "2015年03月" becomes "201503"
							// before the entry is added to personInfo.experiences.
							builder.append("<B>"
									+ experienceList.get(i).start_time + " - "
									+ experienceList.get(i).end_time + "</B><br>"
									+ experienceList.get(i).place + "<br>");
							experienceList.get(i).end_time = experienceList.get(
									i).end_time.replace("年", "").replace("月", "")
									.replace("日", "");
							experienceList.get(i).start_time = experienceList
									.get(i).start_time.replace("年", "")
									.replace("月", "").replace("日", "");
							personInfo.experiences.add(experienceList.get(i));
						}
						// 去掉末尾的 "<br>"
						builder.replace(builder.length() - 4, builder.length(),
								"");
						experienceText.setText(Html.fromHtml(builder.toString()));
					}
				}
				break;
			default:
				break;
		}
	}
}
