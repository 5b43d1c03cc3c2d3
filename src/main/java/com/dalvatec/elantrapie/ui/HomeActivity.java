package com.dalvatec.elantrapie.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dalvatec.elantrapie.CityLocation;
import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.EnigmaHttp;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.AllUnreadMessageCountBean;
import com.dalvatec.elantrapie.fragment.CoachFragment;
import com.dalvatec.elantrapie.fragment.HomeFragment;
import com.dalvatec.elantrapie.fragment.MineFragmentChildCoach;
import com.dalvatec.elantrapie.fragment.MineFragmentChildMine;
import com.dalvatec.elantrapie.fragment.NearFragment;
import com.dalvatec.elantrapie.http.AllNotifycationCountRequest;
import com.dalvatec.elantrapie.http.UpdateLocationRequest;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LocationHelper;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;

/**
 * 主界面：底部的单选按钮切换各个页面，按钮的顺序就是 fragmentIndex 的顺序
 */
public class HomeActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /** 为 1 时首页列表需要刷新 */
    public static int REFLASH_FLAG = 0;

    /** 能显示未读数的消息页面 */
    interface UnreadCountView {
        void setUnreadCount();
    }

    UnreadCountView messageFragment;

    private static final int[] TAB_IDS = {R.id.bar_radio_near, R.id.bar_radio_yueyd,
            R.id.bar_radio_gone, R.id.bar_radio_yuejl, R.id.bar_radio_mine};

    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private int currentIndex = 1;
    private RadioGroup radioGroup;
    private TextView unreadView;
    private LocationHelper locationHelper;

    /** 退出登录或在别处登录后，清除登录状态并回到初始界面 */
    private final BroadcastReceiver loginOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PreferenceUtils.saveBoolean("login_state", false);
            EnigmaHttp.clearCookie();
            RongManager.getInstance().logout();
            startActivity(new Intent(context, InitialActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        radioGroup = (RadioGroup) findViewById(R.id.bar_radiogroup);
        unreadView = (TextView) findViewById(R.id.tv_unread_push_message);
        radioGroup.setOnCheckedChangeListener(this);
        registerReceiver(loginOutReceiver, new IntentFilter("com.dalvatec.elantrapie.loginOutReceiver"));
        PieApplication.getInstance().setUnreadMessageListener(new HomeUnreadListener(this));
        showTab(getIntent());
        locationHelper = new LocationHelper(new HomeLocationListener());
        locationHelper.startLocation();
        if (PreferenceUtils.readBoolean("login_state", false)) {
            fetchUnreadCount();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showTab(intent);
    }

    private void showTab(Intent intent) {
        int index = intent.getIntExtra("fragmentIndex", 1);
        if (radioGroup.getCheckedRadioButtonId() == TAB_IDS[index]) {
            onCheckedChanged(radioGroup, TAB_IDS[index]);
        } else {
            radioGroup.check(TAB_IDS[index]);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // 中间的按钮是发布入口，不是页面
        if (checkedId == R.id.bar_radio_gone) {
            startActivity(new Intent(this, PublishActivity.class));
            overridePendingTransition(R.anim.up, R.anim.activity_hide);
            group.check(TAB_IDS[currentIndex]);
            return;
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                currentIndex = i;
                if (fragments[i] == null) {
                    fragments[i] = createFragment(i);
                }
                if (fragments[i] != null) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.home_activity_body_container, fragments[i]).commit();
                }
            }
        }
    }

    /** 各个标签的页面；发布标签（2）只打开发布界面，没有页面，返回 null */
    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new NearFragment();
            case 1:
                return new HomeFragment();
            case 3:
                return new CoachFragment();
            case 4:
                return new MineFragment();
            default:
                return null;
        }
    }

    /**
     * “我的”页面：左右翻页，第一页是个人信息，第二页是教练信息，MineFragmentCurrentItem 记着打开哪一页
     */
    public static class MineFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewPager viewPager = (ViewPager) inflater.inflate(R.layout.mine_fragment_layout, container, false);
            viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return position == 0 ? new MineFragmentChildMine() : new MineFragmentChildCoach();
                }

                @Override
                public int getCount() {
                    return 2;
                }
            });
            viewPager.setCurrentItem(PreferenceUtils.readInt("MineFragmentCurrentItem", 0));
            return viewPager;
        }
    }

    /**
     * 未读数 = 服务器上的通知数 + 融云的单聊和群聊未读数
     */
    public void fetchUnreadCount() {
        new AllNotifycationCountRequest().getUnreadCount(new EnigmaHttpCallback() {
            @Override
            public void onSuccess(String result) {
                AllUnreadMessageCountBean bean = JsonUtils.fromJson(result, AllUnreadMessageCountBean.class);
                if (bean != null && bean.code == 0) {
                    RongManager rongManager = RongManager.getInstance();
                    int count = bean.body.count + rongManager.getPrivateUnreadCount() + rongManager.getGroupUnreadCount();
                    unreadView.setText(String.valueOf(count));
                    unreadView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                LogUtil.log(HomeActivity.this, errorMsg);
            }
        });
    }

    class HomeLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location.getErrorCode() == 0) {
                CityLocation cityLocation = CityLocation.getInstance();
                cityLocation.setLongitude(location.getLongitude());
                cityLocation.setLatitude(location.getLatitude());
                cityLocation.setFullCity(location.getCity());
                cityLocation.setCity(location.getCity().replace("市", ""));
                if (PreferenceUtils.readBoolean("login_state", false)) {
                    new UpdateLocationRequest().updateLocation(location.getLongitude() + "",
                            location.getLatitude() + "", new EnigmaHttpCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    LogUtil.log(HomeActivity.this, result);
                                }

                                @Override
                                public void onFailure(String errorMsg) {
                                    LogUtil.log(HomeActivity.this, errorMsg);
                                }
                            });
                }
            } else if (location.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION) {
                locationHelper.requestLocationPermission(HomeActivity.this, 75462);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 75462) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationHelper.startLocation();
            } else {
                DialogUtils.showCustomDialog(this, "权限管理", "开启定位权限，才能正常定位", null, "去设置",
                        new HomeSettingsClickListener(this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(loginOutReceiver);
        locationHelper.destroy();
        super.onDestroy();
    }
}
