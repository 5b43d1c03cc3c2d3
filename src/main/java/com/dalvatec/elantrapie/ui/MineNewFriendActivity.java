/*
 * Shows the user's incoming friend applications and lets the user clear them all or open one
 * applicant's page. onCreate builds the title bar and list, starts a fetch, and then registers a
 * receiver for a custom push action. The activity is its own HTTP callback: onSuccess replaces the
 * contents of applyList and notifies applyAdapter, which wraps that same list. A matching
 * broadcast empties the list and fetches again, and onDestroy unregisters the receiver.
 * ClearNewFriendsCallback reads applyList and applyAdapter directly, so both must stay visible
 * within the package.
 */
package com.dalvatec.elantrapie.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.FriendApplyAdapter;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.FriendApplyListBean;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.http.FriendApplyListRequest;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友页面，显示好友申请列表<br/>
 * 可以清空所有记录<br/>
 * 点击某人可以跳转查看到他的个人信息<br/>
 */
public class MineNewFriendActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener,EnigmaHttpCallback {
	private TextView mHome_titlebar_text;
	private ImageButton mHome_titltbar_leftbt;
	private ImageButton mHome_titltbar_rightbt;

    /**
     * Built in initView over applyList and notified after every change to that list.
     */
    FriendApplyAdapter applyAdapter;
    /**
     * Created once and only cleared or refilled in place, so the adapter and
     * ClearNewFriendsCallback always see the same instance.
     */
    List<UserInfo> applyList = new ArrayList<UserInfo>();
    private ListView applyListView;
    private TextView mHome_titltbar_righttv;
    /**
     * Kept so onDestroy can unregister the exact instance registered in onCreate.
     */
    private MineNewFriendReceiver mineNewFriendReceiver;

    /**
     * The image button on the right is hidden and replaced by the text button "清空". The back
     * button and that text button both route to onClick.
     */
    private void initTitleBar() {
        mHome_titlebar_text = (TextView) this.findViewById(R.id.home_titlebar_text);
        mHome_titlebar_text.setText("新的朋友");
        mHome_titltbar_leftbt = (ImageButton) this.findViewById(R.id.home_titltbar_leftbt);
        mHome_titltbar_leftbt.setVisibility(View.VISIBLE);
        mHome_titltbar_leftbt.setOnClickListener(this);
        mHome_titltbar_rightbt = (ImageButton) this.findViewById(R.id.home_titltba_rightbt);
        mHome_titltbar_rightbt.setVisibility(View.GONE);

        mHome_titltbar_righttv = (TextView) this.findViewById(R.id.home_titltba_righttv);
        mHome_titltbar_righttv.setText("清空");
        mHome_titltbar_righttv.setVisibility(View.VISIBLE);
        mHome_titltbar_righttv.setOnClickListener(this);
    }

    private void initView() {
        applyListView = (ListView) findViewById(R.id.lv_friend_apply_listView);
        applyAdapter = new FriendApplyAdapter(applyList , this);
        applyListView.setAdapter(applyAdapter);
        applyListView.setOnItemClickListener(this);
    }

    /**
     * This no-argument helper calls the inherited two-argument registerReceiver. It listens only
     * for the app's custom push action.
     */
    private void registerReceiver(){
        mineNewFriendReceiver = new MineNewFriendReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalvatec.elantrapie.pushreceiver");
        registerReceiver(mineNewFriendReceiver ,filter);
    }

    /**
     * Asks for page 1 with size 1000 in one request. onSuccess replaces the contents of applyList
     * with the response.
     */
    private void requestData() {
        new FriendApplyListRequest().getFriendApplyList(1, 1000, this);
    }

    @Override
    public void onBackPressed() {
        LogUtil.debug(this,"按下了back键   onBackPressed()");
        // Both exit paths, back key and title back button, call changeCount before the screen
        // closes.
        PieApplication.getInstance().changeCount();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_titltbar_leftbt:
                PieApplication.getInstance().changeCount();
                this.finish();
                break;
            case R.id.home_titltba_righttv:
                // The confirm dialog appears only when at least one row exists. Tapping clear on
                // an empty list does nothing.
                if(applyList!=null&&applyList.size()>=1) {
                    // The listener receives this activity so the later clear reply can reach
                    // applyList and applyAdapter.
                    DialogUtils.showCustomDialog(this, " 确认清空所有记录？", null, "否", "是", new ClearNewFriendsClickListener(this));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_new_friend);
		initTitleBar();
        initView();
        // The first fetch starts before the receiver exists. Pushes that arrive after registration
        // trigger a fresh fetch.
        requestData();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onCreate.
        unregisterReceiver(mineNewFriendReceiver);
    }

    @Override
    public void onFailure(String s) {
        SingleToast.showToast("获取好友申请列表失败，请稍后重试");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into applyList, and the applicant's id is
        // passed under the key "id".
        startActivity(new Intent(this ,TAhomepageActivity.class).putExtra("id" ,applyList.get(position).id));
    }

    @Override
    public void onSuccess(String s) {
        LogUtil.debug(this ,s);
        FriendApplyListBean data = JsonUtils.fromJson(s ,FriendApplyListBean.class);
        // Code 0 means success. Any other code leaves the list as it is and shows the server's
        // msg.
        if(data.code==0) {
            // Results replace the current list, so overlapping responses do not duplicate rows.
            applyList.clear();
            applyList.addAll(data.body.apply_list);
            applyAdapter.notifyDataSetChanged();
            // Logs the thread that delivered the reply.
            LogUtil.debug(this ,Thread.currentThread().getName());
        } else {
            SingleToast.showToast(data.msg);
        }
    }

    /**
     * An inner, non-static class, so onReceive can touch the enclosing activity's list and
     * adapter.
     */
    class MineNewFriendReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.debug(MineNewFriendActivity.this ,"自定义receiver收到消息执行onReceive方法");
            // The list is cleared before the new request so stale rows are not shown meanwhile.
            applyList.clear();
            applyAdapter.notifyDataSetChanged();
            requestData();
        }
    }
}
