/*
 * Shows the about-us page. onCreate binds the WebView, sets up the title bar and requests the
 * content through CommonAboutRequest. A non-empty response is rendered as HTML in the WebView, and
 * a failure shows a network error toast. The left title button closes the screen. The right one
 * shows a feedback icon and opens IdeaFeedbackActivity only when the stored "login_state"
 * preference is true.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.http.CommonAboutRequest;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;

/**
 * 关于我们页面
 * 
 */
public class CommonAboutActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton leftButton;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonprotocol);
		webView = (WebView) this.findViewById(R.id.webview);
		initViews();
		loadAboutContent();
	}

	/*
	 * 请求关于我们
	 */
	private void loadAboutContent() {
		CommonAboutRequest car = new CommonAboutRequest();
		car.getAbout(new EnigmaHttpCallback() {

			@Override
			public void onSuccess(String responseString) {
				if (!responseString.isEmpty()) {
					// The response is HTML markup, not a URL. It is loaded with null base and
					// history URLs and decoded as UTF-8.
					webView.loadDataWithBaseURL(null, responseString,"text/html", "utf-8", null);

				}
			}

			@Override
			public void onFailure(String msg) {
				SingleToast.showToast("网络异常");
			}
		});
	}

	private void initViews() {
		// 标题
		TextView titleText = (TextView) this
				.findViewById(R.id.home_titlebar_text);
		titleText.setText(R.string.about_us);

		leftButton = (ImageButton) this
				.findViewById(R.id.home_titltbar_leftbt);

		ImageButton rightButton = (ImageButton) this
				.findViewById(R.id.home_titltba_rightbt);

		leftButton.setOnClickListener(this);
		rightButton.setImageResource(R.drawable.icon_mine_feedback);

		rightButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		Intent intent = null;
		switch (arg0.getId()) {
		case R.id.home_titltbar_leftbt:
			finish();
			break;
		case R.id.home_titltba_rightbt:
			// When the user is not logged in, or the preference is missing and falls back to
			// false, the tap does nothing.
			if (PreferenceUtils.readBoolean("login_state", false)) {
				intent = new Intent(this, IdeaFeedbackActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
}
