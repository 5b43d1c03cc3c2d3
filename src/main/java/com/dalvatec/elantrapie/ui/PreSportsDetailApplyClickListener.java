package com.dalvatec.elantrapie.ui;

import android.text.TextUtils;
import android.view.View;

import com.dalvatec.elantrapie.http.UpdateApplyStatusRequest;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.SingleToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apply request for the logged-in user, sent with status 4 as a string id.
 */
class PreSportsDetailApplyClickListener implements View.OnClickListener {
    private final PreSportsDetailActivity activity;
    private final View anchorView;

    PreSportsDetailApplyClickListener(PreSportsDetailActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }

    @Override
    public void onClick(final View v) {
        DialogUtils.dismissDialog();
        // With currLoginUserID of -1 the click only dismisses the dialog.
        if (activity.currLoginUserID != -1) {
            // Only the 200 path makes join clickable again. 800, parse errors and empty responses
            // leave it disabled.
            activity.joinSportBtn.setClickable(false);
            UpdateApplyStatusRequest request = new UpdateApplyStatusRequest();
            request.updateApplyStatus(activity.activity_id, activity.currLoginUserID + "", 4, new UpdateApplyStatusRequest.UpdateApplyStatusListener() {
                @Override
                public void updateApplyStatusSuccess(String message) {
                    if (!TextUtils.isEmpty(message)) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            int code = jsonObject.getInt("code");
                            // 200 shows quit, re-enables join and sets joinState to 4, the same
                            // value sent as the status.
                            if (code == 200) {
                                activity.joinSportBtn.setVisibility(View.GONE);
                                activity.quitSportBtn.setVisibility(View.VISIBLE);
                                activity.joinSportBtn.setClickable(true);
                                activity.joinState = 4;
                                SingleToast.showToast(activity, "申请成功!");

                            } else if (code == 800) {
                                // 800 keeps the join button visible but still unclickable.
                                SingleToast.showToast(activity, "加入活动失败");
                            }

                        } catch (JSONException e) {
                            // A parse error only logs; the user sees no message and join stays
                            // disabled.
                            e.printStackTrace();
                        }

                    } else {//获取数据为空
                        SingleToast.showToast(activity, "未知错误,请稍后重试");
                    }
                }
            });
        }
    }
}
