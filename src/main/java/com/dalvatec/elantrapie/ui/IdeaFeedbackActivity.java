/*
 * Collects feedback text and pictures and submits them. Each picked picture is shown as a
 * thumbnail and its upload starts at once. FeedbackUploadCallback records each outcome in urlList
 * or FailureCount. Submit waits until those two together account for pictureCount. The activity
 * itself receives the submit request's HTTP result.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.BaseInfo;
import com.dalvatec.elantrapie.http.UserFeedbackRequest;
import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils;
import com.dalvatec.elantrapie.ui.takeheadphoto.TakePhoto2Activity;
import com.dalvatec.elantrapie.util.DensityUtils;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.SingleToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈页：文字加图片，图片选好后就开始上传，提交时带上已上传的图片地址
 */
public class IdeaFeedbackActivity extends BaseActivity implements View.OnClickListener, EnigmaHttpCallback {

	/** 上传成功的图片地址，由 FeedbackUploadCallback 添加 */
	List<String> urlList = new ArrayList<String>();
	/** 上传失败的图片数量，由 FeedbackUploadCallback 累加 */
	int FailureCount;
	/** 已选的图片数量 */
	private int pictureCount;

	private EditText tv_idea_feekback_input;
	private LinearLayout ll_add_want_commit_pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idea_feedback);
		initTitlebar();
		tv_idea_feekback_input = (EditText) findViewById(R.id.tv_idea_feekback_input);
		ll_add_want_commit_pic = (LinearLayout) findViewById(R.id.ll_add_want_commit_pic);
		findViewById(R.id.ib_idea_feekback_add).setOnClickListener(this);
	}

	private void initTitlebar() {
		TextView titleText = (TextView) findViewById(R.id.home_titlebar_text);
		ImageButton goBackButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		ImageButton imagebutton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		TextView textbutton = (TextView) findViewById(R.id.home_titltba_righttv);
		imagebutton.setVisibility(View.GONE);
		titleText.setText("意见反馈");
		goBackButton.setOnClickListener(this);
		textbutton.setVisibility(View.VISIBLE);
		textbutton.setText("提交");
		textbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_titltbar_leftbt:
			finish();
			break;
		case R.id.ib_idea_feekback_add:
			// The picker is expected to report success with resultCode equal to this same id,
			// which onActivityResult checks.
			startActivityForResult(new Intent(this, TakePhoto2Activity.class), R.id.head_pic_item);
			overridePendingTransition(R.anim.up, 0);
			break;
		case R.id.home_titltba_righttv:
			String content = tv_idea_feekback_input.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				SingleToast.showToast("反馈内容不能为空");
			} else if (urlList.size() + FailureCount < pictureCount) {
				SingleToast.showToast("图片上传中，请稍候");
			} else {
				// Only the URLs of successful uploads are sent with the text.
				new UserFeedbackRequest().submitFeedback(content, urlList, this);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The check is on resultCode, not requestCode, so any other result, such as a cancel, adds
		// nothing. data must be non-null when it matches.
		if (resultCode == R.id.head_pic_item) {
			String path = data.getStringExtra("photoUri");
			ImageView picture = new ImageView(this);
			int size = DensityUtils.dpToPx(60);
			picture.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			picture.setImageBitmap(BitmapFactory.decodeFile(path));
			// Inserts before the last child, so whatever sits last in the row stays at the end.
			ll_add_want_commit_pic.addView(picture, ll_add_want_commit_pic.getChildCount() - 1);
			// Counted before the upload starts, so a submit in the meantime sees the pending
			// picture and waits.
			pictureCount++;
			QiNiuUploadUtils.getInstance().uploadImage(path, new FeedbackUploadCallback(this));
		}
	}

	@Override
	public void onSuccess(String result) {
		BaseInfo info = JsonUtils.fromJson(result, BaseInfo.class);
		// Code 0 means accepted, and only then does the screen close. Otherwise the server's msg
		// is shown and the text stays for another try.
		if (info.code == 0) {
			SingleToast.showToast("反馈成功，谢谢您的意见");
			finish();
		} else {
			SingleToast.showToast(info.msg);
		}
	}

	@Override
	public void onFailure(String errorMsg) {
		SingleToast.showToast("提交失败，请稍后重试");
	}
}
