/*
 * Shows the user's group chats from the list held by RongManager, with a footer that counts them.
 * onCreate builds the list and footer, then the title bar, then creates a GroupHandler, publishes
 * it in the static PieApplication.handler, and requests the groups. A successful reply refills the
 * shared group list in place and sets the footer text. A message with what 101 on the handler
 * removes the footer and requests the groups again. The back button and onDestroy both clear the
 * static handler reference.
 */
package com.dalvatec.elantrapie.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.GroupListAdapter;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.MyGroupBean;
import com.dalvatec.elantrapie.http.GetMyGroupRequest;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.DensityUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

/**
 * 我的全部群聊页面<br/>
 *
 */
public class MyAllGroupListActivity extends BaseActivity implements View.OnClickListener{

    ListView groupListView;
	private TextView titleText;
	private ImageButton leftButton;
    GroupListAdapter groupAdapter;
    /**
     * Created once in initListView and reused across reloads. It is removed and re-added rather
     * than rebuilt.
     */
    TextView footerView;
    private GroupHandler handler;

    private void initHandler() {
        handler = new GroupHandler();
        // Published statically so other code can post messages to this screen. It is set back to
        // null when the screen closes.
        PieApplication.handler = handler;
        requestGroupList();
    }

    private void requestGroupList() {
        GetMyGroupRequest request = new GetMyGroupRequest();
        request.getMyGroup(new EnigmaHttpCallback() {
            @Override
            public void onFailure(String s) {
                SingleToast.showToast("网络异常");
            }

            @Override
            public void onSuccess(String s) {
                MyGroupBean group = JsonUtils.fromJson(s, MyGroupBean.class);
                // Any other code changes nothing and shows no message.
                if(group.code==0) {
                    // Clearing and refilling the same list the adapter was built on lets
                    // notifyDataSetChanged show the new groups without a new adapter.
                    RongManager.getInstance().getGroups().clear();
                    RongManager.getInstance().getGroups().addAll(group.body.group_list);
                    // For example, three groups give the footer text "3个群".
                    footerView.setText(group.body.group_list.size()+"个群");
                    groupAdapter.notifyDataSetChanged();
                    // The footer is re-added only when missing. The 101 path removes it before
                    // reloading, while on the first load it is already attached from initListView.
                    if(groupListView.getFooterViewsCount()<1) {
                        groupListView.addFooterView(footerView);
                    }
                }
            }
        });
    }

    private void initListView() {
        groupListView = (ListView) findViewById(R.id.groups_all_lv);
        groupAdapter = new GroupListAdapter(this, RongManager.getInstance().getGroups());
        groupListView.setAdapter(groupAdapter);
        footerView = new TextView(this);
        footerView.setText("");
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackgroundColor(AppUtils.getColorById(R.color.group_count_color));
        footerView.setPadding(0, DensityUtils.dpToPx(10.0F),0,0);
        footerView.setTextColor(Color.GRAY);
        // The footer is attached with empty text before any data arrives.
        groupListView.addFooterView(footerView);
    }

    private void initTitleBar() {
        titleText = (TextView)findViewById(R.id.home_titlebar_text);
        titleText.setText("群聊 ");
		leftButton = (ImageButton) this.findViewById(R.id.home_titltbar_leftbt);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		ImageButton rightbt = (ImageButton) this.findViewById(R.id.home_titltba_rightbt);
		rightbt.setVisibility(View.GONE);
	}

    @Override
	public void onClick(View v) {
        // Only the left button uses this listener, so any click here means back.
        handler = null;
        PieApplication.handler = null;
		this.finish(); //返回
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myallgrouplist);
        initListView();
        initTitleBar();
        initHandler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放掉handler
        handler = null;
        PieApplication.handler = null;
    }

    class GroupHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 群聊发生变化时重新请求群列表
            if (msg.what == 101) {
                // The footer is dropped before the reload and restored by onSuccess. If the
                // request fails, it stays removed.
                if (groupListView.getFooterViewsCount() > 0) {
                    groupListView.removeFooterView(footerView);
                }
                requestGroupList();
            }
        }
    }
}
