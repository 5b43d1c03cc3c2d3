/*
 * Lists stadiums around the stored user location page by page, filters them by area and stadium
 * type through two drop-down popups, and hands the stadium the user picks back to this screen's
 * caller. onCreate loads the province tree from the area.json asset, binds the views, and then
 * gets the config either from a preferences cache or from the network. Once the config is in,
 * initFilterList builds both filter lists and sends the first page request. requestStadiumsData
 * and onSuccess share the paging fields, the area name and the type filter. The refresh and filter
 * listeners are given this activity so they can drive further requests.
 */
package com.dalvatec.elantrapie.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.DistrictAdapter;
import com.dalvatec.elantrapie.adapter.FilterAdapter;
import com.dalvatec.elantrapie.adapter.StadiumListAdapter;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.AreaBean;
import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody.Config_list;
import com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody.Config_list.Items;
import com.dalvatec.elantrapie.bean.District;
import com.dalvatec.elantrapie.bean.StadiunsListBean;
import com.dalvatec.elantrapie.http.GetConfigRequest;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.DensityUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 选择场馆
 */
public class ChoseStadiumListActivity extends Activity implements OnClickListener, OnItemClickListener, EnigmaHttpCallback {
    /**
     * Request code for the stadium detail screen; onActivityResult matches it to forward the
     * chosen stadium's id and name.
     */
    static final int StadiumrequestCode = 22312;
    TextView locationFilter;
    TextView sportTypeFilter;
    View sport_filter_sport;
    View sport_filter_gender;
    PopupWindow pw_sport;
    PullToRefreshListView chose_stadium_listview;
    /**
     * Backing list shared with StadiumsAdapter; onSuccess clears it when page 1 arrives and
     * appends every later page.
     */
    List<StadiunsListBean.Stadiums> StadiumsData = new ArrayList<StadiunsListBean.Stadiums>();
    private ListView homeListView;
    private StadiumListAdapter StadiumsAdapter;
    /**
     * Stays 0 until the first successful response, and while it is 0 requestStadiumsData skips its
     * end-of-data check.
     */
    private int StadiumsTotalPage = 0;

    private double Longitude;
    private double Latitude;

    private List<AreaBean.Province> provinceList;

    /**
     * Page number sent with the next request; onSuccess overwrites it with the page the server
     * reports.
     */
    int StadiumsCurrentPage = 1;
    String city;
    /**
     * Sent as area_name; it starts as the stored city, and an empty, null or "全部" value sends no
     * area filter.
     */
    String location;
    /**
     * -1 means no type filter; only values above -1 are sent as stadiums_type.
     */
    int sportType = -1;
    public static final int CustomStadiumRequset = 90672;
    /**
     * Filled from the config JSON; initFilterList reads the items of the entry at index 7, so the
     * list must hold at least eight entries.
     */
    List<ConfigBean.ConfigBody.Config_list> config_list = new ArrayList<ConfigBean.ConfigBody.Config_list>();
    /**
     * Area choices for the location popup; when a match is found, the first entry is "全部" with
     * code "-1".
     */
    List<District> locationList = new ArrayList<District>();
    /**
     * Type choices for the second popup; index 0 is a "全部" item with id -1.
     */
    List<ConfigBean.ConfigBody.Config_list.Items> sportTypeList = new ArrayList<ConfigBean.ConfigBody.Config_list.Items>();
    private ListView gridView;

    /**
     * 创建筛选选项列表
     */
    private View createGridView(BaseListAdapter adapter, int Adapter_flag) {
        // Inflated with the application context; Adapter_flag is 1 for the area popup and 2 for
        // the type popup, as passed from onClick.
        View v = View.inflate(PieApplication.getContext(),
                R.layout.popupwindow_filter, null);
        gridView = (ListView) v.findViewById(R.id.popupwindow_gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ChoseStadiumFilterItemClickListener(this, Adapter_flag));
        return v;
    }

    /**
     * Reads area.json from assets, parses it into AreaBean and flattens its letter groups into
     * provinceList through initList; an IOException only prints its stack trace.
     */
    private void initAreaData() {
        try {
            String string = AppUtils.readStreamToString(getResources().getAssets().open("area.json"));
            AreaBean bean = JsonUtils.fromJson(string, AreaBean.class);
            // Reads index 0 at three nesting levels of group A, so group A and its first entries
            // must not be empty.
            LogUtil.log(this, bean.A.get(0).items.get(0).items.get(0).name);
            // Created here, just before initList appends to it, so it exists only after a
            // successful read.
            provinceList = new ArrayList<AreaBean.Province>();
            initList(bean);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after config_list has been filled by requestConfigData; it builds both filter
     * lists from the config and the stored city, and sends the first stadium request.
     */
    final void initFilterList() {
        ConfigBean configBean = new ConfigBean();
        // ConfigBody, Config_list and Items are created through enclosing instances, so the chain
        // of objects is needed just to build one Items value.
        ConfigBody configBody = configBean.new ConfigBody();
        Config_list Config_list = configBody.new Config_list();
        Items Items = Config_list.new Items();
        Items.id = -1;
        Items.name = "全部";

        // The items of config entry 7 become the type choices, and the "全部" item inserted at index
        // 0 maps to id -1, which means no type filter.
        sportTypeList.addAll(config_list.get(7).items);
        sportTypeList.add(0, Items);

        AreaBean.Province requiredProvince=null;
        // Defaults to an empty string when no city has been stored.
        city = PreferenceUtils.readString("city", "");
        Longitude = CityLocation.getInstance().getLongitude();
        Latitude = CityLocation.getInstance().getLatitude();
        location = city;
        locationFilter.setText(location);
        // The first page is requested before the area list is built, with location still equal to
        // the whole city.
        requestStadiumsData();
        // For these four municipality names the city is itself a province entry, so that
        // province's direct children become the districts.
        if (city.contains("北京") || city.contains("天津") || city.contains("重庆") || city.contains("上海")) {
            for (AreaBean.Province province : provinceList) {
                // Strips 市 and 省 before a contains match, so "上海市" becomes "上海" and matches a
                // province named with or without the suffix.
                if (province.name.contains(city.replace("市", "").replace("省", ""))) {
                    requiredProvince = province;
                    break;
                }
            }
            if (requiredProvince != null) {
                District full = new District();
                full.name="全部";
                full.code="-1";
                locationList.add(full);
                for (AreaBean.Province.City c :
                        requiredProvince.items) {
                    District district = new District();
                    district.name = c.name;
                    district.code = c.code;
                    locationList.add(district);
                }
            }
        } else {
            // break leaves only the inner city loop, so every province is scanned and the last one
            // with a matching city is kept.
            for (AreaBean.Province province : provinceList) {
                for (AreaBean.Province.City c :
                        province.items) {
                    // An exact name match or a contains match on the stripped name both count;
                    // with an empty stored city the stripped text is empty, so every name matches.
                    if (c.name.equals(city) || c.name.contains(city.replace("市", "").replace("省", ""))) {
                        requiredProvince = province;
                        break;
                    }
                }
            }
            if (requiredProvince != null) {
                for (AreaBean.Province.City c :
                        requiredProvince.items) {
                    // Runs the same test again to find which city inside the chosen province
                    // matched.
                    if (c.name.equals(city) || c.name.contains(city.replace("市", "").replace("省", ""))) {
                        District full = new District();
                        full.name="全部";
                        full.code="-1";
                        locationList.add(full);
                        // The matched city's own items are added directly, after the "全部" entry.
                        locationList.addAll(c.items);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Must run before requestConfigData, because initFilterList writes into locationFilter.
     */
    private void initHeaderView() {
        locationFilter = (TextView) findViewById(R.id.chose_sport_filter);
        sportTypeFilter = (TextView) findViewById(R.id.chose_sex_filter);
        sport_filter_sport = findViewById(R.id.sport_filter_sport);
        sport_filter_gender = findViewById(R.id.sport_filter_gender);
        locationFilter.setOnClickListener(this);
        sportTypeFilter.setOnClickListener(this);
    }

    /**
     * Merges the fourteen letter groups listed below into one list and stamps each province with
     * its group letter; the loop order sets the order that initFilterList searches in.
     */
    private void initList(AreaBean model) {
        for (AreaBean.Province prod : model.A) {
            prod.firstLetter = "A";
            provinceList.add(prod);
        }
        for (AreaBean.Province prod :
                model.B) {
            prod.firstLetter = "B";
            provinceList.add(prod);
        }
        for (AreaBean.Province prod :
                model.F) {
            prod.firstLetter = "F";
            provinceList.add(prod);
        }
        for (AreaBean.Province prod :
                model.G) {
            prod.firstLetter = "G";
            provinceList.add(prod);
        }
        for (AreaBean.Province prod :
                model.H) {
            prod.firstLetter = "H";
            provinceList.add(prod);
        }
        for (AreaBean.Province prod :
                model.J) {
            prod.firstLetter = "J";
            provinceList.add(prod);
        }
        for (AreaBean.Province prod :
                model.L) {
            prod.firstLetter = "L";
            provinceList.add(prod);
        }
        for (AreaBean.Province prod :
                model.N) {
            prod.firstLetter = "N";
            provinceList.add(prod);
        }
        for (AreaBean.Province prod :
                model.Q) {
            prod.firstLetter = "Q";
            provinceList.add(prod);
        }
        for (AreaBean.Province prod :
                model.S) {
            prod.firstLetter = "S";
            provinceList.add(prod);
        }
        for (AreaBean.Province prod :
                model.T) {
            prod.firstLetter = "T";
            provinceList.add(prod);
        }
        for (AreaBean.Province prod :
                model.X) {
            prod.firstLetter = "X";
            provinceList.add(prod);
        }
        for (AreaBean.Province prod :
                model.Y) {
            prod.firstLetter = "Y";
            provinceList.add(prod);
        }
        for (AreaBean.Province prod :
                model.Z) {
            prod.firstLetter = "Z";
            provinceList.add(prod);
        }
    }

    /**
     * Mode.BOTH allows both pull-down and pull-up; the listener receives this activity and the
     * inner ListView is returned for the adapter.
     */
    private ListView initPullToRefreshListView() {
        chose_stadium_listview = (PullToRefreshListView) findViewById(R.id.home_fragment_listview);
        chose_stadium_listview.setMode(PullToRefreshBase.Mode.BOTH);
        chose_stadium_listview.setOnRefreshListener(new ChoseStadiumRefreshListener(this));
        ListView listview = chose_stadium_listview.getRefreshableView();
        // A transparent selector removes the row press highlight.
        listview.setSelector(android.R.color.transparent);
        return listview;
    }

    private void initView() {
        ImageView stadium_add = (ImageView) findViewById(R.id.custom_stadium);
        stadium_add.setOnClickListener(new ChoseStadiumAddClickListener(this));
        ImageView return_up = (ImageView) findViewById(R.id.chose_arrow_left);
        return_up.setOnClickListener(new ChoseStadiumFinishClickListener(this));
        homeListView = initPullToRefreshListView();
        // The adapter shares StadiumsData itself, so notifyDataSetChanged in onSuccess is enough
        // to redraw the rows.
        StadiumsAdapter = new StadiumListAdapter(this, StadiumsData);
        homeListView.setAdapter(StadiumsAdapter);
        homeListView.setOnItemClickListener(this);
        RelativeLayout search = (RelativeLayout) findViewById(R.id.search_item);
        search.setOnClickListener(new ChoseStadiumSearchClickListener(this));

    }

    /**
     * A non-empty "ConfigBean" preference is parsed right away; otherwise the config is fetched,
     * and its raw JSON is cached only when code is 0.
     */
    private void requestConfigData() {
        String substring = PreferenceUtils.readString("ConfigBean", "");
        if (TextUtils.isEmpty(substring)) {
            new GetConfigRequest().getConfig(new EnigmaHttpCallback() {
                @Override
                public void onSuccess(String s) {
                    ConfigBean configBean = JsonUtils.fromJson(s, ConfigBean.class);
                    if (configBean.code == 0) {
                        config_list.addAll(configBean.body.config_list);
                        PreferenceUtils.saveString("ConfigBean", s);
                        initFilterList();
                    }
                }

                @Override
                public void onFailure(String message) {
                    // On failure the filter lists stay empty, and no stadium request is sent,
                    // because the first one comes from initFilterList.
                    SingleToast.showToast("获取场馆列表失败，请稍后重试");
                }
            });
        } else {
            ConfigBean configBean = JsonUtils.fromJson(substring, ConfigBean.class);
            if (configBean.code == 0) {
                config_list.addAll(configBean.body.config_list);
                initFilterList();
            }
        }
    }

    /**
     * Once the total is known, a page beyond it ends the refresh with a toast instead of a
     * request; for example, with StadiumsTotalPage 3, a request for page 4 stops here.
     */
    final void requestStadiumsData() {
        if (StadiumsTotalPage != 0 && StadiumsTotalPage < StadiumsCurrentPage) {
            chose_stadium_listview.onRefreshComplete();
            SingleToast.showToast("没有更多数据");
        } else {
            ParamsBaseRequest request =
                    new ParamsBaseRequest("/nearby/all_stadiums");
            // 传入此次请求的参数
            // The location is the one kept in CityLocation; 0 means none was found yet.
            if (Longitude != 0 && Latitude != 0) {
                String longitude = "" + Longitude;
                String latitude = "" + Latitude;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("longitude", "" + longitude));
                params.add(new BasicNameValuePair("latitude", "" + latitude));
                params.add(new BasicNameValuePair("radius", "1000000000"));
                params.add(new BasicNameValuePair("page", "" + StadiumsCurrentPage));
                // Ten stadiums are requested per page.
                params.add(new BasicNameValuePair("size", 10 + ""));
                if (location != null && !"".equals(location) && !location.equals("全部")) {
                    params.add(new BasicNameValuePair("area_name", location));
                }
                if (sportType > -1) {
                    params.add(new BasicNameValuePair("stadiums_type", "" + sportType));
                }
                // This activity is the callback, so the result arrives in its onSuccess or
                // onFailure.
                request.executeWithParams(params, this);
            } else {
                SingleToast.showToast("定位经纬度失败");
                chose_stadium_listview.onRefreshComplete();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the child's result on to this screen's caller and closes. Callers must match
        // these result codes: R.id.publish_sport_location_item for a listed stadium (id, name),
        // and customAreaResultCode for a custom address (custom_address, address_code).
        // CustomStadiumActivity answers with customAreaResultCode itself.
        if (resultCode == RESULT_OK || resultCode == PublishActivity.customAreaResultCode) {
            // Passes the child's result up to this screen's caller; the custom-address case reads
            // the child's "area_code" extra and forwards it as "address_code".
            String name;
            int id;
            Intent intent;
            switch (requestCode) {
                case StadiumrequestCode:
                    name = data.getExtras().getString("name");
                    id = data.getExtras().getInt("id");
                    intent = new Intent();
                    intent.putExtra("id", id);
                    intent.putExtra("name", name);
                    setResult(R.id.publish_sport_location_item, intent);
                    finish();
                    break;
                case CustomStadiumRequset:
                    String customAddress = data.getExtras().getString("custom_address");
                    String addressCode = data.getExtras().getString("area_code");
                    intent = new Intent();
                    intent.putExtra("custom_address", customAddress);
                    intent.putExtra("address_code", addressCode);
                    setResult(PublishActivity.customAreaResultCode, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // setCompoundDrawables draws with the bounds given, so the up arrow's bounds are set to
        // its minimum size first.
        Drawable up_arrow = AppUtils.getDrawableById(R.drawable.arrow_filter_up);
        up_arrow.setBounds(0, 0, up_arrow.getMinimumWidth(), up_arrow.getMinimumHeight());
        switch (v.getId()) {
            case R.id.chose_sport_filter:
                // A new focusable full-screen popup is built on each click, backed by the current
                // locationList.
                pw_sport = new PopupWindow(
                        createGridView(new DistrictAdapter(locationList), 1),
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
                sport_filter_sport.setVisibility(View.VISIBLE);
                locationFilter.setCompoundDrawables(null, null, up_arrow, null);
                locationFilter.setCompoundDrawablePadding(DensityUtils.dpToPx(10.0F));
                break;
            case R.id.chose_sex_filter:
                pw_sport = new PopupWindow(createGridView(new FilterAdapter(sportTypeList), 2),
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
                sport_filter_gender.setVisibility(View.VISIBLE);
                sportTypeFilter.setCompoundDrawables(null, null, up_arrow, null);
                sportTypeFilter.setCompoundDrawablePadding(DensityUtils.dpToPx(10.0F));
                break;
        }
        // The dismiss listener receives the clicked view so it can undo the selected state and the
        // arrow changes made here.
        pw_sport.setOnDismissListener(new ChoseStadiumFilterDismissListener(this, v));
        v.setSelected(true);
        pw_sport.setOutsideTouchable(true);
        // Giving the popup a background drawable lets an outside touch dismiss it.
        pw_sport.setBackgroundDrawable(new ColorDrawable());
        // Both popups are anchored below sport_filter_sport, whichever filter opened them.
        pw_sport.showAsDropDown(sport_filter_sport);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the area data must exist before initFilterList searches it, and the
        // views must be bound before the config arrives and writes to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_stadium_list);
        initAreaData();
        initView();
        initHeaderView();
        requestConfigData();
    }

    @Override
    public void onFailure(String message) {
        SingleToast.showToast("获取场馆列表失败，请稍后重试");
        chose_stadium_listview.onRefreshComplete();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, ChoseStadiumsHomeActivity.class);
        // position is shifted by one to skip the header row that the pull-to-refresh list adds to
        // its inner ListView.
        intent.putExtra("id", StadiumsData.get(position - 1).id);
        startActivityForResult(intent, StadiumrequestCode);
    }

    @Override
    public void onSuccess(String s) {
        // Page 1 replaces the rows and later pages are appended; for example, a response with page
        // 2 and page_count 5 leaves StadiumsCurrentPage at 2 and StadiumsTotalPage at 5.
        com.dalvatec.elantrapie.bean.StadiunsListBean bean = com.dalvatec.elantrapie.util.JsonUtils.fromJson(s, com.dalvatec.elantrapie.bean.StadiunsListBean.class);
        if (bean.code == 0) {
            if (StadiumsCurrentPage == 1) {
                StadiumsData.clear();
            }
            StadiumsData.addAll(bean.body.stadiums_list);
            StadiumsAdapter.notifyDataSetChanged();
            chose_stadium_listview.onRefreshComplete();
            StadiumsTotalPage = bean.body.page_count;
            StadiumsCurrentPage = bean.body.page;
        } else {
            // A non-zero code shows the server's msg and keeps the current rows.
            SingleToast.showToast(bean.msg);
            chose_stadium_listview.onRefreshComplete();
        }
    }
}
