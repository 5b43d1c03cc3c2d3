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
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.TAUserInfoBean;
import com.dalvatec.elantrapie.http.TAUserInfoRequest;
import com.dalvatec.elantrapie.ui.GroupInfoActivity;
import com.dalvatec.elantrapie.ui.TAhomepageActivity;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ConversationActivity extends FragmentActivity implements
        View.OnClickListener {

    /**
     * Shared by all instances and keyed by conversation type, so only one activity per type is
     * recorded. A second chat of the same type overwrites the first entry.
     */
    public static HashMap<Conversation.ConversationType, FragmentActivity> activityMap = new HashMap<Conversation.ConversationType, FragmentActivity>();

    private TextView titleView;
    private ImageButton leftButton;
    private ImageButton rightButton;

    /**
     * Raw query values that are null when the URI lacks them; the private-chat paths parse
     * targetId as an int, which throws NumberFormatException on null or non-numeric text.
     */
    private String targetId, targetIds;

    /**
     * Set only by handleIntent; onDestroy checks it for null before using it as a map key.
     */
    private Conversation.ConversationType conversationType;

    private ConversationReceiver receiver;

    /**
     * Fetches the other user's profile of a private chat; targetId must parse as an int or
     * parseInt throws before any request is sent.
     */
    private void loadUserInfo() {
        TAUserInfoRequest request = new TAUserInfoRequest();//获取对方用户的信息
        request.getUserInfo(Integer.parseInt(targetId),
                new EnigmaHttpCallback() {
                    @Override
                    public void onFailure(String paramString) {
                        SingleToast.showToast("网络异常");
                    }

                    @Override
                    public void onSuccess(String paramString) {
                        TAUserInfoBean taUserInfo = JsonUtils.fromJson(
                                paramString, TAUserInfoBean.class);
                        // A zero code means success; any other code shows the server's msg
                        // instead.
                        if (taUserInfo.code == 0) {
                            List<UserInfo> cacheList = RongManager.getInstance().getUserInfoCache();
                            // Only users already in the RongManager cache are updated; a user who
                            // is not cached is not added here.
                            for (UserInfo user : cacheList){
                                if (user.getUserId().equals(taUserInfo.body.id+"")){
                                    // Refreshes only when the nickname or avatar differs, so
                                    // unchanged profiles cause no cache refresh; the cached user's
                                    // portrait URI must be non-null or toString throws.
                                    if (!user.getName().equals(taUserInfo.body.nickname) || !user.getPortraitUri().toString().equals(taUserInfo.body.avatar)){//昵称或头像有改变则刷新
                                        user.setName(taUserInfo.body.nickname);
                                        user.setPortraitUri(Uri.parse(taUserInfo.body.avatar));
                                        RongManager.getInstance().refreshUserInfoCache(user);
                                    }
                                }

                            }
                        } else {
                            SingleToast.showToast(taUserInfo.msg);
                        }
                    }
                });

    }

    private void handleIntent(Intent intent) {

        // getData() must be non-null; each query parameter becomes null when absent.
        titleView.setText(intent.getData().getQueryParameter("title"));
        targetId = intent.getData().getQueryParameter("targetId");
        targetIds = intent.getData().getQueryParameter("targetIds");
        // The last path segment names the type, e.g. a URI ending in "/group" gives GROUP; a
        // segment matching no ConversationType makes valueOf throw IllegalArgumentException.
        conversationType = Conversation.ConversationType.valueOf(intent
                .getData().getLastPathSegment()
                .toUpperCase(Locale.US));
        // Other conversation types keep whatever image the layout gave the right button.
        if (conversationType == Conversation.ConversationType.GROUP) {
            rightButton.setImageResource(R.drawable.group_corner_icon);
        } else if (conversationType == Conversation.ConversationType.PRIVATE) {
            rightButton.setImageResource(R.drawable.chat_corner_icon);
        }
        // Passes the parsed type and id, so the fragment receives a URI built here rather than the
        // incoming one.
        showConversation(conversationType, targetId);
    }

    private void showConversation(Conversation.ConversationType mType,
                                  String mTargetId) {
        ConversationFragment fragment = new ConversationFragment();

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(mType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();

        fragment.setUri(uri);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses add rather than replace, so each call puts another fragment in the container; this
        // activity calls it once per onCreate.
        transaction.add(R.id.conversation_container, fragment);
        transaction.commit();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.home_titlebar_text);
        // Left blank until handleIntent sets the title from the URI.
        titleView.setText("");
        leftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        // What this button opens depends on conversationType, which handleIntent sets later.
        rightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
        rightButton.setOnClickListener(this);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view or no window token there is nothing to pass to
        // hideSoftInputFromWindow, so the keyboard is left as it is.
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_titltbar_leftbt:
                hideKeyboard();
                finish();
                break;
            case R.id.home_titltba_rightbt:{
                // Private chats parse the target id as an int user id and pass it as "id". Group
                // chats pass it as a string together with the current title. Other types do
                // nothing.
                if (conversationType == Conversation.ConversationType.PRIVATE){
                    Intent intent = new Intent(ConversationActivity.this, TAhomepageActivity.class);
                    intent.putExtra("id", Integer.parseInt(targetId));
                    startActivity(intent);
                }else if (conversationType == Conversation.ConversationType.GROUP){
                    Intent intent = new Intent(ConversationActivity.this, GroupInfoActivity.class);
                    intent.putExtra("activity_id", targetId);
                    intent.putExtra("activity_name", titleView.getText());
                    startActivity(intent);
                }
            }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rong_conversation);
        // Registered here and unregistered in onDestroy, so each instance registers exactly once.
        // Local to this app, so no other app can reach it.
        receiver = new ConversationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ConversationActivity.FinishReceiverAction");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        initViews();

        // Must follow initViews because handleIntent writes to titleView and rightButton.
        handleIntent(getIntent());
        // Stored after handleIntent so the key is the parsed type.
        activityMap.put(conversationType, this);

        // Group chats skip the profile refresh.
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            loadUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before handleIntent set the type.
        if (conversationType != null && activityMap.size() > 0) {
            if (conversationType == Conversation.ConversationType.GROUP) {
                // Sent only for group chats, and before the map entry is removed.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("GroupInfoActivity.FinishReceiverAction"));//同时关闭群组信息界面
            }
            // Removes whatever activity is stored for this type, which may be a newer instance of
            // the same type.
            activityMap.remove(conversationType);
        }
        // Uses the same LocalBroadcastManager that registered the receiver in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    class ConversationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The broadcast must carry extras. A missing "type" reads as 0, which falls to default
            // and does nothing.
            int operateType = intent.getExtras().getInt("type");
            switch (operateType) {
                // Type 1 affects only group chats: it removes the group conversation from
                // RongManager and finishes this activity. Other types ignore it.
                case 1:
                    if (conversationType != Conversation.ConversationType.GROUP) {
                        break;
                    }
                    //移除融云中的会话
                    RongManager.getInstance().removeConversation(
                            Conversation.ConversationType.GROUP, targetId);

                    finish();
                    break;
                // Type 2 applies to any conversation type and replaces the title text with the
                // "title" extra; a missing extra sets null text.
                case 2:
                    String changeTitle = intent.getExtras().getString("title");
                    titleView.setText(changeTitle);
                    break;
                default:
                    break;
            }
        }
    }


}
