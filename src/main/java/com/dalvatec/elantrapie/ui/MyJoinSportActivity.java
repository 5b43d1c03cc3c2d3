/*
 * Lists the sports activities the logged-in user joined, in a pull-to-refresh list that pages ten
 * items at a time. The activity is its own HTTP callback. onSuccess clears the list only when
 * currentCount is 1, appends the page, and stores the reply's page_count and page in totalCount
 * and currentCount. requestData checks those two values before each call. The refresh and click
 * listeners are given this activity. When the merged list is empty, the list view is swapped for a
 * "nothing" text.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.MyJoinSportAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.HomeSportBean;
import com.dalvatec.elantrapie.http.MyJoinSportRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我参与的约运动页面<br/>
 * 
 */
public class MyJoinSportActivity extends BaseActivity implements View.OnClickListener ,EnigmaHttpCallback{

    private ListView sportListView;
    private TextView tv_nothing_data;

    /**
     * Bound to the adapter in initView. It is cleared and appended in place, never reassigned.
     */
    List<HomeSportBean.Body.ActivityInfo> joinList = new ArrayList<HomeSportBean.Body.ActivityInfo>();

    private MyJoinSportAdapter adapter;

    /**
     * The user id read from preferences, or -1 when none is stored.
     */
    private int currLoginUserID;

    /**
     * The page count from the last successful reply. While it is 0, requestData always lets a
     * request through.
     */
    private int totalCount = 0;
    /**
     * The page to request next. A value of 1 makes onSuccess drop the old rows before adding new
     * ones.
     */
    int currentCount = 1;

    View.OnClickListener onclickListener=null;
    {
        onclickListener = new MyJoinSportClickListener(this);
    }

    private ListView initPullToRefreshListView() {
        refreshHomeListview = (PullToRefreshListView) findViewById(R.id.myjoinsport_listview);
        // BOTH enables both pull-down and pull-up gestures.
        refreshHomeListview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshHomeListview.setOnRefreshListener(new MyJoinSportRefreshListener(this));

        ListView actualView = refreshHomeListview.getRefreshableView();
        // A transparent selector removes the pressed highlight on rows.
        actualView.setSelector(android.R.color.transparent);

        return actualView;
    }

    PullToRefreshListView refreshHomeListview;

    private void initView() {
        TextView currentText = (TextView) findViewById(R.id.home_titlebar_text);
        ImageButton backBT = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        ImageButton rightBT = (ImageButton) findViewById(R.id.home_titltba_rightbt);
        rightBT.setVisibility(View.GONE);
        currentText.setText("我参与的约运动");
        backBT.setOnClickListener(this);

        // 设置下拉刷新的listView
        sportListView = initPullToRefreshListView();
        tv_nothing_data = (TextView) findViewById(R.id.tv_nothing_data);

        adapter = new MyJoinSportAdapter(joinList, this, onclickListener);
        sportListView.setAdapter(adapter);
    }

    final void requestData() {
        // A request is skipped only when the list is non-empty, both counters are non-zero, and
        // totalCount is less than currentCount. For example, with totalCount 2 and currentCount 3,
        // every test is false, so the toast is shown. With totalCount 3 and currentCount 3, page 3
        // is requested.
        if(!(joinList.size() == 0 || totalCount == 0 ||currentCount == 0||(totalCount >= currentCount))) {
            // Ending the refresh here stops the pull indicator even though no request is sent.
            refreshHomeListview.onRefreshComplete();
            SingleToast.showToast("没有更多数据");
            return;
        }

        MyJoinSportRequest request = new MyJoinSportRequest();
        // Page size is fixed at 10.
        request.listJoinedSports(currentCount, 10, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 1111 carries a "position" extra. That row's remarkable flag is cleared, and -1 or
        // an index past the list end is ignored.
        if(resultCode==1111) {
            int position = data.getIntExtra("position",-1);
            if(position!=-1&&joinList.size()-1>=position) {
                joinList.get(position).remarkable = false;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.home_titltbar_leftbt:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myjoinsport);
        currLoginUserID = PreferenceUtils.readInt("id", -1);
        initView();
        requestData();
    }

    @Override
    public void onFailure(String s) {
        SingleToast.showToast("获取我参与的约运动失败，请稍后重试");
        refreshHomeListview.onRefreshComplete();
    }

    @Override
    public void onSuccess(String s) {
        // The clear happens before the code is checked. A non-zero reply for page 1 therefore
        // still empties the list.
        if (currentCount == 1) {
            joinList.clear();
        }
        LogUtil.info(this,s);
        HomeSportBean data = JsonUtils.fromJson(s, HomeSportBean.class);
        if (data.code == 0) {
            joinList.addAll(data.body.activity_list);

            // This checks the merged list, not just this page. An empty first page hides the list
            // and shows the placeholder text.
            if(joinList.size()==0) {
                tv_nothing_data.setVisibility(View.VISIBLE);
                refreshHomeListview.setVisibility(View.GONE);
            } else {
                tv_nothing_data.setVisibility(View.GONE);
                refreshHomeListview.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
            // The server's paging values replace the local ones and drive the next requestData
            // guard.
            totalCount = data.body.page_count;
            currentCount = data.body.page;
            refreshHomeListview.onRefreshComplete();
        } else {
            // Notifying is needed because the list may have been cleared above.
            adapter.notifyDataSetChanged();
            refreshHomeListview.onRefreshComplete();
            SingleToast.showToast(data.msg);
        }
    }

}
