/*
 * Shows the users of one sport activity so impressions can be attached to them, then posts the
 * collected impressions back. onCreate reads activity_id and position from the launching intent,
 * builds the title bar and list, and requests the user list. onSuccess appends the returned users
 * to impressList, which the adapter shares, and refreshes the rows. Tapping the finish view sends
 * the adapter's integer-keyed impression map with activity_id. On a zero code the screen closes,
 * and it reports position with result code 1111 only when the map holds as many keys as the list
 * holds users.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.UserImpressAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.AddSportFriendImpressBean;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.AddSportFriendImpressRequest;
import com.dalvatec.elantrapie.http.SendSportImpressRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddSportFriendImpressActivity extends BaseActivity implements View.OnClickListener, EnigmaHttpCallback {


    /**
     * Read from the launching intent with a default of 0, then used both to load the users and to
     * send the impressions.
     */
    private int activity_id;
    private ListView impressListView;
    private UserImpressAdapter impressAdapter;
    /**
     * The adapter holds this same list instance, so appending to it and calling
     * notifyDataSetChanged is what shows new rows; nothing here clears it, so each successful load
     * appends.
     */
    List<UserInfo> impressList = new ArrayList<>();
    /**
     * Index passed in by the caller and echoed back unchanged in the result intent.
     */
    int position;

    private void initTitlebar() {
        TextView tvTitle = findViewById(R.id.home_titlebar_text);
        ImageButton backBt = findViewById(R.id.home_titltbar_leftbt);
        ImageButton rightBt = findViewById(R.id.home_titltba_rightbt);
        // Only the back button is wired here; the right button stays hidden.
        rightBt.setVisibility(View.GONE);

        tvTitle.setText("添加约友印象");
        backBt.setOnClickListener(this);
    }


    private void initView() {
        impressListView = findViewById(R.id.lv_add_sportfriend_impress_listview);
        // The adapter gets impressList itself, not a copy made here, which is why onSuccess can
        // fill the list after construction.
        impressAdapter = new UserImpressAdapter(impressList, this);
        impressListView.setAdapter(impressAdapter);
        TextView finishView = findViewById(R.id.tv_sport_success_impress);
        finishView.setOnClickListener(this);
    }


    private void requestData(int activity_id) {
        AddSportFriendImpressRequest request = new AddSportFriendImpressRequest();
        // This activity is the callback, so the reply lands in onSuccess or onFailure below.
        request.loadRemarkableUsers(activity_id, this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sportfriend_impress);
        activity_id = getIntent().getIntExtra("activity_id",0);
        // Defaults to 0 when the caller sends no position.
        position = getIntent().getIntExtra("position",0);
        LogUtil.logDebug(this,"activity_id:" + activity_id);
        initTitlebar();
        // initView runs before requestData so impressAdapter already exists when onSuccess calls
        // notifyDataSetChanged.
        initView();

        requestData(activity_id);
    }


    @Override
    public void onSuccess(String response) {
        LogUtil.logInfo(this, response);
        AddSportFriendImpressBean bean = JsonUtils.fromJson(response, AddSportFriendImpressBean.class);
        // A code of 0 means success; any other code shows the server message and leaves the list
        // untouched.
        if (bean.code == 0) {
            impressList.addAll(bean.body.user_list);
            impressAdapter.notifyDataSetChanged();
        } else {
            SingleToast.showToast(bean.msg);
        }
    }

    @Override
    public void onFailure(String message) {
        SingleToast.showToast("获取用户列表失败，请稍后重试");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.home_titltbar_leftbt:
                finish();

                break;
            case R.id.tv_sport_success_impress:
                LogUtil.logDebug(this,"添加约友印象到服务器");
                // The adapter builds this map as the user picks impressions; its key count is
                // compared with the user count after sending.
                Map<Integer, List<String>> impressMap = impressAdapter.getImpressMap();
                SendSportImpressRequest request = new SendSportImpressRequest();
                request.sendImpressions(activity_id, impressMap, new EnigmaHttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Inside the anonymous callback, this refers to the callback object, not
                        // the activity.
                        LogUtil.logInfo(this, response);
                        BaseInfo baseInfo = JsonUtils.fromJson(response, BaseInfo.class);
                        if (baseInfo.code == 0) {
                            SingleToast.showToast("添加印象成功");
                            // every listed user got an impression: report the item position back
                            if(impressList.size() == impressMap.keySet().size()) {
                                Intent intent = new Intent();
                                intent.putExtra("position",position);
                                // When the counts differ, setResult is never called, so the caller
                                // receives the default canceled result with no position.
                                setResult(1111,intent);
                            }
                            // Runs on every zero code, whether or not a result was set.
                            finish();
                        } else {
                            SingleToast.showToast(baseInfo.msg);
                        }


                    }

                    @Override
                    public void onFailure(String message) {
                       // A failed send keeps the screen open so the user can tap finish again.
                       SingleToast.showToast("添加印象失败，请稍后重试");

                    }
                });
                break;
        }
    }
}
