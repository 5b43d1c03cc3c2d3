/*
 * Sets up app-wide services and state once in the main process and offers static access to them.
 * onCreate checks the process name and, only in the main process, records the instance, context
 * and a Handler, initialises RongIM, image loading, Tencent push, Umeng and ShareSDK, and creates
 * the activity list; static helpers such as addActivity, finishAll and getContext depend on that
 * having run. autoLogin replays a saved phone and password through LoginRequest and, on result
 * code 0, stores the reply, registers push with the user id and connects RongIM. changeCount runs
 * an optional Task listener.
 */
package com.dalvatec.elantrapie.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.dalvatec.elantrapie.activityform.Task;
import com.dalvatec.elantrapie.bean.LoginInfo;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.http.LoginRequest;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.PushNotificationManager;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序全局上下文
 */
public class PieApplication extends Application {

    /**
     * Activities registered through addActivity so exit and finishAll can finish them; the list is
     * only created in onCreate of the main process, so these static helpers need that to have run
     * first.
     */
    private static List<Activity> activityList;

    /**
     * Set to this in onCreate of the main process and returned by getInstance.
     */
    public static PieApplication instance;

    /**
     * 全局上下文
     */
    private static Context mContext;

    /**
     * 获得Application的Handler
     */
    private static Handler mHandler;

    /**
     * autoLogin sets this true on a reply with code 0 and false on any other code or on failure.
     */
    public static boolean isLogin = false;

    public static Handler handler;
    public Handler CoachHomepagerHelperHandler;

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * Finishes every registered activity but leaves them in the list, unlike finishAll, which also
     * clears it.
     */
    public static void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    /**
     * Finishes each activity by index, then clears the list, so later calls start from an empty
     * list.
     */
    public static void finishAll() {
        for (int i = 0; i < activityList.size(); i++) {
            activityList.get(i).finish();
        }
        activityList.clear();
    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getHandler() {
        return mHandler;
    }

    /**
     * Returns the instance stored by onCreate; a new object is created here only while that field
     * is still null.
     */
    public static PieApplication getInstance() {
        if (instance == null) {
            instance = new PieApplication();
        }
        return instance;
    }

    /**
     * 初始化ImageLoader,图片分辨率480*800
     *
     * @param context
     */
    public static void initImageLoader(Context context) {
        // Decoded images are capped at 480x800 for the memory cache, tasks run on AsyncTask's
        // shared pool in FIFO order, the memory cache holds 2 * 1024 * 1024 = 2,097,152 bytes and
        // the disk cache 50 * 1024 * 1024 = 52,428,800 bytes in up to 100 files named by URI hash
        // code, and only one size of each image is kept in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(480, 800)
                // default = device screen dimensions
                .taskExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                .taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR)
                        // 线程池内加载的数量
                .threadPoolSize(2)
                .memoryCache(new WeakMemoryCache())
                        // You can pass your own memory cache
                        // implementation/你可以通过自己的内存缓存实现
                .threadPriority(4)
                        // 线程优先级降低一点
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                        // Not necessary in common
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                        // 2Mb
                .memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                        // 50Mb
                .discCacheFileCount(100)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context)).
                        // Not necessary in common
                                defaultDisplayImageOptions(DisplayImageOptions.createSimple()).
                        build();
        // Must run before any ImageLoader display call, since the library rejects display requests
        // while uninitialised; onCreate calls this only in the main process.
        ImageLoader.getInstance().init(config);

    }

    /**
     * 未读消息数量变化时通知的监听
     */
    private Task unreadMessageListener;

    /**
     * 自动登录
     */
    public void autoLogin() {
        // Cleared first so the stored flag reads false until a reply says otherwise; with no saved
        // phone no request is sent and it stays false.
        PreferenceUtils.saveBoolean("login_state", false);
        //如果用户存在手机本地,自动登录
        String phone = PreferenceUtils.readString("phone", "");
        if (!TextUtils.isEmpty(phone)) {
            // Read from preferences; if none was saved the empty default is sent as the password.
            String password = PreferenceUtils.readString("password", "");
            LoginRequest request = new LoginRequest();
            request.login(phone, password, new EnigmaHttpCallback() {

                @Override
                public void onSuccess(String result) {
                    LogUtil.print(this, result);
                    // The whole JSON reply is parsed into LoginInfo; code 0 counts as success, any
                    // other code as a failed login.
                    LoginInfo info = JsonUtils.fromJson(result, LoginInfo.class);
                    if (info.code == 0) {
                        isLogin = true;
                        // Stores the unparsed reply under userDetailInfo, then the login flag,
                        // then info.body.status as is_finish_user_info.
                        PreferenceUtils.saveString("userDetailInfo", result);
                        PreferenceUtils.saveBoolean("login_state", true);
                        PreferenceUtils
                                .saveInt("is_finish_user_info", info.body.status);
                        // 注册推送
                        PushNotificationManager.register(getApplicationContext(), info.body.id + "");
                        // Connects the IM client only after the login data has been stored.
                        initRongIMConnect(info);
                    } else {
                        isLogin = false;
                        PreferenceUtils.saveBoolean("login_state", false);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    // A transport failure leaves the user logged out, the same as a non-zero code.
                    isLogin = false;
                    PreferenceUtils.saveBoolean("login_state", false);
                }
            });
        }
    }

    final void initRongIMConnect(LoginInfo info) {
        // Connects through RongManager with the application context and the user data in
        // info.body.
        RongManager.getInstance().connect(getContext(), info.body, new RongManager.LoginFailureListener() {

                    @Override
                    public void onNetFailure(String e) {

                    }

                    @Override
                    public void onFailureOther(String e) {

                    }
                },
                new RongManager.ConnectListener() {

                    @Override
                    public void connectOnTokenIncorr() {

                    }

                    @Override
                    public void connectOnSuccess(String s) {

                    }

                    @Override
                    public void connectOnError(RongIMClient.ErrorCode errorCode) {

                    }
                }
        );
    }


    private void initXGPush() {
        // Registers a callback run for each incoming Tencent push notification; it logs the
        // notification and reads its fields before showing it.
        XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {

            @Override
            public void handleNotify(XGNotifaction notifaction) {
                Log.e("test", "处理信鸽通知：" + notifaction);
                // 获取标签、内容、自定义内容
                String title = notifaction.getTitle();
                String content = notifaction.getContent();
                String customContent = notifaction.getCustomContent();
                // 如果还要弹出通知，可直接调用以下代码或自己创建Notifaction，否则，本通知将不会弹出在通知栏中。
                notifaction.doNotify();
            }
        });

    }

    /**
     * 刷新未读消息数量
     */

    public void changeCount() {
        // Does nothing until a listener is set; each call runs it once.
        if (unreadMessageListener != null) {
            unreadMessageListener.execute();
        }
    }

    /**
     * Replaces any earlier listener; passing null makes changeCount a no-op.
     */
    public void setUnreadMessageListener(Task unreadMessageListener) {
        this.unreadMessageListener = unreadMessageListener;
    }

    /**
     * Removes one matching entry; an activity not in the list is ignored.
     */
    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    @Override
    public void onCreate() {
        // Start time, in milliseconds, for the duration logged at the end of onCreate.
        long s = System.currentTimeMillis();
        // Application.onCreate runs in every process of the app, so the current process name
        // decides whether to initialise.
        String processName = AppUtils.getProcessNameByPid(this, android.os.Process.myPid());
        LogUtil.log(this, "processName:" + processName);
        // Only the process named after the package gets the instance, context, SDKs and activity
        // list; other processes skip all of it.
        if (processName != null && processName.equals("com.dalvatec.elantrapie")) {
            instance = this;
            mContext = this;
            mHandler = new Handler();
            // RongIM is initialised before RongManager registers its message types with it.
            RongIM.init(mContext);
            RongManager.getInstance().registerMessageTypes(this);
            activityList = new ArrayList<Activity>();
            // 友盟调试模式开启
            MobclickAgent.setDebugMode(true);
            // Runs the Umeng update check on each start of the main process.
            UmengUpdateAgent.update(this);
            // 设置缓存
            initImageLoader(mContext);
            //配置信鸽推送
            initXGPush();
            ShareSDK.initSDK(this);
        }
        // Logged in every process, including those that skipped initialisation.
        LogUtil.log(this, "onCreate耗时" + (System.currentTimeMillis() - s));
    }


}
