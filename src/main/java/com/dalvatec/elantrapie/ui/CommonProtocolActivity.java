/*
 * Shows the registration agreement in a WebView, reusing the about page's layout. The screen
 * registers itself with PieApplication when created and removes itself just before finishing.
 * CommonProtocolRequest fetches the text: a non-empty response is loaded as UTF-8 HTML, and a
 * failure only shows a network error toast. The right title button is hidden.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.http.CommonProtocolRequest;
import com.dalvatec.elantrapie.util.SingleToast;

/**
 * 注册使用协议
 */

public class CommonProtocolActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton leftButton;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonprotocol);

		PieApplication.addActivity(this);

		webView = (WebView) this.findViewById(R.id.webview);

		initViews();
		loadProtocol();

	}

	/**
	 * 加载协议内容
	 */
	private void loadProtocol() {

		CommonProtocolRequest cpr = new CommonProtocolRequest();

		cpr.getProtocol(new EnigmaHttpCallback() {

			@Override
			public void onSuccess(String responseString) {
				// 处理返回的数据
				if (!responseString.isEmpty()) {

					webView.loadDataWithBaseURL(null, responseString,
							"text/html", "utf-8", null);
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
		titleText.setText(R.string.register_agreement);

		leftButton = (ImageButton) this
				.findViewById(R.id.home_titltbar_leftbt);
		leftButton.setOnClickListener(this);

		ImageButton rightButton = (ImageButton) this
				.findViewById(R.id.home_titltba_rightbt);
		rightButton.setVisibility(View.GONE);

	}

	/**
	 * Only the left title button is given this listener, so every click here is the back action.
	 * removeActivity runs before finish so the application's list no longer holds this screen once
	 * it closes.
	 */
	@Override
	public void onClick(View arg0) {
		 PieApplication.removeActivity(this);
		 CommonProtocolActivity.this.finish();
	}

}
