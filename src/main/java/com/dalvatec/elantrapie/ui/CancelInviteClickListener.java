package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.dalvatec.elantrapie.http.CancelInviteRequest;
import com.dalvatec.elantrapie.http.HttpRequestCallback;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.DialogUtils;
import com.dalvatec.elantrapie.util.LogUtil;
import com.dalvatec.elantrapie.util.SingleToast;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

class CancelInviteClickListener implements View.OnClickListener {
	final MineSportsDetailActivity activity;
	final View clickedView;
	
	CancelInviteClickListener(MineSportsDetailActivity sportsDetailActivity,View view){
		activity = sportsDetailActivity;
		clickedView = view;
	}
	
	@Override
	public void onClick(View v) {
		// The clicked view stays unclickable until the request answers, so repeated cancels are
		// blocked meanwhile.
		clickedView.setClickable(false);
		activity.bottom_selectbar.setVisibility(View.GONE);
		DialogUtils.dismissDialog();
		LogUtil.log(this, "取消邀约:position:" + activity.position);
		CancelInviteRequest cancelInviteRequest = new CancelInviteRequest();
		// 取消邀约
		cancelInviteRequest.cancelActivity(activity.activity_id,new HttpRequestCallback<String>() {

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				
				// After a failure the view is re-enabled 500 ms later. On success it is re-enabled
				// without delay.
				AppUtils.postToMainThread(500, new Runnable() {

					@Override
					public void run() {
						clickedView.setClickable(true);
					}
				});
				DialogUtils.dismissDialog();
			    SingleToast.showToast("网络异常,请重试");
			}

			@Override
			public void onRequestSuccess(String obj) {
				
				AppUtils.postToMainThread(new Runnable() {

					@Override
					public void run() {
						clickedView.setClickable(true);
					}
				});
				DialogUtils.dismissDialog();
				// The re-enable is posted before parsing, so a malformed reply still frees the
				// view; the JSON error is only printed.
				try {
					JSONObject jsonobj = new JSONObject(obj);
					JSONObject headobj = jsonobj.getJSONObject("head");
					String status = headobj.getString("status");

					String msgcontent = headobj.getString("message");
					// On "200" the detail is reloaded and HomeActivity.REFLASH_FLAG is set to 1.
					// Other statuses show the server's message.
					if ("200".equals(status)) {
						activity.requestSportDetailData(false);
						SingleToast.showToast("操作成功");
						// 在首页刷新数据
						HomeActivity.REFLASH_FLAG =1;
					} else {
						SingleToast.showToast(msgcontent);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}
};
