/*
 * Shows one system notification's detail. onCreate reads the detail_id extra and looks up the
 * WebView. loadDetail then requests the detail and renders the returned string as HTML in the
 * WebView. The title bar's left button closes the screen and the right button is hidden.
 */
package com.dalvatec.elantrapie.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.http.SystemNotifyDetailRequest;
import com.dalvatec.elantrapie.util.SingleToast;

public class SystemNotifyDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton titleBarLeftButton;	
	private String detailId;
	/**
	 * Must be assigned in onCreate before loadDetail, because the success callback loads content
	 * into it.
	 */
	WebView webView;
	private void loadDetail() {
		new SystemNotifyDetailRequest().getDetail(detailId,new EnigmaHttpCallback(){

			@Override
			public void onSuccess(String s) {
				// An empty response leaves the WebView blank and shows no message.
				if (!s.isEmpty()) {
					// Null base and history URLs, so the response is rendered as standalone UTF-8
					// HTML.
					webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null); 
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				SingleToast.showToast("网络异常");
			}
			
		});
	}

	private void initTitlebar() {
		TextView title = (TextView) findViewById(R.id.home_titlebar_text);
		title.setText(R.string.system_message_detail);
		titleBarLeftButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		titleBarLeftButton.setOnClickListener(this);
		ImageButton titleBarRightButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		titleBarRightButton.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commonprotocol);
		detailId = getIntent().getStringExtra("detail_id");
		webView = (WebView) findViewById(R.id.webview);
		
		initTitlebar();
		
		loadDetail();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_titltbar_leftbt:
			finish();
			break;
		}
	}
}
