/*
 * Shows a pull-to-refresh list of coaches, filtered by location plus six popup filters, and
 * fetches pages from the network. onCreate builds the views and then issues the first request from
 * the device coordinates. Each onSuccess appends one page to coachList and records the page
 * counters that requestData checks before it loads more. The filter option lists come from a
 * config response, which is read from preferences or, when none is cached, fetched and then saved.
 * Popup item clicks are handled by FilterItemClickListener, which receives the status code of the
 * popup that is open.
 */
package com.dalvatec.elantrapie.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.CoachListAdapter;
import com.dalvatec.elantrapie.adapter.FilterAdapter;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.CoachListBean;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.http.CoachListRequest;
import com.dalvatec.elantrapie.http.GetConfigRequest;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.DensityUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 约教练活动的主页
 */
public class CoachListActivity extends BaseActivity implements
        View.OnClickListener, EnigmaHttpCallback {

    /**
     * The refreshable inner ListView of refreshHomeListview, assigned in initView; it shows
     * coachAdapter.
     */
    private ListView coachListView;
    /**
     * Header labels that open the filter popups; onClick sets a right-hand arrow icon on the first
     * four.
     */
    TextView tv_coach_sport_filter, tv_coach_sex_filter,
            tv_coach_order_filter, tv_coach_location_filter;
    TextView tv_coach_select_job, tv_coach_select_judge;
    /**
     * Pull-to-refresh wrapper; every request outcome must call onRefreshComplete on it so the
     * refresh indicator stops.
     */
    PullToRefreshListView refreshHomeListview;
    /**
     * Page count from the last successful response; 0 until the first page arrives.
     */
    private int totalCount = 0;
    /**
     * Page number sent with each request; after a success it is replaced by the page the server
     * reported.
     */
    int currentCount = 1;
    /**
     * All coaches loaded so far; pages are appended to it and it is also the list the adapter
     * shows.
     */
    List<CoachListBean.Body.Coach> coachList = new ArrayList<>();
    private CoachListAdapter coachAdapter;
    /**
     * Config groups from the config response; initFilterList reads the group at index 5 as the
     * sport options.
     */
    List<ConfigBean.ConfigBody.Config_list> config_list = new ArrayList<>();
    /**
     * Option lists for the six popups. initFilterList fills sportList and sexList, and each list
     * starts with an "all" entry whose id is -1.
     */
    List<ConfigBean.ConfigBody.Config_list.Items> sexList = new ArrayList<>();
    List<ConfigBean.ConfigBody.Config_list.Items> orderList = new ArrayList<>();
    List<ConfigBean.ConfigBody.Config_list.Items> locationList = new ArrayList<>();
    List<ConfigBean.ConfigBody.Config_list.Items> sportList = new ArrayList<>();
    List<ConfigBean.ConfigBody.Config_list.Items> statusList = new ArrayList<>();
    List<ConfigBean.ConfigBody.Config_list.Items> careerList = new ArrayList<>();

    /**
     * Filter values passed to CoachListRequest on every request; 0 is the starting value of each.
     */
    int teaching_sport = 0;
    int gender = 0;
    int sort = 0;
    int area = 0;
    int teaching_type = 0;
    int career = 0;
    private ListView gridView;
    /**
     * Which popup onClick opened, from 1 to 6: sport, sex, order, location, job, judge.
     */
    int status;
    /**
     * The most recent popup; onClick creates a new window on every click.
     */
    PopupWindow pw_sport;

    /**
     * Inflates the popup layout and binds the given adapter to its list. The status code is handed
     * to the item listener so a click updates the matching filter.
     */
    private View createGridView(FilterAdapter fa, int status) {
        View view = View
                .inflate(PieApplication.getContext(), R.layout.popupwindow_filter, null);
        // Kept in a field, so the field always refers to the list of the latest popup.
        gridView = (ListView) view
                .findViewById(R.id.popupwindow_gridview);
        gridView.setAdapter(fa);
        gridView.setOnItemClickListener(new FilterItemClickListener(this, status));
        return view;
    }

    /**
     * 初始化popwindow的列表项
     */
    final void initFilterList() {
        // One "all" item with id -1 is created here and inserted at index 0 of both sportList and
        // sexList, so both lists hold the same object. This needs config_list to hold at least six
        // groups, because index 5 is read directly.
        ConfigBean.ConfigBody.Config_list.Items item = new ConfigBean().new ConfigBody().new Config_list().
                new Items();
        item.id = -1;
        item.name = "全部";
        // Each call appends again, so calling this twice would duplicate every option.
        LogUtil.debug(this, "sportList size:" + config_list.get(5).items.size());
        sportList.addAll(config_list.get(5).items);
        sportList.add(0, item);

        ConfigBean.ConfigBody.Config_list.Items item1 = new ConfigBean().new ConfigBody().new Config_list().
                new Items();
        item1.id = 1;
        item1.name = "男";
        sexList.add(item1);
        ConfigBean.ConfigBody.Config_list.Items item2 = new ConfigBean().new ConfigBody().new Config_list().
                new Items();
        item2.id = 2;
        item2.name = "女";
        sexList.add(item2);
        // The sex options end up as all (-1), male (1), female (2).
        sexList.add(0, item);
    }

    private void initHeaderView() {
        tv_coach_sport_filter = (TextView) findViewById(R.id.tv_coach_sport_filter);
        tv_coach_sex_filter = (TextView) findViewById(R.id.tv_coach_sex_filter);
        tv_coach_order_filter = (TextView) findViewById(R.id.tv_coach_order_filter);
        tv_coach_location_filter = (TextView) findViewById(R.id.tv_coach_location_filter);
        tv_coach_select_job = (TextView) findViewById(R.id.tv_coach_select_job);
        tv_coach_select_judge = (TextView) findViewById(R.id.tv_coach_select_judge);
        tv_coach_sport_filter.setOnClickListener(this);
        tv_coach_sex_filter.setOnClickListener(this);
        tv_coach_order_filter.setOnClickListener(this);
        tv_coach_location_filter.setOnClickListener(this);
        tv_coach_select_job.setOnClickListener(this);
        tv_coach_select_judge.setOnClickListener(this);
        // A nonzero sport_type_id extra preselects the sport filter and shows sport_type_name as
        // its label. With 0, or with no extra, the filter stays at 0.
        int sport_id = getIntent().getIntExtra("sport_type_id", 0);
        String sport_name = getIntent().getStringExtra("sport_type_name");
        if (sport_id != 0) {
            teaching_sport = sport_id;
            tv_coach_sport_filter.setText(sport_name);
        }
    }

    private ListView initPullToRefreshListView() {
        refreshHomeListview = (PullToRefreshListView) findViewById(R.id.home_fragment_listview);
        // BOTH enables pull-down and pull-up; the gestures go to CoachRefreshListener.
        refreshHomeListview.setMode(PullToRefreshBase.Mode.BOTH);
        refreshHomeListview.setOnRefreshListener(new CoachRefreshListener(
                this));
        ListView listView = refreshHomeListview.getRefreshableView();
        // A transparent selector removes the row highlight when an item is pressed.
        listView.setSelector(android.R.color.transparent);
        return listView;
    }

    private void initTitleBar() {
        TextView textView = (TextView) findViewById(R.id.home_titlebar_text);
        ImageButton leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        ImageButton rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
        textView.setText("约教练");
        leftButton.setOnClickListener(new CoachBackClickListener(this));
        rightButton.setVisibility(View.GONE);
    }

    private void initView() {
        coachListView = initPullToRefreshListView();
        // The adapter wraps coachList itself, so addAll on the list followed by
        // notifyDataSetChanged refreshes the rows.
        coachAdapter = new CoachListAdapter(coachList, this);
        coachListView.setAdapter(coachAdapter);
    }

    @Override
    public void onClick(View v) {
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds are sized to the
        // drawable's minimum width and height.
        Drawable drawable = AppUtils.getDrawableById(R.drawable.arrow_filter_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        switch (v.getId()) {
            case R.id.tv_coach_sport_filter:
                // The status code chooses the option list for the popup. The width and height are
                // MATCH_PARENT, and the final true makes the window focusable.
                status = 1;
                pw_sport = new PopupWindow(createGridView(
                        new FilterAdapter(sportList), status),
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true
                );
                tv_coach_sport_filter.setCompoundDrawables(null, null, drawable, null);
                tv_coach_sport_filter.setCompoundDrawablePadding(DensityUtils.dpToPx(5.0F));
                break;
            case R.id.tv_coach_sex_filter:
                status = 2;
                pw_sport = new PopupWindow(createGridView(
                        new FilterAdapter(sexList), status),
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true
                );
                tv_coach_sex_filter.setCompoundDrawables(null, null, drawable, null);
                tv_coach_sex_filter.setCompoundDrawablePadding(DensityUtils.dpToPx(5.0F));
                break;
            case R.id.tv_coach_order_filter:
                status = 3;
                pw_sport = new PopupWindow(createGridView(
                        new FilterAdapter(orderList), status),
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true
                );
                tv_coach_order_filter.setCompoundDrawables(null, null, drawable, null);
                tv_coach_order_filter.setCompoundDrawablePadding(DensityUtils.dpToPx(5.0F));
                break;
            case R.id.tv_coach_location_filter:
                status = 4;
                pw_sport = new PopupWindow(createGridView(
                        new FilterAdapter(locationList), status),
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true
                );
                tv_coach_location_filter.setCompoundDrawables(null, null, drawable, null);
                tv_coach_location_filter.setCompoundDrawablePadding(DensityUtils.dpToPx(5.0F));
                break;
            case R.id.tv_coach_select_job:
                status = 5;
                pw_sport = new PopupWindow(createGridView(
                        new FilterAdapter(statusList), status),
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true
                );

                break;
            case R.id.tv_coach_select_judge:
                status = 6;
                pw_sport = new PopupWindow(createGridView(
                        new FilterAdapter(careerList), status),
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true
                );
                break;
        }
        // The dismiss listener gets the clicked view, which was marked selected just below.
        pw_sport.setOnDismissListener(new FilterDismissListener(this, v));
        v.setSelected(true);
        // An outside touch closes the popup only when the window has a background, so an empty
        // ColorDrawable is set for that purpose.
        pw_sport.setOutsideTouchable(true);
        // 让pw_sport不设置背景的话点击popwindow之外的时候不会消失
        pw_sport.setBackgroundDrawable(new ColorDrawable());
        // The job and judge popups drop down under tv_coach_select_job. The other four popups are
        // anchored under tv_coach_sport_filter.
        if (status == 5 || status == 6) {
            //在tv_coach_select_job下方弹出
            pw_sport.showAsDropDown(tv_coach_select_job);
        } else {
            pw_sport.showAsDropDown(tv_coach_sport_filter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_list);
        // Start-up order matters. requestData may call onRefreshComplete, so refreshHomeListview
        // must already be set by initView. initHeaderView must also run first, because it can set
        // teaching_sport before the first request. The location filter loads in an AsyncTask and
        // does not block this method.
        loadAddressFilter();
        // With a cached config, the filter lists are filled synchronously here. Without one, they
        // are filled later in the network callback.
        requestConfigData();
        initTitleBar();
        initHeaderView();
        initView();
        requestData();
    }

    private void loadAddressFilter() {
        new CoachLocationLoadTask(this).execute();
    }


    private void requestConfigData() {

        // A non-empty "ConfigBean" preference is the raw JSON of an earlier config response with
        // code 0.
        String config = PreferenceUtils.readString("ConfigBean", "");
        if (TextUtils.isEmpty(config)) {
            new GetConfigRequest().getConfig(new EnigmaHttpCallback() {

                @Override
                public void onFailure(String msg) {
                }

                @Override
                public void onSuccess(String content) {
                    ConfigBean configBean = JsonUtils.fromJson(content, ConfigBean.class);
                    if (configBean != null && configBean.code == 0) {
                        // The response is cached only when it parsed and its code is 0, so a
                        // failed or unparseable response is never saved. A failure callback does
                        // nothing.
                        config_list.addAll(configBean.body.config_list);      //加载一次性获得所有运动项目列表
                        PreferenceUtils.saveString("ConfigBean", content);
                        initFilterList();
                    }
                }
            });
        } else {
            ConfigBean configBean = JsonUtils.fromJson(config, ConfigBean.class);
            if (configBean.code == 0) {
                config_list.addAll(configBean.body.config_list);
                initFilterList();
            }
        }
    }

    /**
     * 请求数据
     */
    final void requestData() {
        //没有更多数据
        if (coachList.size() != 0
                && totalCount != 0
                && currentCount != 0
                && totalCount < currentCount) {
            // Stops paging once the list is not empty and the reported page count is below the
            // page to request. For example, totalCount 3 and currentCount 4 show the no-more-data
            // toast and send no request. Any zero in the three values skips this check.
            refreshHomeListview.onRefreshComplete();
            SingleToast.showToast("没有更多数据");
            return;
        }
        //加载数据
        CoachListRequest request = new CoachListRequest();
        // The coordinates are turned into strings and parsed back to doubles. A value of 0 in
        // either one is treated as a location failure.
        String longtitude = CityLocation.getInstance().getLongitude() + "";
        String latitude = CityLocation.getInstance().getLatitude() + "";
        double dLon = Double.parseDouble(longtitude);
        double dLat = Double.parseDouble(latitude);
        LogUtil.debug(this, "longitude:" + dLon + "latitude:" + dLat);
        if (dLon != 0 && dLat != 0) {
            // Sends the position, the string "3000", page currentCount, a page size of 10 and the
            // six filter values. The reply comes back to this activity's onSuccess or onFailure.
            request.getCoachList(
                    dLon + "", dLat + "", "3000", currentCount, 10,
                    teaching_sport, gender, sort, area, teaching_type, career, CoachListActivity.this);
        } else {
            refreshHomeListview.onRefreshComplete();
            SingleToast.showToast("定位失败");
        }
    }


    @Override
    public void onSuccess(String content) {
        // Successful network callbacks arrive here; the response is logged before parsing.
        LogUtil.info(this, content);
        CoachListBean coachListBean = JsonUtils.fromJson(
                content, CoachListBean.class);
        // An unparseable response (null) ends the refresh and shows the load failure message.
        if (coachListBean != null) {
            if (coachListBean.code == 0) {
                // Each page is appended rather than replacing the list. page_count and page then
                // become the limits that requestData checks.
                coachList.addAll(coachListBean.body.coach_list);
                coachAdapter.notifyDataSetChanged();
                totalCount = coachListBean.body.page_count;
                currentCount = coachListBean.body.page;
                refreshHomeListview.onRefreshComplete();
            } else {
                // A parsed response with a nonzero code shows the message the server sent.
                refreshHomeListview.onRefreshComplete();
                SingleToast.showToast(coachListBean.msg);
            }
        } else {
            refreshHomeListview.onRefreshComplete();
            SingleToast.showToast("获取教练列表失败，请稍后重试");
        }
    }

    @Override
    public void onFailure(String msg) {
        // A transport failure stops the refresh spinner and shows the generic failure message. The
        // list keeps what it already had.
        refreshHomeListview.onRefreshComplete();
        SingleToast.showToast("获取教练列表失败，请稍后重试");
    }

}
