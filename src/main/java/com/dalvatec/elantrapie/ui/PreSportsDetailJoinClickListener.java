package com.dalvatec.elantrapie.ui;

import android.text.TextUtils;
import android.view.View;

import com.dalvatec.elantrapie.http.JoinSportRequest;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.SingleToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Join request after the confirm dialog. The join button stays unclickable until a handled
 * response re-enables it.
 */
class PreSportsDetailJoinClickListener implements View.OnClickListener {
    private final PreSportsDetailActivity activity;
    private final View anchorView;

    PreSportsDetailJoinClickListener(PreSportsDetailActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(final View v) {
        DialogUtils.dismissDialog();
        // Blocks repeat taps while pending. An empty response or a code other than 200 or 800
        // leaves the button disabled.
        activity.joinSportBtn.setClickable(false);
        JoinSportRequest request = new JoinSportRequest();
        request.joinSport(activity.activity_id, new JoinSportRequest.JoinSportListener() {
            @Override
            public void onJoinSportSuccess(String message) {
                if (!TextUtils.isEmpty(message)) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        int code = jsonObject.getInt("code");
                        // 200 shows quit instead of join and sets joinState to 4.
                        if (code == 200) {
                            activity.joinSportBtn.setVisibility(View.GONE);
                            activity.quitSportBtn.setVisibility(View.VISIBLE);
                            activity.joinSportBtn.setClickable(true);
                            activity.joinState = 4;
                        } else if (code == 800) {
                            activity.joinSportBtn.setVisibility(View.VISIBLE);
                            activity.quitSportBtn.setVisibility(View.GONE);
                            activity.joinSportBtn.setClickable(true);
                            SingleToast.showToast("抱歉,该活动已满员!");
                        }

                    } catch (JSONException e) {
                        // A malformed response re-enables the button without showing any message.
                        e.printStackTrace();
                        activity.joinSportBtn.setClickable(true);
                    }

                }
            }
        });

    }
}
