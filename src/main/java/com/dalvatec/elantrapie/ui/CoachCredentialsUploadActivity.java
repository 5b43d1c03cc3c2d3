/*
 * Lets a coach pick photos for the ID card front, the ID card back and a coaching certificate.
 * Each photo is shown as a local preview and uploaded through QiNiuUploadUtils, and the three
 * resulting URLs are then posted to /coach/update. itemOnClick records the tapped slot in
 * currentPhotoId and opens TakePhoto2Activity; onActivityResult reads the returned path for that
 * slot, marks it and starts the upload with a slot-specific callback. The "完成" title action waits
 * until no slot is marked and all three URLs are set, then disables itself and submits, and on
 * success sends the user to HomeActivity.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.RecommendableUsersInfo;
import com.dalvatec.elantrapie.fragment.MineFragmentChildCoach;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.qiniu.QiNiuUploadUtils;
import com.dalvatec.elantrapie.ui.takeheadphoto.TakePhoto2Activity;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.CustomToast;
import com.dalvatec.elantrapie.util.JsonUtils;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.dalvatec.elantrapie.util.SingleToast;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 教练证件照上传
 *
 */
public class CoachCredentialsUploadActivity extends BaseActivity implements
		View.OnClickListener {

		/**身份证正面*/
		private ImageView idFrontView;
		/**文字*/
		private TextView headImgTextView;
		
		/**本次选择图片对应的控件Id*/
		private int currentPhotoId;
		
		ImageView idBackView;
		private TextView idBackTextView;
		ImageView certificationView;
		private TextView certificationTextView;
		TextView submitView;

		/**
		 * Set to true in onActivityResult when a photo is chosen for that slot. While any of the
		 * three is true, submit is refused with an "uploading" toast, so these act as
		 * upload-in-progress markers rather than completion markers.
		 */
		boolean frontUploaded = false;
		boolean backUploaded = false;
		boolean certificationUploaded = false;

		/**
		 * Remote URLs of the three images, posted as id_front_url, id_back_url and
		 * certificate_url; submit refuses while any is null or empty.
		 */
		String idFrontUrl;
		String idBackUrl;
		String certificateUrl;

	
	private void initTitleBar() {
		TextView home_titlebar_text = (TextView) findViewById(R.id.home_titlebar_text);
		home_titlebar_text.setText("上传证件照");

		ImageButton home_titltbar_leftbt = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		home_titltbar_leftbt.setVisibility(View.VISIBLE);
		home_titltbar_leftbt.setOnClickListener(this);

		ImageButton home_titltba_rightbt = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		home_titltba_rightbt.setVisibility(View.GONE);

		// The submit text doubles as a busy indicator: onClick disables and greys it before the
		// request, and every failure path in submitCredentials re-enables it so the user can
		// retry.
		submitView = (TextView) findViewById(R.id.home_titltba_righttv);
		submitView.setVisibility(View.VISIBLE);
		submitView.setText("完成");
		submitView.setOnClickListener(this);
	}


	private void bindViews() {
		idFrontView = (ImageView) findViewById(R.id.coach_idcard_front_iv);
		headImgTextView = (TextView) findViewById(R.id.coach_info_head_img_tv);
		idBackView = (ImageView) findViewById(R.id.coach_idcard_back_iv);
		idBackTextView = (TextView) findViewById(R.id.coach_idcard_back_tv);
		certificationView = (ImageView) findViewById(R.id.coach_certification_iv);
		certificationTextView = (TextView) findViewById(R.id.coach_certification_tv);

	}

	
	private void submitCredentials() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id_front_url", idFrontUrl));
		list.add(new BasicNameValuePair("id_back_url", idBackUrl));
		list.add(new BasicNameValuePair("certificate_url", certificateUrl));

		ParamsBaseRequest paramsBaseRequest = new ParamsBaseRequest(
				"/coach/update", HttpRequest.HttpMethod.POST);
		// Runs asynchronously; the callback either leaves the screen on code 0 or restores the
		// submit button.
		paramsBaseRequest.executeWithParams(list, new EnigmaHttpCallback() {

			@Override
			public void onFailure(String msg) {
				SingleToast.showToast("网络异常");
				submitView.setEnabled(true);
				submitView.setTextColor(Color.WHITE);
			}

			@Override
			public void onSuccess(String result) {
				RecommendableUsersInfo info = JsonUtils.fromJson(result,
						RecommendableUsersInfo.class);
				// Any non-zero code counts as a rejection, and the server's msg is shown.
				if (info.code == 0) {
					CustomToast.showToast("等待审核", true);
					
					// 通知教练页刷新
					if (PreferenceUtils.readBoolean("canRefreshMineCoach", false)) {
						// Reached only when the canRefreshMineCoach preference reads true, and it
						// defaults to false when unset.
						sendBroadcast(new Intent(MineFragmentChildCoach.refreshFilter));
						PreferenceUtils.saveBoolean("canRefreshMineCoach", true);
					}
					
					// 跳转至首页
					PreferenceUtils.saveInt("MineFragmentCurrentItem", 0);
					// The mine-fragment tab index has just been reset to 0; HomeActivity then
					// starts with status 3 and this screen finishes.
					Intent intent = new Intent(CoachCredentialsUploadActivity.this,
							HomeActivity.class);
					intent.putExtra("status",3);
					startActivity(intent);
					finish();
				}else{
					submitView.setEnabled(true);
					submitView.setTextColor(Color.WHITE);
					SingleToast.showToast(info.msg);
				}
			}

		});

	}

	public void itemOnClick(View view) {
		switch (view.getId()) {
		//身份证正面
		case R.id.coach_idcard_front:
			// Each case stores the id that onActivityResult switches on. The front slot uses its
			// ImageView id while the other two use their row ids, so both methods must keep the
			// same pairing. All three share request code R.id.head_pic_item.
			currentPhotoId = R.id.coach_idcard_front_iv;
			startActivityForResult(new Intent(this,TakePhoto2Activity.class), R.id.head_pic_item);
			overridePendingTransition(R.anim.up, 0);
			break;
		//身份证反面
		case R.id.coach_idcard_back:
			currentPhotoId = R.id.coach_idcard_back;
			startActivityForResult(new Intent(this,TakePhoto2Activity.class), R.id.head_pic_item);
			overridePendingTransition(R.anim.up, 0);
			break;
		//执业资格证
		case R.id.coach_certification:
			currentPhotoId = R.id.coach_certification;
			startActivityForResult(new Intent(this,TakePhoto2Activity.class), R.id.head_pic_item);
			overridePendingTransition(R.anim.up, 0);
			break;
		}
	}

	/**
	 * 获取拍照或者读取本地的图片路径
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String photoUri = null;
		// Compares the result code, not the request code, with R.id.head_pic_item, so the photo
		// activity must finish with that value; any other result leaves every slot unchanged.
		if(resultCode == R.id.head_pic_item) {
			// Only one pending slot is tracked, so the result goes to whichever row was tapped
			// last in itemOnClick.
			switch (currentPhotoId) {
			case R.id.coach_idcard_front_iv:
				// A result with that code is expected to carry extras. An empty or missing
				// photoUri leaves the slot, its flag and its label untouched.
				photoUri = data.getExtras().getString("photoUri");
				if (!TextUtils.isEmpty(photoUri)) {
					frontUploaded = true;
					headImgTextView.setVisibility(View.GONE);
					// The raw path is wrapped with the file scheme so ImageLoader can show the
					// local file as a preview while the upload runs.
					String uri = ImageDownloader.Scheme.FILE.wrap(photoUri);
					ImageLoader.getInstance().displayImage(uri, idFrontView, ImageLoaderOptions.options);
					// Each slot gets its own callback class that holds this activity, which keeps
					// overlapping uploads for different slots apart.
					QiNiuUploadUtils.getInstance().uploadImage(photoUri,
							new FrontPhotoCallback(CoachCredentialsUploadActivity.this));
				}
				break;
			case R.id.coach_idcard_back:
				photoUri = data.getExtras().getString("photoUri");
				if (!TextUtils.isEmpty(photoUri)) {
					backUploaded = true;
					idBackTextView.setVisibility(View.GONE);
					String uri = ImageDownloader.Scheme.FILE.wrap(photoUri);
					ImageLoader.getInstance().displayImage(uri, idBackView,
							ImageLoaderOptions.options);
					QiNiuUploadUtils.getInstance().uploadImage(photoUri,
							new BackPhotoCallback(CoachCredentialsUploadActivity.this));
				}
				break;
			case R.id.coach_certification:
				photoUri = data.getExtras().getString("photoUri");
				if (!TextUtils.isEmpty(photoUri)) {
					certificationUploaded = true;
					certificationTextView.setVisibility(View.GONE);
					String uri = ImageDownloader.Scheme.FILE.wrap(photoUri);
					ImageLoader.getInstance().displayImage(uri, certificationView,
							ImageLoaderOptions.options);
					QiNiuUploadUtils.getInstance().uploadImage(photoUri,
							new CertificationPhotoCallback(CoachCredentialsUploadActivity.this));
				}
				break;
			}
		}
	}

	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home_titltbar_leftbt:
			// Back leaves without submitting; uploads already started are not cancelled here.
			PieApplication.removeActivity(this);
			finish();
			break;
		case R.id.home_titltba_righttv:
			System.out.println("______id_front_url_______id_back_url_________certificate_url___________"+idFrontUrl+"  "+idBackUrl+"   "+certificateUrl);
			
			// Checked before the URLs, so an upload still in flight gets the wait message rather
			// than a missing-document message.
			if (frontUploaded || backUploaded || certificationUploaded) {
				CustomToast.showToast("正在上传，请稍等", false);
				return;
			}

			if (idFrontUrl == null || "".equals(idFrontUrl)) {
				CustomToast.showToast("请上传身份证", false);
				return;
			}
			// The back side reuses the front side's message.
			if (idBackUrl == null || "".equals(idBackUrl)) {
				CustomToast.showToast("请上传身份证", false);
				return;
			}
			if (certificateUrl == null || "".equals(certificateUrl)) {
				CustomToast.showToast("请上传教练资格证", false);
				return;
			}
			
			submitView.setEnabled(false);
			submitView.setTextColor(AppUtils.getColorById(R.color.near_fragment_shaixuan));
			// 上传教练证件信息
			submitCredentials();

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_credentials_upload_layout);
		
		
		// Nothing is restored here, so every slot starts empty. currentPhotoId starts at 0, which
		// matches no case in onActivityResult.
		bindViews();
		initTitleBar();
		
	}

}
