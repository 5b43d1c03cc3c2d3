/*
 * Collects the fields of a new sport activity, checks them and sends them to "/activity/create".
 * The sport configuration comes from the cached "ConfigBean" preference, or from the network when
 * that is empty. Picker screens report back through onActivityResult, keyed by result code, or
 * through onNewIntent for a custom sport. publish copies the radio groups and text fields into
 * mCreateSportInfo and asks Validator for a null field. It then either shows a prompt for that
 * field or disables the button and calls publish_Commit. A successful create opens
 * PublishRecommendActivity; a failure re-enables the button.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.activityform.ActivityFormField;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody.Config_list;
import com.dalvatec.elantrapie.bean.RecommendableUsersInfo;
import com.dalvatec.elantrapie.http.GetConfigRequest;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.util.CustomToast;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.util.Validator;
import com.dalvatec.elantrapie.view.datepicker.DateTimePicker;
import com.dalvatec.elantrapie.CityLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements OnClickListener only for the title bar back button and the publish button; taps on
 * the form rows go through the separate public itemOnClick(View).
 */
public class PublishActivity extends BaseActivity implements OnClickListener {
    // 新建运动所需要的数据
    CreateSportInfo mCreateSportInfo = new CreateSportInfo();
    // 标题栏
    private TextView mHome_titlebar_text;
    private ImageButton mHome_titltbar_leftbt;
    private ImageButton mHome_titltbar_rightbt;

    private EditText activity_title;

    private RadioGroup person_num_rg;
    private RadioGroup cost_rg;
    private RadioGroup sex_rg;

    private TextView publish_show_sport_tv; // 体育项目
    TextView publish_show_time_tv; // 运动时间
    private TextView publish_show_sport_location_tv; // 运动地点
    private EditText publish_other_notice_edt; // 其他说明
    Button publish_sport_bt; // 发布按钮
    private ConfigBean mConfigBean;

    /**
     * Stadium id returned by the stadium picker; it stays 0 until a stadium result arrives and is
     * sent as "address" only when isCustomAddress is false.
     */
    private int stadium = 0;
    private String extra_note;
    private String custom_sport;
    /**
     * Chooses which location params publish_Commit sends: custom_address plus address_code when
     * true, the stadium id otherwise. Each location result sets it, so the latest pick wins.
     */
    private boolean isCustomAddress = false;
    private String custom_address;
    private String area_code;

    /**
     * Last values returned with a custom address, handed back to CustomStadiumActivity when the
     * location row is tapped again so that screen reopens with them.
     */
    private String customStadium;
    private String customArea;
    private String customAddress;
    /**
     * Result code that marks a custom address coming back into onActivityResult.
     */
    public static final int customAreaResultCode = 50348;
    View viewId;

    @SuppressWarnings("rawtypes")
    private List<ConfigBean.ConfigBody.Config_list.Items> getDataConfigBean(
            int type) {
        // Returns the items of the first config_list whose type matches, or null when none does;
        // mConfigBean must already be loaded, otherwise the loop throws.
        List<ConfigBean.ConfigBody.Config_list.Items> items = null;
        for (Config_list config_list : mConfigBean.body.config_list) {
            if (config_list.type == type) {

                items = config_list.items;
                break;
            }
        }
        return items;
    }

    private ActivityFormField getEnumName(String filedName) {
        ActivityFormField field = null;
        try {
            // valueOf throws for a name that isn't an enum constant, and for null; the catch turns
            // both into a null return, which prompt_Info only logs.
            field = ActivityFormField.valueOf(filedName);
            if (field != null) {
                LogUtil.log("zx", field.toString() + "...");
            }
        } catch (Exception e) {
            LogUtil.log("zx", "无相关枚举项...");
        }
        return field;
    }

    private void initData() {
        // A cached config is used as is and no request is made; the network is asked only while
        // the preference is empty, that is until onConfigLoaded has saved a code-0 reply.
        String oldConfigBean = PreferenceUtils.readString("ConfigBean",
                "");

        if (!TextUtils.isEmpty(oldConfigBean)) {
            mConfigBean = JsonUtils.fromJson(oldConfigBean, ConfigBean.class);
        } else {
            requestConfig();
        }
    }

    private void initTitleBar() {
        mHome_titlebar_text = (TextView) findViewById(R.id.home_titlebar_text);
        mHome_titlebar_text.setText(R.string.publish_string2);

        mHome_titltbar_leftbt = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        mHome_titltbar_leftbt.setVisibility(View.VISIBLE);
        mHome_titltbar_leftbt.setOnClickListener(this);

        mHome_titltbar_rightbt = (ImageButton) findViewById(R.id.home_titltba_rightbt);
        mHome_titltbar_rightbt.setVisibility(View.GONE);
    }

    private void initView() {
        person_num_rg = (RadioGroup) findViewById(R.id.person_num_rg); // 人数
        cost_rg = (RadioGroup) findViewById(R.id.cost_rg); // 费用
        sex_rg = (RadioGroup) findViewById(R.id.sex_rg); // 性别
        viewId = findViewById(R.id.viewid);
        // 主要tv
        publish_sport_bt = (Button) findViewById(R.id.publish_sport_bt);
        publish_sport_bt.setOnClickListener(this);
        publish_show_sport_tv = (TextView) findViewById(R.id.publish_show_sport_tv);
        publish_show_time_tv = (TextView) findViewById(R.id.publish_show_time_tv);
        publish_show_sport_location_tv = (TextView) findViewById(R.id.publish_show_sport_location_tv);
        publish_other_notice_edt = (EditText) findViewById(R.id.publish_other_notice_edt);
        activity_title = (EditText) findViewById(R.id.activity_title);
    }

    private void requestConfig() {
        new GetConfigRequest().getConfig(new EnigmaHttpCallback() {
            @Override
            public void onFailure(String msg) {
                // Without the config the sport list can't be offered, so a failed request closes
                // the form.
                CustomToast.showToast("网络异常", false);
                finish();
            }

            @Override
            public void onSuccess(String data) {
                onConfigLoaded(data);
            }
        });
    }

    final void onConfigLoaded(String data) {
        // Only a code-0 reply is cached, so after an error reply the next opening of the form
        // requests again; a non-zero code shows the server's msg and closes the form.
        mConfigBean = JsonUtils.fromJson(data, ConfigBean.class);
        if (mConfigBean.code == 0) {
            PreferenceUtils.saveString("ConfigBean", data);
            for (Config_list config_list : mConfigBean.body.config_list) {
                if (config_list.type == 4) {

                    break;
                }
            }

        } else {
            SingleToast.showToast(mConfigBean.msg);
            finish();
        }
    }

    private void prompt_Info(String Fieldname) {
        ActivityFormField field = getEnumName(Fieldname);
        if (field == null) {
            LogUtil.log("zx", "Fieldname==null...");
        } else {
            String prompt = null;
            // Maps the field reported by Validator to the message the user sees; longitude and
            // latitude share one text because both are read from CityLocation together.
            switch (field) {
                case sport_id:
                    prompt = "请选择运动项目";
                    break;
                case time:
                    prompt = "请选择时间";
                    break;
                case amount:
                    prompt = "请选择活动人数";
                    break;
                case charge_type:
                    prompt = "请选择费用类型";
                    break;
                case gender:
                    prompt = "请选择性别";
                    break;
                case longitude:
                    prompt = "位置信息获取失败，请重新选取运动地点";
                    break;
                case latitude:
                    prompt = "位置信息获取失败，请重新选取运动地点";
                    break;
                case activity_name:
                    prompt = "请填写活动标题";
                    break;

            }
            SingleToast.showToast(prompt);
        }
    }

    // 发布运动
    private void publish_Commit() {
        // Relies on publish having just filled mCreateSportInfo and passed findNullField.
        List<NameValuePair> dataSource = new ArrayList<NameValuePair>();

        dataSource.add(new BasicNameValuePair("activity_name",
                mCreateSportInfo.activity_name)); // 标题
        dataSource.add(new BasicNameValuePair("time",
                mCreateSportInfo.time)); // 时间
        dataSource.add(new BasicNameValuePair("amount",
                mCreateSportInfo.amount)); // 活动人数
        dataSource.add(new BasicNameValuePair(
                "charge_type",
                mCreateSportInfo.charge_type)); // 费用
        dataSource.add(new BasicNameValuePair("gender",
                mCreateSportInfo.gender));
        dataSource.add(new BasicNameValuePair("longitude",
                mCreateSportInfo.longitude)); // 经度
        dataSource.add(new BasicNameValuePair("latitude",
                mCreateSportInfo.latitude)); // 纬度
        if (extra_note != null && !"".equals(extra_note))
            dataSource.add(new BasicNameValuePair(
                    "extra_note", extra_note)); // 其他说明, 可选
        dataSource.add(new BasicNameValuePair(
                "sport_type", ""
                + mCreateSportInfo.sport_type)); // 是否是其他运动
        // 1是正常的运动，2是其他运动
        dataSource.add(new BasicNameValuePair(
                "sport_id",
                mCreateSportInfo.sport_id)); // 运动项目的id
        // sport_type is 2 only after onNewIntent delivered a custom sport; only then is its name
        // sent.
        if (mCreateSportInfo.sport_type == 2) {
            dataSource.add(new BasicNameValuePair(
                    "custom_sport", custom_sport)); // 运动项目
            // 选择其他时才用传
        }
        if (isCustomAddress) {
            dataSource.add(new BasicNameValuePair(
                    "custom_address", custom_address));
            dataSource.add(new BasicNameValuePair(
                    "address_code", area_code + ""));
        } else {

            // stadium + "" sends "0" when no stadium result has arrived; publish only checks that
            // the location text isn't empty.
            dataSource.add(new BasicNameValuePair("address",
                    stadium + ""));
        }
        // Sent on both location branches, read from CityLocation at send time.
        dataSource.add(new BasicNameValuePair("gaode_code", CityLocation.getInstance().getAreaCode()));
        ParamsBaseRequest request = new ParamsBaseRequest("/activity/create");
        request.executeWithParams(dataSource, new EnigmaHttpCallback() {
            @Override
            public void onSuccess(String data) {
                RecommendableUsersInfo usersInfo = JsonUtils.fromJson(data,
                        RecommendableUsersInfo.class);
                // Code 0 hands the parsed reply to PublishRecommendActivity and closes the form;
                // any other code keeps the form open with the button clickable again, so the user
                // can retry.
                if (usersInfo.code == 0) {
                    Intent intent = new Intent(PublishActivity.this,
                            PublishRecommendActivity.class);
                    intent.putExtra("usersInfo", usersInfo);
                    startActivity(intent);
                    finish();
                } else {
                    SingleToast.showToast(usersInfo.msg);
                    publish_sport_bt.setClickable(true);
                }
            }

            @Override
            public void onFailure(String msg) {
                // Re-enabling undoes the setClickable(false) that publish did before this request.
                CustomToast.showToast("网络异常", false);
                publish_sport_bt.setClickable(true);
            }
        });

    }

    DateTimePicker datepickerview;

    /**
     * Handles taps on the three form rows; each opens a picker whose choice returns through
     * onActivityResult or through the popup's confirm listener.
     */
    public void itemOnClick(View v) {
        switch (v.getId()) {
            case R.id.publish_sport_event_item:
                // Without a loaded config there are no items to offer, so the tap does nothing
                // until the config arrives.
                if (mConfigBean != null) {
                    Intent intent = new Intent(this,
                            PublishChoseSportActivity2.class);
                    // The type-4 config group; PublishChoseSportActivity2 returns an index into
                    // this same list, which onActivityResult resolves.
                    intent.putExtra("items",
                            (Serializable) getDataConfigBean(4));
                    intent.putExtra("WhichActivity", "PublishActivity");

                    startActivityForResult(intent,
                            R.id.publish_sport_event_item);
                }
                break;
            case R.id.publish_time_item:

                // Every tap builds a new picker and replaces the field, so publish checks
                // whichever picker was created last.
                datepickerview = new DateTimePicker(
                        PublishActivity.this);
                View view = this.getLayoutInflater().inflate(
                        R.layout.activity_publish_popupwindow, null);

                LinearLayout container = (LinearLayout) view.findViewById(R.id.datepicker_container);
                container.addView(datepickerview.getView());

                Button finish = (Button) view.findViewById(R.id.finish);
                // Confirming the date is handled by PublishDateConfirmListener, which is given
                // this activity.
                finish.setOnClickListener(new PublishDateConfirmListener(PublishActivity.this));


                popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, true);
                // A background drawable lets the focusable popup be dismissed by touching outside
                // it.
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                popupWindow.setFocusable(true);
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.publish_sport_location_item:
                // Passes the last custom location so the screen opens with it; onActivityResult
                // accepts either a stadium result or a custom-address result.
                CustomStadiumActivity.start(PublishActivity.this,customStadium,customArea,customAddress,area_code,ChoseStadiumListActivity.CustomStadiumRequset);

                break;
            default:
                break;
        }
    }
    PopupWindow popupWindow;

    @Override
    protected void onActivityResult(int actionId, int resultCode, Intent data) {
        // Switches on resultCode, not the request code. The sport pickers set
        // R.id.publish_sport_event_item as their result code, so a plain RESULT_OK or a cancel
        // matches no case and changes nothing.
        switch (resultCode) {
            case R.id.publish_sport_event_item:
                mCreateSportInfo.sport_type = 1;

                // sport_id here is an index into the full type-4 list, not an id; for example,
                // index 3 picks the fourth item, and that item's id is what gets sent.
                int sport_id = data.getExtras().getInt("sport_id");

                ConfigBean.ConfigBody.Config_list.Items mItems = getDataConfigBean(
                        4).get(sport_id);
                publish_show_sport_tv.setText(mItems.name);
                mCreateSportInfo.sport_id = mItems.id + "";
                break;
            case R.id.publish_sport_location_item:
                isCustomAddress = false;
                int id = data.getExtras().getInt("id");
                String name = data.getExtras().getString("name");
                publish_show_sport_location_tv.setText(name);
                stadium = id;
                break;
            case customAreaResultCode:
                isCustomAddress = true;
                custom_address = data.getExtras().getString("custom_address");
                publish_show_sport_location_tv.setText(custom_address);
                area_code = data.getExtras().getString("area_code");

                customStadium = data.getExtras().getString("customStadium");
                customArea = data.getExtras().getString("customArea");
                customAddress = data.getExtras().getString("customAddress");

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_titltbar_leftbt:
                // Same exit animation as the back key in onKeyDown.
                finish();
                overridePendingTransition(R.anim.activity_hide, R.anim.down);
                break;
            case R.id.publish_sport_bt:
                publish(v);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        PieApplication.addActivity(this);
        initTitleBar();
        initView();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监控/拦截/屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the form with the same animation as the title bar button and consumes
            // the key.
            finish();
            overridePendingTransition(R.anim.activity_hide, R.anim.down);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when PublishChoseSportActivity2 starts this activity with a custom sport name.
        // sport_type 2 makes publish_Commit send custom_sport, and sport_id is the custom config
        // item's id, or null when the list had none.
        mCreateSportInfo.sport_type = 2;

        custom_sport = intent.getExtras().getString("custom_sport");
        mCreateSportInfo.sport_id = intent.getExtras().getString("sport_id");
        publish_show_sport_tv.setText(custom_sport);
    }

    public void publish(View v) {

        // Validation runs only if no date picker was opened or checkDate accepts the picked time
        // against now plus 60000 ms; otherwise this method returns without a message of its own.
        if (datepickerview == null
                || datepickerview.checkDate(new Date(
                System.currentTimeMillis() + 60000), false)) {
            if ("".equals(publish_show_sport_location_tv.getText().toString()
                    .trim())) {
                SingleToast.showToast("运动地点不能为空");
                return;
            }
            // 填写信息
            // 人数
            if (person_num_rg.getCheckedRadioButtonId() == R.id.solo_rbt) {
                mCreateSportInfo.amount = "1";
            } else {
                mCreateSportInfo.amount = "2";
            }
            // 费用
            if (cost_rg.getCheckedRadioButtonId() == R.id.aa_rbt) {
                mCreateSportInfo.charge_type = "1";
            } else {
                mCreateSportInfo.charge_type = "2";
            }
            // 性别

            if (sex_rg.getCheckedRadioButtonId() == R.id.man_rbt) {
                mCreateSportInfo.gender = "1";
            } else if (sex_rg.getCheckedRadioButtonId() == R.id.woman_rbt) {
                mCreateSportInfo.gender = "2";
            } else {
                mCreateSportInfo.gender = "3";
            }

            // 其他说明
            extra_note = publish_other_notice_edt.getText().toString().trim();

            // Both texts must pass Validator.isPrintableText before anything is sent; an empty
            // note, if accepted here, is left out by publish_Commit.
            if (!Validator.isPrintableText(extra_note)) {
                SingleToast.showToast("其他说明不能包含表情等特殊字符");
                return;
            }

            String titile = activity_title.getText().toString().trim();
            if (!Validator.isPrintableText(titile)) {
                SingleToast.showToast("活动标题不能包含表情等特殊字符");
                return;
            }

            // An empty title clears activity_name, so findNullField reports it and the title
            // prompt is shown.
            if (titile != null && !titile.equals("")) {
                mCreateSportInfo.activity_name = titile;
            } else {
                mCreateSportInfo.activity_name = null;
            }

            // Coordinates are read from CityLocation at publish time, not when the location was
            // picked.
            mCreateSportInfo.longitude = CityLocation.getInstance()
                    .getLongitude() + "";
            mCreateSportInfo.latitude = CityLocation.getInstance().getLatitude()
                    + "";

            // findNullField names a null field of mCreateSportInfo, or returns null when there is
            // none; "$change" is treated the same as none.
            String NullField = Validator.findNullField(mCreateSportInfo);

            if (NullField == null || "$change".equals(NullField)) {

                // Disabled before sending so repeated taps don't send duplicate creates;
                // publish_Commit's callbacks re-enable it unless the create succeeds.
                publish_sport_bt.setClickable(false);
                publish_Commit();
            } else {
                LogUtil.log("zx", "prompt_Info:" + NullField);

                prompt_Info(NullField);
            }
        }
    }

    /**
     * Holds the fields checked by Validator.findNullField. A reported name shows a message only if
     * it matches an ActivityFormField constant that prompt_Info handles. sport_type starts at 1,
     * meaning a sport from the config list.
     */
    public class CreateSportInfo {
        // 活动标题
        public String activity_name;
        // 体育项目id
        public String sport_id;
        // 是否是其他运动(1是平台中的运动,2是其他运动)
        public Integer sport_type = 1;
        // 人数
        public String amount;
        // 运动时间
        public String time;
        // 收费类型
        public String charge_type;
        // 性别
        public String gender;
        // 纬度
        public String latitude;
        // 经度
        public String longitude;
    }
}
