package com.dalvatec.elantrapie.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.dalvatec.elantrapie.http.InviteAcceptRequest;
import com.dalvatec.elantrapie.util.SingleToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accepts an invitation from the dialog. The join button is disabled until the response is
 * handled.
 */
class PreSportsDetailAcceptInviteListener implements View.OnClickListener {
    private final PreSportsDetailActivity activity;
    private final Dialog dialog;

    PreSportsDetailAcceptInviteListener(PreSportsDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // Dismisses the invite dialog first, then disables join for the duration of the request.
        dialog.dismiss();
        activity.joinSportBtn.setClickable(false);
        InviteAcceptRequest request = new InviteAcceptRequest();
        request.acceptInvite(activity.activity_id, new InviteAcceptRequest.InviteAcceptListener() {
            @Override
            public void onInviteAcceptSuccess(String message) {
                if (!TextUtils.isEmpty(message)) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        int code = jsonObject.getInt("code");
                        // Accepting sets joinState to 2, shows quit and re-enables join.
                        if (code == 200) {
                            activity.joinState = 2;
                            activity.joinSportBtn.setVisibility(View.GONE);
                            activity.quitSportBtn.setVisibility(View.VISIBLE);
                            activity.joinSportBtn.setClickable(true);
                        } else if (code == 800) {
                            SingleToast.showToast("抱歉,该活动已满员!");
                        }

                    } catch (JSONException e) {
                        // A parse failure restores the join button and reports that accepting
                        // failed.
                        e.printStackTrace();
                        activity.joinSportBtn.setVisibility(View.VISIBLE);
                        activity.quitSportBtn.setVisibility(View.GONE);
                        activity.joinSportBtn.setClickable(true);
                        SingleToast.showToast("接受邀请失败");
                    }

                } else {//获取数据为空
                    // An empty response gets the same recovery as a parse failure.
                    activity.joinSportBtn.setVisibility(View.VISIBLE);
                    activity.quitSportBtn.setVisibility(View.GONE);
                    activity.joinSportBtn.setClickable(true);
                    SingleToast.showToast("接受邀请失败");
                }

            }
        });
    }
}
