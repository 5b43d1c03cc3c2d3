/*
 * Lets a coach edit their profile. loadCoachInfo reads the config from preferences and the profile
 * from the Intent, then fills both the views and a separate PersonInfo object. Each row opens a
 * picker or photo screen, and onActivityResult copies what comes back into the views and into
 * PersonInfo. Photos are shown from the local file at once and handed to QiNiuUploadUtils, and the
 * matching URL field is cleared meanwhile. Saving checks the name, then the four image URLs, then
 * the first missing PersonInfo field, and posts to /coach/update only when all pass.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.CoachInfoBean;
import com.dalvatec.elantrapie.bean.CoachPirce;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody.Config_list;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody.Config_list.Items;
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
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 编辑教练资料
 */
public class CoachInfoEditActivity extends BaseActivity implements OnClickListener {
    private TextView titleTv;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView saveTv;

    /**
     * Stays null when no "ConfigBean" preference string is stored. findItemsByType reads it
     * without a check, so only fillCoachInfo guards against null before using it.
     */
    private ConfigBean configBean; // 配置信息

    /**
     * Remote URLs of the four images sent on save. Each is null while no image is known for its
     * slot or while a newly picked photo replaces it, and save reports that as missing or still
     * uploading.
     */
    String avatarUrl;
    String idFrontUrl;
    String idBackUrl;
    String certificateUrl;
    /**
     * Profile received through the Intent. Save compares its image URLs with the fields above to
     * tell a never-uploaded image from a pending upload.
     */
    private CoachInfoBean.Body coachInfoBody;// 教练信息

    /**
     * City code from a location result. It is posted as area_code only once set, so an unchanged
     * location is not sent.
     */
    private String areaCode;
    /**
     * Last experience list received; submission reads personInfo.experienceList instead of this
     * field.
     */
    private List<Experience> experiences;

    // 对应控件
    private ImageView headPicIv;
    private EditText nicknameEdt;
    private TextView locationTv;            // 城市
    private TextView sexTv;
    private TextView ageTv;
    private TextView introduceTv;
    private TextView experienceTv;
    private TextView priceTv;
    private TextView addressTv;
    private TextView stadiumsTv;
    TextView headImgTv;
    private TextView typeTv;
    private ImageView idCardFrontIv;
    private TextView idCardFrontTv;
    private ImageView idCardBackIv;
    private TextView idCardBackTv;
    private ImageView certificationIv;
    private TextView certificationTv;

    /**
     * Values to submit, kept apart from what the views show. It is created in the constructor so
     * it exists before onCreate fills it.
     */
    private PersonInfo personInfo;

    /**
     * Image slot the next photo result belongs to. It is needed because all four photo launches
     * share the request code R.id.head_pic_item, so handlePhotoResult switches on this instead.
     */
    private int pendingPhotoViewId;

    /**
     * Constants spelled exactly like the PersonInfo fields, so showFillHint can turn a field name
     * into a constant with valueOf; a name not listed here makes valueOf throw
     * IllegalArgumentException.
     */
    private enum EditItem {
        nickname, userTypeId, sexId, ageId, introduce, experienceList, coachPirce, address, stadiums
    }

    public CoachInfoEditActivity() {
        personInfo = new PersonInfo();
    }

    /**
     * Walks the config entries and returns the item list of the first one whose type matches, or
     * null when none matches; type 2 holds the age choices. configBean must already be non-null.
     */
    private List<Items> findItemsByType(int type) {
        List<Items> itemsList = null;

        List<Config_list> configs = configBean.body.config_list;
        for (Config_list onePair : configs) {
            if (onePair.type == type) {
                itemsList = onePair.items;
                break;
            }
        }
        return itemsList;
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        headPicIv = (ImageView) findViewById(R.id.edit_coach_head_pic_iv);
        nicknameEdt = (EditText) findViewById(R.id.edit_coach_nickname_edt);
        locationTv = (TextView) findViewById(R.id.edit_coach_location_tv);
        sexTv = (TextView) findViewById(R.id.edit_coach_sex_tv);
        ageTv = (TextView) findViewById(R.id.edit_coach_age_tv);
        introduceTv = (TextView) findViewById(R.id.edit_coach_introduce_tv);
        experienceTv = (TextView) findViewById(R.id.edit_coach_experience_tv);
        priceTv = (TextView) findViewById(R.id.edit_coach_price_tv);
        addressTv = (TextView) findViewById(R.id.edit_coach_address_tv);
        stadiumsTv = (TextView) findViewById(R.id.edit_coach_stadiums_tv);
        headImgTv = (TextView) findViewById(R.id.edit_coach_info_head_img_tv);

        typeTv = (TextView) findViewById(R.id.edit_coach_type_tv);
        idCardFrontIv = (ImageView) findViewById(R.id.edit_coach_idcard_front_iv);
        // Only the front ID-card image gets CENTER_CROP here; the other image views keep their
        // layout scale type.
        idCardFrontIv.setScaleType(ScaleType.CENTER_CROP);
        idCardFrontTv = (TextView) findViewById(R.id.edit_coach_idcard_front_tv);
        idCardBackIv = (ImageView) findViewById(R.id.edit_coach_idcard_back_iv);
        idCardBackTv = (TextView) findViewById(R.id.edit_coach_idcard_back_tv);
        certificationIv = (ImageView) findViewById(R.id.edit_coach_certification_iv);
        certificationTv = (TextView) findViewById(R.id.edit_coach_certification_tv);
    }

    /**
     * 对拍照的不同行为进行不同处理
     */
    private void handlePhotoResult(Intent intent) {
        Bundle bundle = intent.getExtras();
        String photoUri = bundle.getString("photoUri");
        // Branches on the slot stored before the launch, not on the intent. An empty photoUri
        // changes nothing, so the slot keeps its earlier image and URL.
        switch (pendingPhotoViewId) {
            case R.id.edit_coach_head_pic_item: // 头像
                if (!TextUtils.isEmpty(photoUri)) {
                    // Clearing the URL makes save answer "头像上传中" while the profile still has an
                    // avatar, until avatarUrl is non-null again.
                    avatarUrl = null;
                    String toUri = Scheme.FILE.wrap(photoUri);
                    ImageLoader.getInstance().displayImage(toUri, headPicIv, ImageLoaderOptions.options);
                    QiNiuUploadUtils.getInstance().uploadImage(photoUri, new CertificateUploadCallback(this));
                }
                break;

            // This slot is keyed by the image view id, matching what itemOnClick stores for the
            // front-card row; the other slots use the row ids.
            case R.id.edit_coach_idcard_front_iv: // 身份证正面
                if (!TextUtils.isEmpty(photoUri)) {
                    // Hides the placeholder text once a picture covers the slot.
                    idCardFrontTv.setVisibility(View.GONE);
                    idFrontUrl = null;
                    String toUri = Scheme.FILE.wrap(photoUri);
                    ImageLoader.getInstance().displayImage(toUri, idCardFrontIv, ImageLoaderOptions.options);
                    QiNiuUploadUtils.getInstance().uploadImage(photoUri, new IdFrontUploadCallback(this));
                }
                break;

            case R.id.edit_coach_idcard_back: // 身份证反面
                if (!TextUtils.isEmpty(photoUri)) {
                    idCardBackTv.setVisibility(View.GONE);
                    idBackUrl = null;
                    String toUri = Scheme.FILE.wrap(photoUri);
                    ImageLoader.getInstance().displayImage(toUri, idCardBackIv, ImageLoaderOptions.options);
                    QiNiuUploadUtils.getInstance().uploadImage(photoUri, new IdBackUploadCallback(this));
                }
                break;

            case R.id.edit_coach_certification: // 教练证
                if (!TextUtils.isEmpty(photoUri)) {
                    certificationTv.setVisibility(View.GONE);
                    certificateUrl = null;
                    String toUri = Scheme.FILE.wrap(photoUri);
                    ImageLoader.getInstance().displayImage(toUri, certificationIv, ImageLoaderOptions.options);
                    QiNiuUploadUtils.getInstance().uploadImage(photoUri, new CertificationUploadCallback(this));
                }
                break;
        }
    }

    /**
     * 填充已经获取到的教练信息
     * @param coachInfo 教练信息
     */
    private void fillCoachInfo(CoachInfoBean.Body coachInfo) {
        // 头像
        if (coachInfo.avatar != null) {
            // The hint over the head picture is hidden only when the profile has an avatar.
            headImgTv.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(coachInfo.avatar, headPicIv, ImageLoaderOptions.options);
            avatarUrl = coachInfo.avatar;
        }
        if (coachInfo.real_name != null) {
            nicknameEdt.setText(coachInfo.real_name);
            personInfo.nickname = coachInfo.real_name;
        }
        if (coachInfo.area != null) {
            locationTv.setText(coachInfo.area);
        }
        // Gender 1 shows 男 and any other value 女, while sexId copies the raw number; for example 0
        // displays 女 but is sent as 0.
        sexTv.setText(coachInfo.gender == 1 ? "男" : "女");
        personInfo.sexId = coachInfo.gender;

        // The age text is shown as received. ageId is looked up by matching that text against the
        // names of the type-2 config items, and it stays unset when the config is missing or
        // nothing matches.
        if (coachInfo.age != null && !"".equals(coachInfo.age)) {
            ageTv.setText(coachInfo.age);
            List<Items> ageItems = configBean == null ? null : findItemsByType(2);
            for (Items item : ageItems == null ? new ArrayList<Items>() : ageItems) {
                if (item.name.equals(coachInfo.age)) {
                    personInfo.ageId = item.id;
                    break;
                }
            }
        }
        if (coachInfo.introduce != null) {
            introduceTv.setText(coachInfo.introduce.trim());
            introduceTv.setVisibility(View.VISIBLE);
            personInfo.introduce = coachInfo.introduce;
        }
        if (coachInfo.experience != null && coachInfo.experience.size() > 0) {
            experienceTv.setVisibility(View.VISIBLE);
            // This is the same list object as coachInfo.experience, so stripping the dates below
            // also rewrites the entries of coachInfoBody.
            personInfo.experienceList = coachInfo.experience;
            // 插入数据
            StringBuilder experienceBuilder = new StringBuilder();

            // 遍历执教经历
            for (int i = 0; i < coachInfo.experience.size(); i++) {
                // Each entry adds "<B>start - end</B><br>place<br>". It is appended before the
                // dates are stripped, so the display keeps 年/月/日.
                experienceBuilder.append("<B>" + coachInfo.experience.get(i).start_time + " - "
                        + coachInfo.experience.get(i).end_time + "</B><br>"
                        + coachInfo.experience.get(i).place + "<br>");
                // Deletes every 年, 月 and 日, so for example "2015年3月" becomes "20153"; this
                // stripped form is what submitCoachInfo sends.
                personInfo.experienceList.get(i).end_time = personInfo.experienceList.get(i).end_time
                        .replace("年", "").replace("月", "").replace("日", "");
                personInfo.experienceList.get(i).start_time = personInfo.experienceList.get(i).start_time
                        .replace("年", "").replace("月", "").replace("日", "");
            }
            // Drops the last four characters, the trailing "<br>", so no empty line follows the
            // last place; the size check above ensures there is at least one entry.
            experienceBuilder.replace(experienceBuilder.length() - 4, experienceBuilder.length(), "");
            experienceTv.setText(Html.fromHtml(experienceBuilder.toString()));
            experiences = coachInfo.experience;
        } else {
            experienceTv.setText("");
            experienceTv.setVisibility(View.GONE);
        }

        // 培训价格
        String price_private = null;
        String price_group = null;
        // Only the first price entry is used; appending "" turns each price into a string, e.g.
        // 200 becomes "200".
        if (coachInfo.price_list != null && coachInfo.price_list.size() > 0) {
            // 设置值
            price_private = coachInfo.price_list.get(0).price_private + "";
            price_group = coachInfo.price_list.get(0).price_group + "";
        }
        if (price_private != null && price_group != null) {
            priceTv.setVisibility(View.VISIBLE);
            String htmlString = "<B>私人教授 " + price_private + "</B> 元  / 小时" + "<br>"
                    + "<B>团体教授 " + price_group + "</B> 元 / 小时";
            priceTv.setText(Html.fromHtml(htmlString));
            // The first and last constructor arguments are left empty here; the price result fills
            // those positions with class_name and class_info.
            personInfo.coachPirce = new CoachPirce("", price_private, price_group, "");
        } else {
            priceTv.setVisibility(View.GONE);
        }
        // 培训地点
        int address = coachInfo.address;
        if (address == 1) {
            addressTv.setVisibility(View.VISIBLE);
            addressTv.setText("固定场地(学院承担场地费)");
            personInfo.address = address;
        } else if (address == 2) {
            addressTv.setVisibility(View.VISIBLE);
            addressTv.setText("教练驻场场馆(学院免除场地费)");
            personInfo.address = address;
        } else if (address == 3) {
            addressTv.setVisibility(View.VISIBLE);
            addressTv.setText("教练驻场场馆(学院承担场地费)");
            personInfo.address = address;
        } else {
            addressTv.setVisibility(View.GONE);
        }
        String stadiums = coachInfo.stadiums;
        if (stadiums != null) {
            stadiumsTv.setVisibility(View.VISIBLE);
            stadiumsTv.setText(stadiums);
            personInfo.stadiums = stadiums;
        } else {
            stadiumsTv.setText("");
            stadiumsTv.setVisibility(View.GONE);
        }

        // 用户类型
        int career = coachInfo.career;
        // Career 2 and 3 are kept as they are; every other value is shown as referee and stored as
        // 4, so career 0 is saved as 4.
        if (career == 2) {
            typeTv.setText("我是教练");
            personInfo.userTypeId = 2;
        } else if (career == 3) {
            typeTv.setText("我是陪练");
            personInfo.userTypeId = 3;
        } else {
            typeTv.setText("我是裁判");
            personInfo.userTypeId = 4;
        }

        // Keeping the server URLs lets save pass the image checks without uploading these pictures
        // again.
        if (coachInfo.id_front_url != null) {
            ImageLoader.getInstance().displayImage(coachInfo.id_front_url, idCardFrontIv, ImageLoaderOptions.options);
            idCardFrontTv.setVisibility(View.GONE);
            idFrontUrl = coachInfo.id_front_url;
        }
        if (coachInfo.id_back_url != null) {
            ImageLoader.getInstance().displayImage(coachInfo.id_back_url, idCardBackIv, ImageLoaderOptions.options);
            idCardBackTv.setVisibility(View.GONE);
            idBackUrl = coachInfo.id_back_url;
        }
        if (coachInfo.certificate_url != null) {
            ImageLoader.getInstance().displayImage(coachInfo.certificate_url, certificationIv, ImageLoaderOptions.options);
            certificationTv.setVisibility(View.GONE);
            certificateUrl = coachInfo.certificate_url;
        }

    }

    /**
     * 输入不合法时单个提示
     * @param name key
     */
    private void showFillHint(String name) {
        // Builds "请填写" plus the label of the field, e.g. "ageId" gives "请填写年龄", and shows it as a
        // toast.
        String hintString = null;
        switch (EditItem.valueOf(name)) {
            case nickname:
                hintString = "真实姓名";
                break;
            case userTypeId:
                hintString = "用户类型";
                break;
            case sexId:
                hintString = "性别";
                break;
            case ageId:
                hintString = "年龄";
                break;
            case introduce:
                hintString = "个人简介";
                break;
            case experienceList:
                hintString = "执教经历";
                break;
            case coachPirce:
                hintString = "培训价格";
                break;
            case address:
                hintString = "培训地点";
                break;
            case stadiums:
                hintString = "驻场场馆";
                break;
        }
        hintString = "请填写" + hintString;
        CustomToast.showToast(hintString, false);
    }

    /**
     * 加载教练信息
     */
    private void loadCoachInfo() {
        // 获取配置信息
        String configInfoString = PreferenceUtils.readString("ConfigBean", "");
        if (!"".equals(configInfoString)) {
            configBean = JsonUtils.fromJson(configInfoString, ConfigBean.class);
        }

        // 接收数据，使用Intent传递
        coachInfoBody = (CoachInfoBean.Body) getIntent().getSerializableExtra("coachInfoBean.body");
        if (coachInfoBody != null) {
            // 填充教练信息
            fillCoachInfo(coachInfoBody);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleTv = (TextView) findViewById(R.id.home_titlebar_text);
        titleTv.setText("编辑资料");
        leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        // The right image button is hidden and the "保存" text is used instead; its id is the one
        // onClick checks.
        rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
        rightButton.setVisibility(View.GONE);
        saveTv = (TextView) findViewById(R.id.home_titltba_righttv);
        saveTv.setText("保存");
        saveTv.setVisibility(View.VISIBLE);
        saveTv.setOnClickListener(this);
    }

    /**
     * "资料完善"提交操作
     */
    private void submitCoachInfo() {
        // Called only from onClick, after the image checks and findNullField have passed.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("avatar", avatarUrl));
        params.add(new BasicNameValuePair("real_name", personInfo.nickname));
        // Appending "" turns each Integer into its digits, e.g. 2 becomes "2".
        params.add(new BasicNameValuePair("career", personInfo.userTypeId + ""));
        // Left out entirely when no location was picked, rather than sent as null.
        if (null != areaCode) {
            params.add(new BasicNameValuePair("area_code", areaCode));
        }
        params.add(new BasicNameValuePair("gender", personInfo.sexId + ""));
        params.add(new BasicNameValuePair("age", personInfo.ageId + ""));
        params.add(new BasicNameValuePair("id_front_url", idFrontUrl)); // 身份证正面
        params.add(new BasicNameValuePair("id_back_url", idBackUrl));   // 身份证反面
        params.add(new BasicNameValuePair("certificate_url", certificateUrl));

        // 个人简介
        params.add(new BasicNameValuePair("introduce", personInfo.introduce));
        // Reads the fields of coachPirce, which is set either from the profile's price list or
        // from the price result.
        params.add(new BasicNameValuePair("price_private", personInfo.coachPirce.price_private));
        params.add(new BasicNameValuePair("price_group", personInfo.coachPirce.price_group));
        params.add(new BasicNameValuePair("address", personInfo.address + ""));
        params.add(new BasicNameValuePair("stadiums", personInfo.stadiums));
        // 执教经历
        if (personInfo.experienceList.size() != 0) {
            for (int i = 0; i < personInfo.experienceList.size(); i++) {
                params.add(new BasicNameValuePair("experience[" + i + "][place]", personInfo.experienceList.get(i).place));
                params.add(new BasicNameValuePair("experience[" + i + "][start]", personInfo.experienceList.get(i).start_time));
                params.add(new BasicNameValuePair("experience[" + i + "][end]", personInfo.experienceList.get(i).end_time));
            }
        }

        // Posts the whole list as form parameters; EnigmaHttpCallback receives either an error
        // string or the raw response body.
        ParamsBaseRequest request = new ParamsBaseRequest("/coach/update", HttpRequest.HttpMethod.POST);
        request.executeWithParams(params, new EnigmaHttpCallback() {

            @Override
            public void onFailure(String error) {
                SingleToast.showToast("网络异常");
            }

            @Override
            public void onSuccess(String t) {
                // The response is read only for code and msg; code 0 counts as success and any
                // other code shows msg.
                RecommendableUsersInfo usersInfo = JsonUtils.fromJson(t, RecommendableUsersInfo.class);
                if (0 == usersInfo.code) {
                    // Sends what=2 to the handler held by PieApplication before the toast and
                    // before this screen closes.
                    PieApplication.getInstance().CoachHomepagerHelperHandler.sendEmptyMessage(2);

                    CustomToast.showToast("提交成功", true);

                    finish();
                } else {
                    SingleToast.showToast(usersInfo.msg);
                }
            }

        });
    }

    /**
     * 页面item点击
     * @param v view
     */
    public void itemOnClick(View v) {
        Intent intent;
        // Every row launches a screen with its own request code. onActivityResult branches on the
        // result code, so each child screen's result code decides how its data is read.
        switch (v.getId()) {
            case R.id.edit_coach_head_pic_item: // 教练头像
                pendingPhotoViewId = R.id.edit_coach_head_pic_item;
                // Only the avatar launch passes type "ClipActivity" to the photo screen.
                intent = new Intent(this, TakePhoto2Activity.class).putExtra("type", "ClipActivity");
                startActivityForResult(intent, R.id.head_pic_item);
                overridePendingTransition(R.anim.up, 0);
                break;
            case R.id.edit_coach_location_item: // 位置
                intent = new Intent(this, AddressActivity.class);
                startActivityForResult(intent, R.id.location_item);
                break;
            case R.id.edit_coach_sex_item: // 性别
                intent = new Intent(this, SexActivity.class);
                startActivityForResult(intent, R.id.sex_item);
                break;
            case R.id.edit_coach_age_item: // 年龄
                intent = new Intent(this, AgeActivity.class);
                // The type-2 config items go along so the age screen can list them; it answers
                // with an index into this same list.
                intent.putExtra("items", (Serializable) findItemsByType(2));
                startActivityForResult(intent, R.id.age_item);
                break;
            case R.id.edit_coach_type_item: // 用户身份
                intent = new Intent(this, CoachTypeActivity.class);
                startActivityForResult(intent, R.id.edit_coach_type_item);
                break;
            case R.id.edit_coach_idcard_front: // 身份证正面
                // Stores the image view id rather than the row id, matching the front-card case in
                // handlePhotoResult.
                pendingPhotoViewId = R.id.edit_coach_idcard_front_iv;
                intent = new Intent(this, TakePhoto2Activity.class);
                startActivityForResult(intent, R.id.head_pic_item);
                overridePendingTransition(R.anim.up, 0);
                break;
            case R.id.edit_coach_idcard_back: // 身份证反面
                pendingPhotoViewId = R.id.edit_coach_idcard_back;
                intent = new Intent(this, TakePhoto2Activity.class);
                startActivityForResult(intent, R.id.head_pic_item);
                overridePendingTransition(R.anim.up, 0);
                break;
            case R.id.edit_coach_certification: // 教练证
                pendingPhotoViewId = R.id.edit_coach_certification;
                intent = new Intent(this, TakePhoto2Activity.class);
                startActivityForResult(intent, R.id.head_pic_item);
                overridePendingTransition(R.anim.up, 0);
                break;
            case R.id.edit_coach_introduce_item: // 个人简介
                intent = new Intent(this, CoachIntroduceActivity.class);
                // The current value goes along so the child screen can start from it.
                intent.putExtra("introduce", personInfo.introduce);
                startActivityForResult(intent, R.id.edit_coach_introduce_item);
                break;
            case R.id.edit_coach_experience_item: // 执教经历
                intent = new Intent(this, CoachExperienceActivity.class);
                intent.putExtra("experienceList", (Serializable) personInfo.experienceList);
                startActivityForResult(intent, R.id.edit_coach_experience_item);
                break;
            case R.id.edit_coach_price_item: // 培训价格
                intent = new Intent(this, CoachAddPriceActivity.class);
                intent.putExtra("coachPirce", personInfo.coachPirce);
                startActivityForResult(intent, R.id.edit_coach_price_item);
                break;
            case R.id.edit_coach_address_item: // 培训地点
                intent = new Intent(this, CoachaddresssActivity.class);
                startActivityForResult(intent, R.id.coach_address_item);
                break;
            case R.id.edit_coach_stadiums_item: // 驻场场馆
                intent = new Intent(this, CoachStadiumsActivity.class);
                intent.putExtra("stadiums", personInfo.stadiums);
                startActivityForResult(intent, R.id.edit_coach_stadiums_item);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode; requestCode is not read. A cancelled result has code 0, which
        // matches no case, so nothing changes.
        switch (resultCode) {
            case R.id.coach_introduce_item: // 个人简介

                // The text is trimmed. An empty result hides the row but keeps the previous
                // personInfo.introduce.
                String introduceStr = data.getStringExtra("introduce").trim();

                if (introduceStr == null || "".equals(introduceStr)) {
                    introduceTv.setVisibility(View.GONE);
                } else {
                    introduceTv.setVisibility(View.VISIBLE);
                    introduceTv.setText(introduceStr);
                    personInfo.introduce = introduceStr;
                }
                break;

            // Result code 4 carries provinceName, cityName and cityCode; code 5 below carries the
            // same data under the keys province, city and locationCode.
            case 4: { // 选择所在地
                String provinceName = data.getStringExtra("provinceName");
                String cityName = data.getStringExtra("cityName");
                String cityCode = data.getStringExtra("cityCode");

                LogUtil.log(this, "provinceName:" + provinceName + "cityName:"
                        + cityName + "cityCode:" + cityCode);

                // Shows province and city separated by a space, e.g. "A B", while only the code
                // goes into areaCode.
                locationTv.setText(provinceName + " " + cityName);

                areaCode = cityCode;
                break;
            }
            case 5: { // 选择所在地
                String cityCode = data.getStringExtra("locationCode");
                String provinceName = data.getStringExtra("province");
                String cityName = data.getStringExtra("city");

                LogUtil.log(this, "provinceName:" + provinceName + "cityName:"
                        + cityName + "cityCode:" + cityCode);

                locationTv.setText(provinceName + " " + cityName);

                areaCode = cityCode;
                break;
            }
            case R.id.head_pic_item: // Activity结果处理
                handlePhotoResult(data);
                break;
            case R.id.age_item: // 年龄
                // The index points into the type-2 config items; for example index 0 shows the
                // first item's name and stores its id.
                int ageIndex = data.getExtras().getInt("age");
                Items item = findItemsByType(2).get(ageIndex);
                ageTv.setText(item.name);
                personInfo.ageId = item.id;
                break;
            case R.id.sex_item: // 性别
                String sex = data.getExtras().getString("sex");
                sexTv.setText(sex);
                // 男 maps to 1 and anything else to 2, the same numbers fillCoachInfo reads from
                // gender.
                personInfo.sexId = sex.equals("男") ? 1 : 2;
                break;
            case R.id.coach_type_coach: // 选择身份
                int career = data.getExtras().getInt("career");
                // The career number is stored as returned, whereas fillCoachInfo maps unknown
                // values to 4.
                personInfo.userTypeId = career;
                if (career == 2) {
                    typeTv.setText("我是教练");
                } else if (career == 3) {
                    typeTv.setText("我是陪练");
                } else {
                    typeTv.setText("我是裁判");
                }
                break;
            // An empty list hides the row but keeps the old personInfo.experienceList. A non-empty
            // one replaces it with a fresh list of the returned entries, their dates stripped
            // after display just as in fillCoachInfo.
            case R.id.home_titltba_righttv: // 执教经历
                experiences = (List<Experience>) data.getExtras().getSerializable("experienceList");
                if (experiences != null) {
                    if (experiences.size() == 0) {
                        experienceTv.setText("");
                        experienceTv.setVisibility(View.GONE);
                    } else {
                        personInfo.experienceList = new ArrayList<Experience>();
                        experienceTv.setVisibility(View.VISIBLE);
                        StringBuilder experienceBuilder = new StringBuilder();
                        for (int i = 0; i < experiences.size(); i++) {
                            experienceBuilder.append("<B>" + experiences.get(i).start_time + " - "
                                    + experiences.get(i).end_time + "</B><br>" + experiences.get(i).place + "<br>");
                            experiences.get(i).end_time = experiences.get(i).end_time.replace("年", "").replace("月", "").replace("日", "");
                            experiences.get(i).start_time = experiences.get(i).start_time.replace("年", "").replace("月", "").replace("日", "");
                            personInfo.experienceList.add(experiences.get(i));
                        }
                        // Trims the trailing "<br>"; at least one entry is guaranteed by the
                        // branch.
                        experienceBuilder.replace(experienceBuilder.length() - 4, experienceBuilder.length(), "");
                        experienceTv.setText(Html.fromHtml(experienceBuilder.toString()));
                    }
                }
                break;

            case R.id.coach_price_item: // 培训价格
                String class_name = data.getExtras().getString("class_name");
                String class_info = data.getExtras().getString("class_info");
                String price_private = data.getExtras().getString("coach_private");
                String price_group = data.getExtras().getString("coach_group");
                // All four extras must be present; otherwise the row is hidden and the earlier
                // coachPirce stays.
                if (class_name != null && class_info != null && price_private != null && price_group != null) {
                    priceTv.setVisibility(View.VISIBLE);
                    String htmlString = "<B>私人教授 " + price_private + "</B> 元  / 小时" + "<br>"
                            + "<B>团体教授 " + price_group + "</B> 元 / 小时";
                    priceTv.setText(Html.fromHtml(htmlString));
                    personInfo.coachPirce = new CoachPirce(class_name, price_private, price_group, class_info);
                } else {
                    priceTv.setVisibility(View.GONE);
                }
                break;
            case R.id.coach_address_item: // 培训地点
                // getInt gives 0 when the extra is missing, which hides the row and leaves the
                // stored address unchanged.
                int address = data.getExtras().getInt("address");
                if (address == 1) {
                    addressTv.setVisibility(View.VISIBLE);
                    addressTv.setText("固定场地(学院承担场地费)");
                    personInfo.address = address;
                } else if (address == 2) {
                    addressTv.setVisibility(View.VISIBLE);
                    addressTv.setText("教练驻场场馆(学院免除场地费)");
                    personInfo.address = address;
                } else if (address == 3) {
                    addressTv.setVisibility(View.VISIBLE);
                    addressTv.setText("教练驻场场馆(学院承担场地费)");
                    personInfo.address = address;
                } else {
                    addressTv.setVisibility(View.GONE);
                }
                break;
            case R.id.coach_stadiums_item:  // 驻场场馆
                // The trimmed venue text is shown and stored.
                String stadiums = data.getExtras().getString("stadiums").trim();
                if (null != stadiums) {
                    stadiumsTv.setVisibility(View.VISIBLE);
                    stadiumsTv.setText(stadiums);
                    personInfo.stadiums = stadiums;
                } else {
                    stadiumsTv.setText("");
                    stadiumsTv.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_titltbar_leftbt: // 返回
                // Drops this screen from the application's activity list before closing it.
                PieApplication.removeActivity(this);
                finish();
                break;
            case R.id.home_titltba_righttv: // 保存
                // Prints the current PersonInfo to standard output before any check runs.
                System.out.println(" ------- " + personInfo.toString());
                // 先更新到personInfo
                String nickname = nicknameEdt.getText().toString().trim();
                // An empty name keeps whatever nickname was loaded. A non-empty one must be 1 to 6
                // letters after trimming (as on the sign-up form), or saving stops here.
                if (!TextUtils.isEmpty(nickname) && !"".equals(nickname)) {
                    // 还得判断是否合法
                    if (!Validator.isLettersOfLength(nickname, 1, 6)) {
                        CustomToast.showToast("姓名输入错误", false);
                        break;
                    }
                    personInfo.nickname = nickname;
                }

                // 头像
                if (null == avatarUrl && null == coachInfoBody.avatar) {
                    SingleToast.showToast("请上传头像");
                    break;
                } else if (null == avatarUrl) {
                    SingleToast.showToast("头像上传中");
                    break;
                }

                // 身份证正反面
                if (null == idFrontUrl && null == coachInfoBody.id_front_url) {
                    SingleToast.showToast("请上传身份证正面");
                    break;
                } else if (null == idFrontUrl) {
                    SingleToast.showToast("身份证上传中");
                    break;
                }

                if (null == idBackUrl && null == coachInfoBody.id_back_url) {
                    SingleToast.showToast("请上传身份证背面");
                    break;
                } else if (null == idBackUrl) {
                    SingleToast.showToast("身份证上传中");
                    break;
                }

                // 教练证
                if (null == certificateUrl && null == coachInfoBody.certificate_url) {
                    SingleToast.showToast("请上传教练资格证");
                    break;
                } else if (null == certificateUrl) {
                    SingleToast.showToast("教练资格证上传中");
                    break;
                }

                // 检查是否输入合法，非法时指定填写什么
                String key = Validator.findNullField(personInfo);
                if (key == null) {
                    submitCoachInfo();
                } else {
                    showFillHint(key);
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initTitleBar and initViews must run before loadCoachInfo, since filling writes into the
        // views they look up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_info_edit);
        PieApplication.addActivity(this);
        initTitleBar();
        initViews();
        loadCoachInfo();
    }

    /**
     * 个人信息----bean类
     */
    public class PersonInfo {
        public String nickname;
        /**
         * Boxed Integers, so an unset value is null rather than 0 and can be told apart from a
         * real choice.
         */
        public Integer sexId;
        public Integer ageId;
        public Integer userTypeId;
        public String introduce;
        public List<Experience> experienceList;
        public CoachPirce coachPirce;
        public Integer address; // 固定场地(学院承担场地费)=1/教练驻场场馆(学院免除场地费)=2/教练驻场场馆(学院承担场地费)=3
        public String stadiums;

        /**
         * As an inner class it can read the outer avatarUrl, so the printout includes the current
         * avatar URL.
         */
        @Override
        public String toString() {
            return "PersonInfo [avatar=" + avatarUrl + ", nickname=" + nickname
                    + ", userTypeId=" + userTypeId + ", sexId=" + sexId
                    + ", ageId=" + ageId + ", introduce=" + introduce + ", experienceList=" + experienceList
                    + ", coachPirce=" + coachPirce + ", address=" + address + ", stadiums=" + stadiums
                    + "]";
        }
    }

}
