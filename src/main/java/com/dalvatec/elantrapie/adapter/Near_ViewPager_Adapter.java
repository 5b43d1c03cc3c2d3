/*
 * Drives a two-page ViewPager of nearby content: page 0 lists users and page 1 lists stadiums,
 * each in a pull-to-refresh list. Both lists load through paged requests that read the saved
 * longitude and latitude from preferences. Results go into lists shared with the list adapters,
 * and the page number and page count the server returns are kept. Creating a page starts its first
 * load, and the refresh listeners post tasks to the main thread. Tapping a stadium opens its
 * detail screen by id.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.NearUserListBean;
import com.dalvatec.elantrapie.bean.StadiunsListBean;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.fragment.NearFragment;
import com.dalvatec.elantrapie.http.NearStadiumsListRequest;
import com.dalvatec.elantrapie.http.NearUserListRequest;
import com.dalvatec.elantrapie.ui.NearStadiumsActivity2;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class Near_ViewPager_Adapter extends PagerAdapter implements AdapterView.OnItemClickListener {

    private Context context;
    /**
     * users and stadiums are the same lists the two list adapters display; they are changed here
     * and the adapters are then notified.
     */
    List<UserInfo> users;
    List<StadiunsListBean.Stadiums> stadiums;
    public PullToRefreshListView userListView;
    PullToRefreshListView stadiumListView;
    NearUserAdapter userAdapter;
    StadiumListAdapter stadiumAdapter;
    /**
     * userPage is the page sent with each request and is overwritten by the page the server
     * returns; userPageCount stays 0 until the first successful reply.
     */
    int userPageCount;
    public int userPage;
    /**
     * The same paging state, kept for the stadium list.
     */
    int stadiumPageCount, stadiumPage;


    /**
     * Loads one page of stadiums within 100000 of the saved position, 10 per page. The first check
     * stops once the page asked for is past the known count: with page_count 3 and stadiumPage 4
     * it only ends the refresh and shows a toast. A count of 0 never stops it, so the first load
     * always runs.
     */
    final void loadStadiums() {
        if ((stadiumPageCount != 0) && (stadiumPageCount < stadiumPage)) {
            stadiumListView.onRefreshComplete();
            SingleToast.showToast("没有更多数据");
            return;
        }
        NearStadiumsListRequest request = new NearStadiumsListRequest();
        String longitude = PreferenceUtils.readString("longitude", "");
        String latitude = PreferenceUtils.readString("latitude", "");
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            SingleToast.showToast("定位经纬度失败");
            // instantiateItem calls this before stadiumListView is assigned, so this early exit
            // must tolerate a null field.
            if (stadiumListView != null) {
                stadiumListView.onRefreshComplete();
            }
            return;
        }
        request.listNearStadiums(longitude, latitude, 100000, stadiumPage, 10, new EnigmaHttpCallback() {
            @Override
            public void onFailure(String msg) {
                SingleToast.showToast("网络异常");
                stadiumListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String result) {
                StadiunsListBean stadiunsListBean = JsonUtils.fromJson(result, StadiunsListBean.class);
                if (stadiunsListBean.code == 0) {
                    List<StadiunsListBean.Stadiums> stadium_list = stadiunsListBean.body.stadiums_list;
                    // A reply for page 1 replaces the list; any later page is appended.
                    if (stadiumPage == 1) {
                        stadiums.clear();
                    }
                    stadiums.addAll(stadium_list);
                    stadiumAdapter.notifyDataSetChanged();
                    stadiumListView.onRefreshComplete();
                    // Storing the server's page and count here feeds the stop check at the top of
                    // the next call.
                    stadiumPageCount = stadiunsListBean.body.page_count;
                    stadiumPage = stadiunsListBean.body.page;
                } else {
                    SingleToast.showToast(stadiunsListBean.msg);
                    stadiumListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Same flow as loadStadiums, for users within 30000, filtered by NearFragment's gender filter
     * and selected ids as they stand at call time.
     */
    public void loadUsers() {
        if ((userPageCount != 0) && (userPageCount < userPage)) {
            userListView.onRefreshComplete();
            SingleToast.showToast("没有更多数据");
            return;
        }
        NearUserListRequest request = new NearUserListRequest();
        String longitude = PreferenceUtils.readString("longitude", "");
        String latitude = PreferenceUtils.readString("latitude", "");
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            SingleToast.showToast("定位经纬度失败");
            // As with stadiums, userListView can still be null on the first call from
            // instantiateItem.
            if (userListView != null) {
                userListView.onRefreshComplete();
            }
            return;
        }
        request.listNearUsers(longitude, latitude, 30000, NearFragment.genderFilter, NearFragment.selectedIds, userPage, 10, new EnigmaHttpCallback() {
            @Override
            public void onFailure(String msg) {
                SingleToast.showToast("网络异常");
                userListView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String result) {
                NearUserListBean nearUserListBean = JsonUtils.fromJson(result, NearUserListBean.class);
                if (nearUserListBean.code == 0) {
                    List<UserInfo> searchData = nearUserListBean.body.user_list;
                    if (userPage == 1) {
                        users.clear();
                    }
                    users.addAll(searchData);
                    userAdapter.notifyDataSetChanged();
                    userListView.onRefreshComplete();
                    userPageCount = nearUserListBean.body.page_count;
                    userPage = nearUserListBean.body.page;
                } else {
                    SingleToast.showToast(nearUserListBean.msg);
                    userListView.onRefreshComplete();
                }
            }
        });
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Fixed at two pages: users and stadiums.
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Both pages inflate the same layout; they differ only in the list, adapter and listeners
        // attached.
        View v = View.inflate(context, R.layout.item_near_fragment_viewpager, null);

        if (position == 0) {
            loadUsers();

            userListView = (PullToRefreshListView) v.findViewById(R.id.near_fragment_listview);
            userListView.setMode(PullToRefreshBase.Mode.BOTH);
            userListView.setAdapter(userAdapter);
            userListView.setOnRefreshListener(new UserRefreshListener());

        } else if (position == 1) {
            loadStadiums();

            stadiumListView = (PullToRefreshListView) v.findViewById(R.id.near_fragment_listview);
            stadiumListView.setMode(PullToRefreshBase.Mode.BOTH);
            stadiumListView.setAdapter(stadiumAdapter);
            stadiumListView.setOnRefreshListener(new StadiumRefreshListener());
            // Only the stadium list reacts to item clicks, through this adapter's onItemClick.
            stadiumListView.setOnItemClickListener(this);
        }

        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Near_ViewPager_Adapter(Context context, List<UserInfo> users, NearUserAdapter userAdapter,
                                  List<StadiunsListBean.Stadiums> stadiums,
                                  StadiumListAdapter stadiumAdapter) {
        this.context = context;
        this.users = users;
        this.userAdapter = userAdapter;
        this.stadiums = stadiums;
        this.stadiumAdapter = stadiumAdapter;
    }

    public class UserRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        /**
         * Exposes the outer adapter to ListRefreshTask, which receives this listener.
         */
        final Near_ViewPager_Adapter adapter = Near_ViewPager_Adapter.this;

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            AppUtils.postToMainThread(new ListRefreshTask(this));
        }
    }

    public class StadiumRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        /**
         * Does the same for the stadium list, whose refresh goes to PageRefreshTask.
         */
        final Near_ViewPager_Adapter adapter = Near_ViewPager_Adapter.this;

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            AppUtils.postToMainThread(new PageRefreshTask(this));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Intent intent = new Intent(context, NearStadiumsActivity2.class);
        // The clicked position is shifted down by one before indexing stadiums, so position 1
        // opens stadiums.get(0).
        intent.putExtra("id", stadiums.get(position - 1).id);
        context.startActivity(intent);
    }

}
