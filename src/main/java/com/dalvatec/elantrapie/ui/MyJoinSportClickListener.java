/*
 * One click handler is shared by the views of each joined sports row. It tells them apart by view
 * id and reads the row index from the view's tag. It opens a sport's detail screen for a result,
 * opens the initiator's home page, starts a private chat with the initiator, or opens the dialer
 * with the initiator's phone number.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.rongyun.RongManager;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;

class MyJoinSportClickListener implements View.OnClickListener {
	final MyJoinSportActivity activity;
	
	MyJoinSportClickListener(MyJoinSportActivity joinSportActivity){
		activity = joinSportActivity;
	}
	
	@Override
	public void onClick(View v) {
		// Every view given this listener needs an Integer tag. A missing tag makes this unboxing
		// cast throw, even for ids handled by the default case.
		final int position = (int) v.getTag();
		switch (v.getId()) {
			case R.id.ll_join_sport_detail:
				int i = (int) v.getTag();
				// For example, a size of 3 allows indexes 0 to 2, so a stale tag from a list that
				// has since shrunk is ignored.
				if (activity.joinList.size() -1 >= i) {
					// 跳转到详细页面
					Intent intent=new Intent(activity,SportsDetailActivity.class);
					intent.putExtra("activity_id", activity.joinList.get(i).id+"");
					
					intent.putExtra("position",i);
					// When the detail screen returns, onActivityResult must match request code
					// 3157.
					activity.startActivityForResult(intent, 3157);
				}
			
				break;
			case R.id.ll_user_info_contrainer:
				// 头像
				int j = (int) v.getTag();
				if (activity.joinList.size() - 1 >= j) {
					int creatorId = activity.joinList.get(j).initiator.id;
					// 跳转到他人主页
					Intent homeIntent = new Intent(activity, TAhomepageActivity.class);
					homeIntent.putExtra("id", creatorId);

					activity.startActivity(homeIntent);
				}
				
			
				break;
			case R.id.sport_detail_message:
				// 发消息
				SingleToast.showToast("发消息");
				// The login flag in preferences is checked first and the RongManager connection
				// second. Each failure shows its own toast.
				if (PreferenceUtils.readBoolean("login_state", false)) {
					if (RongManager.getInstance().isConnected()) {
						// 进入私聊
						RongManager.getInstance()
								.startPrivateChat(activity,activity.joinList.get(position).initiator.id+"",activity.joinList.get(position).initiator.name);
					} else {
						SingleToast.showToast("登录异常，请重试");
					}
				} else {
					SingleToast.showToast("您还未登录，请先登录");
				}

				break;
			// ACTION_DIAL only puts the number into the dialer and the user still places the call,
			// so no call permission is needed.
			case R.id.sport_detail_callphone:
				// 打电话
				
				Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + activity.joinList.get(position).initiator.phone));
				activity.startActivity(intent);
				break;
			default:
				break;
		}

	}
}
