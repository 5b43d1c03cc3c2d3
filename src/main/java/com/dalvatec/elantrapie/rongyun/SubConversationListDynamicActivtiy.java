/*
 * Shows the user's group conversation list in a SubConversationListFragment and keeps RongIM's
 * group name and avatar cache in step with the server. loadMyGroups runs on create and again for
 * each refresh broadcast. refreshEnabled drops broadcasts while a broadcast-started request is
 * pending. Each server group is compared by id with RongManager's stored groups, and the stored
 * list is then replaced by the server's.
 */
package com.dalvatec.elantrapie.rongyun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseGroupInfo;
import com.dalvatec.elantrapie.bean.MyGroupBean;
import com.dalvatec.elantrapie.http.GetMyGroupRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

import io.rong.imkit.fragment.SubConversationListFragment;
import io.rong.imlib.model.Group;

/**
 * 我的群组会话列表页面
 *
 */
public class SubConversationListDynamicActivtiy extends FragmentActivity implements View.OnClickListener {

    private RefreshGroupReceiver refreshReceiver;
    /**
     * The receiver clears this before requesting, and both callback paths set it back. The load
     * started in onCreate does not clear it.
     */
    boolean refreshEnabled = true;

    private void loadMyGroups(){
        GetMyGroupRequest request = new GetMyGroupRequest();
        request.getMyGroup(new EnigmaHttpCallback() {
            @Override
            public void onFailure(String error) {
                // Reset on failure too, so a failed request does not block later refreshes.
                refreshEnabled = true;
                SingleToast.showToast("网络异常");
            }

            @Override
            public void onSuccess(String result) {
                MyGroupBean groupBean = JsonUtils.fromJson(result, MyGroupBean.class);
                if (groupBean.code == 0) {
                    for (BaseGroupInfo info : groupBean.body.group_list) {
                        // Starts true and is cleared once a stored group with the same id is
                        // found, changed or not, so only groups missing from the stored list reach
                        // the refresh below.
                        boolean isNeedRefresh = true;
                        for (BaseGroupInfo baseInfo : RongManager.getInstance().getGroups()){
                            if (info.id == baseInfo.id){
                                // Unchanged groups need no cache refresh; the server group's
                                // avatar and name must be non-null here.
                                if (info.avatar.equals(baseInfo.avatar) && info.name.equals(baseInfo.name)){
                                    //群组信息未变，不需要刷新
                                    isNeedRefresh = false;
                                }else {
                                    //群组信息有变化
                                    String textName = null;
                                    // Trims the display name at the last "(", so "Hiking(12)"
                                    // becomes "Hiking". A name without "(" is kept whole, and a
                                    // name ending in "(" leaves textName null.
                                    int location = info.name.lastIndexOf("(");
                                    if (location < 0) {
                                        textName = info.name;
                                    } else if (location != info.name.length() - 1) {
                                        textName = info.name.substring(0, location);
                                    }
                                    RongManager.getInstance().refreshGroupInfoCache(new Group(info.id + "", textName, Uri.parse(info.avatar)));
                                    isNeedRefresh = false;
                                }
                                // Stops at the first stored group with the same id.
                                break;
                            }
                        }

                        // A group not in the stored list is always pushed to the cache, using the
                        // same name trimming.
                        if (isNeedRefresh) {
                            String textName = null;
                            int location = info.name.lastIndexOf("(");
                            if (location < 0) {
                                textName = info.name;
                            } else if (location != info.name.length() - 1) {
                                textName = info.name
                                        .substring(0, location);
                            }
                            RongManager.getInstance().refreshGroupInfoCache(
                                    new Group(info.id + "", textName, Uri.parse(
                                            info.avatar)));
                        }

                    }
                    // Replacing the stored list means the next load compares against this
                    // response.
                    RongManager.getInstance().setGroups(groupBean.body.group_list);
                }
                // Runs on every success path, including a non-zero code.
                refreshEnabled = true;
            }
        });
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.home_titlebar_text);
        ImageButton leftBt = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        ImageButton rightBt = (ImageButton) findViewById(R.id.home_titltba_rightbt);
        // Only the back button gets this activity as its listener, which is why onClick finishes
        // without checking the view.
        rightBt.setVisibility(View.GONE);

        titleView.setText("我的群组");
        leftBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.subconversationlistlayout);
        refreshReceiver = new RefreshGroupReceiver();
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("SubConversationListDynamicActivtiy.RefreshGroupInfoAction");
        // Registered with Context.registerReceiver, so it hears global broadcasts of this action;
        // onDestroy unregisters it before super.onDestroy.
        registerReceiver(refreshReceiver, refreshFilter);

        initViews();

        // The first load starts before the list fragment is added and leaves refreshEnabled true.
        loadMyGroups();

        SubConversationListFragment listFragment = new SubConversationListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.rong_content, listFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    class RefreshGroupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the broadcast while an earlier broadcast-started load is pending.
            if (refreshEnabled){
                refreshEnabled = false;
                loadMyGroups();
            }
        }
    }
}
