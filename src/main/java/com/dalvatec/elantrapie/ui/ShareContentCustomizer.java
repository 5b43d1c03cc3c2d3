/*
 * Adjusts share parameters per platform before an activity is shared. WeChat and WeChat Moments
 * shares get share type 4 with the launcher image as image data. Sina Weibo shares get text with a
 * link built from the activity's activity_id.
 */
package com.dalvatec.elantrapie.ui;

import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.dalvatec.elantrapie.R;

class ShareContentCustomizer implements ShareContentCustomizeCallback {
	final MineSportsDetailActivity activity;
	
	ShareContentCustomizer(MineSportsDetailActivity sportsDetailActivity){
		activity = sportsDetailActivity;
	}
	
	@Override
	public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams shareParams) {
		// Platform names are compared exactly and case-sensitively, and any other platform keeps
		// its parameters unchanged.
		if ("Wechat".equals(platform.getName())) {
			shareParams.setShareType(4);
			shareParams.setImageData(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_lancher));
		}
		if ("WechatMoments".equals(platform.getName())) {
			shareParams.setShareType(4);
			shareParams.setImageData(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_lancher));
		}
		if ("SinaWeibo".equals(platform.getName())) {
			shareParams.setText("我在恋动发起了活动，快来参加吧 http://share.example/share.html?activity_id="
					+ activity.activity_id);
		}
	}
}
