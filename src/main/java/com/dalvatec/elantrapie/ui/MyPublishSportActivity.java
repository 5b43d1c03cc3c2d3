/*
 * Lists the sports activities the user published, paged ten at a time in a pull-to-refresh list,
 * and opens a detail screen for a tapped row. Paging works through totalCount and currentCount:
 * onSuccess sets both from the reply, and requestData checks them before each call. A row tap
 * reads the row index from the view's tag and starts MineSportsDetailActivity for a result,
 * passing the row's status, remarkable flag, id, and position. onActivityResult uses the returned
 * position to update that same row. Result 116 sets its status to 4, and result 1111 clears its
 * remarkable flag.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.SportActivityAdapter;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.HomeSportBean;
import com.dalvatec.elantrapie.http.MyPublishSportRequest;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyPublishSportActivity extends BaseActivity implements View.OnClickListener , EnigmaHttpCallback{

    private ListView sportListView;
    private TextView tv_nothing_data;
    /**
     * Package-visible wrapper around the real ListView. Its onRefreshComplete must be called after
     * every request, whether it succeeds, fails, or is skipped.
     */
    PullToRefreshListView refreshHomeListview;

    /**
     * Bound to the adapter and changed only in place, so notifyDataSetChanged is enough to redraw.
     */
    private List<HomeSportBean.Body.ActivityInfo> activityList = new ArrayList<HomeSportBean.Body.ActivityInfo>();

    private SportActivityAdapter adapter;

    /**
     * Set to 0 until the first successful reply, which lets the first requestData call through.
     */
    private int totalCount = 0;
    /**
     * A value of 1 makes onSuccess replace the rows instead of appending.
     */
    int currentCount = 1;

    private ListView initPullToRefreshListView() {
        refreshHomeListview = (PullToRefreshListView) findViewById(R.id.mypublishsport_listview);
        // BOTH allows both pull-down and pull-up refresh.
        refreshHomeListview.setMode(PullToRefreshBase.Mode.BOTH);
        // The refresh listener receives this activity, so it works on the same paging fields.
        refreshHomeListview.setOnRefreshListener(new MyPublishSportRefreshListener(this));

        ListView actualView = refreshHomeListview.getRefreshableView();
        actualView.setSelector(android.R.color.transparent);

        return actualView;
    }

    private void initView() {
        TextView currentText = (TextView) findViewById(R.id.home_titlebar_text);
        ImageButton backBT = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        ImageButton rightBT = (ImageButton) findViewById(R.id.home_titltba_rightbt);
        rightBT.setVisibility(View.GONE);
        currentText.setText("我发布的约运动");
        backBT.setOnClickListener(this);

        sportListView = initPullToRefreshListView();

        adapter = new SportActivityAdapter(activityList, this);
        sportListView.setAdapter(adapter);
        // The placeholder is looked up after the adapter is set, and it is used only in onSuccess.
        tv_nothing_data = (TextView) findViewById(R.id.tv_nothing_data);
    }

    final void requestData() {
        // The request is blocked only when the list has rows, neither counter is 0, and totalCount
        // is less than currentCount. For example, totalCount 5 with currentCount 2 proceeds, while
        // totalCount 5 with currentCount 6 shows "没有更多数据".
        if(!(activityList.size() == 0 ||totalCount == 0 || currentCount == 0||(totalCount >= currentCount))) {
            refreshHomeListview.onRefreshComplete();
            SingleToast.showToast("没有更多数据");
            return;
        }

        MyPublishSportRequest request = new MyPublishSportRequest();
        // Requests page currentCount with ten items per page.
        request.listPublishedSports(currentCount, 10, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode. The 116 in startActivityForResult is the request code, a
        // separate value that happens to be equal here.
        switch(resultCode) {
            case 116:
                int pos = data.getIntExtra("position",-1);
                if(pos!=-1) {
                    LogUtil.debug(this ,"onActivityResult:resultCode:position:" + pos);
                    // Marks the returned row with status 4 and redraws it.
                    activityList.get(pos).status = 4;
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1111:
                int position = data.getIntExtra("position",-1);
                // Valid positions run from 0 to size-1. A value of -1 means the extra was absent.
                if(position!=-1&&activityList.size()-1>=position) {
                    activityList.get(position).remarkable = false;
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.home_titltbar_leftbt:
                finish();
                break;
            case R.id.ll_join_sport_detail: //跳到活动详情页
                // The tag is cast to Integer and unboxed as the row's index into activityList.
                int pos = (Integer) v.getTag();
                // A tag past the end of the list, for example after a reload shrank it, is
                // ignored.
                if(activityList.size()-1>=pos) {
                    Intent intent = new Intent(this, MineSportsDetailActivity.class);
                    intent.putExtra("status", activityList.get(pos).status);
                    intent.putExtra("remarkable", activityList.get(pos).remarkable);
                    // The id is sent as a string by concatenating it with "".
                    intent.putExtra("activity_id", activityList.get(pos).id + "");
                    // The position goes out and comes back so onActivityResult can update the same
                    // row.
                    intent.putExtra("position", pos);
                    LogUtil.debug(this ,"-------------------status:"+ activityList.get(pos).status + "remarkable:"+ activityList.get(pos).remarkable+"id:"+ activityList.get(pos).id);
                    startActivityForResult(intent, 116);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypublishsport);
        initView();
        requestData();
    }

    @Override
    public void onFailure(String s) {
        refreshHomeListview.onRefreshComplete();
        SingleToast.showToast("获取我发布的约运动失败，请稍后重试");
    }

    @Override
    public void onSuccess(String s) {
        // The clear happens before parsing. A page-1 reply with a non-zero code therefore still
        // empties the list.
        if (currentCount == 1) {
            activityList.clear();
        }
        HomeSportBean data = JsonUtils.fromJson(s, HomeSportBean.class);
        if (data.code == 0) {
            activityList.addAll(data.body.activity_list);
            // Checks the merged list. The placeholder text shows only when no rows exist at all.
            if(activityList.size()==0) {
                tv_nothing_data.setVisibility(View.VISIBLE);
                refreshHomeListview.setVisibility(View.GONE);
            } else {
                tv_nothing_data.setVisibility(View.GONE);
                refreshHomeListview.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
            // These are stored only on code 0. A failed reply leaves the previous paging values in
            // place.
            totalCount = data.body.page_count;
            currentCount = data.body.page;
            LogUtil.debug(this ,"totalCount:"+totalCount);
            LogUtil.debug(this ,"currentCount:"+currentCount);
            refreshHomeListview.onRefreshComplete();
        } else {
            // Redraw is needed because page 1 may have been cleared above even though no data was
            // added.
            adapter.notifyDataSetChanged();
            refreshHomeListview.onRefreshComplete();
            SingleToast.showToast(data.msg);
        }
    }
}
