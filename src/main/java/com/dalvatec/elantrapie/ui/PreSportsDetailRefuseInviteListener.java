package com.dalvatec.elantrapie.ui;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.dalvatec.elantrapie.http.InviteRefuseRequest;
import com.dalvatec.elantrapie.util.SingleToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refuses an invitation from the dialog. The join button is disabled until a handled response.
 */
class PreSportsDetailRefuseInviteListener implements View.OnClickListener {
    private final PreSportsDetailActivity activity;
    private final Dialog dialog;
    private final View anchorView;

    PreSportsDetailRefuseInviteListener(PreSportsDetailActivity activity, Dialog dialog, View anchorView) {
        this.activity = activity;
        this.dialog = dialog;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(final View v) {
        // Dismisses the invite dialog first, then disables join for the duration of the request.
        dialog.dismiss();
        activity.joinSportBtn.setClickable(false);
        InviteRefuseRequest request = new InviteRefuseRequest();
        request.refuseInvite(activity.activity_id, new InviteRefuseRequest.InviteRefuseListener() {
            @Override
            public void onInviteRefuseSuccess(String message) {
                if (!TextUtils.isEmpty(message)) {
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // Refusing sets joinState to 3. The buttons change exactly as they do
                            // on accept.
                            activity.joinState = 3;
                            activity.joinSportBtn.setVisibility(View.GONE);
                            activity.quitSportBtn.setVisibility(View.VISIBLE);
                            activity.joinSportBtn.setClickable(true);
                        } else if (code == 800) {
                            activity.joinSportBtn.setVisibility(View.VISIBLE);
                            activity.quitSportBtn.setVisibility(View.GONE);
                            activity.joinSportBtn.setClickable(true);
                            SingleToast.showToast("抱歉,该活动已满员!");
                        }

                    } catch (JSONException e) {
                        // A parse failure restores the join button silently. An empty response
                        // changes nothing and keeps join disabled.
                        e.printStackTrace();
                        activity.joinSportBtn.setVisibility(View.VISIBLE);
                        activity.quitSportBtn.setVisibility(View.GONE);
                        activity.joinSportBtn.setClickable(true);
                    }

                }
            }

        });
    }
}
