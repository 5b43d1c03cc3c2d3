/*
 * Lets a coach reorder, add and replace the images passed in as image_list, which are shown in a
 * DragGridView through ImageGridAdapter. Picked photos come back in onActivityResult, which
 * appends or overwrites entries in imageList and refreshes the adapter. Saving disables the save
 * button and starts SaveImagesTask on a new thread. submitImages runs when EditImageHandler
 * receives message 0 and posts every image URL to /coach/add_image. On success it sends message 3
 * to the application's coach homepage handler and closes; on failure it re-enables the button.
 */
package com.dalvatec.elantrapie.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.adapter.ImageGridAdapter;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.base.EnigmaHttpCallback;
import com.dalvatec.elantrapie.bean.ImageInfo;
import com.dalvatec.elantrapie.http.ParamsBaseRequest;
import com.dalvatec.elantrapie.util.AppUtils;
import com.dalvatec.elantrapie.util.CustomToast;
import com.dalvatec.elantrapie.util.SingleToast;
import com.dalvatec.elantrapie.view.draggridview.DragGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

/**
 * 教练修改图片页面
 */
public class CoachEditImageActivity extends BaseActivity implements
		View.OnClickListener {

	private DragGridView gridView;
	private ImageGridAdapter imageAdapter;

	private int editIndex;

	/**
	 * Passed to imageAdapter; each change made here is followed by notifyDataSetChanged.
	 */
	List<ImageInfo> imageList;

	/**
	 * Created in onCreate on the main thread, so handleMessage runs on that thread's looper.
	 */
	EditImageHandler handler;

	TextView saveButton;

	Pattern urlPattern = Pattern.compile("http://");

	String photoUri;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_edit_image_layout);
		initViews();
		initTitleBar();
		handler = new EditImageHandler();
	}

	private void initViews() {
		// The launching Intent must carry extras; a missing image_list becomes an empty list.
		imageList = (List<ImageInfo>) getIntent().getExtras().getSerializable(
				"image_list");
		if (imageList == null) {
			imageList = new ArrayList<ImageInfo>();
		}
		gridView = (DragGridView) findViewById(R.id.CoachdragGridView);
		imageAdapter = new ImageGridAdapter(CoachEditImageActivity.this,
				imageList);
		gridView.setAdapter(imageAdapter);
	}

	/**
	 * 初始化前标题
	 */
	private void initTitleBar() {
		TextView textView = ((TextView) findViewById(R.id.home_titlebar_text));
		textView.setText("编辑图片");
		ImageButton leftImageButton = (ImageButton) findViewById(R.id.home_titltbar_leftbt);
		leftImageButton.setOnClickListener(this);
		ImageButton rightImageButton = (ImageButton) findViewById(R.id.home_titltba_rightbt);
		rightImageButton.setVisibility(View.GONE);
		saveButton = (TextView) findViewById(R.id.home_titltba_righttv);
		saveButton.setText("保存");
		saveButton.setOnClickListener(this);
		saveButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_titltbar_leftbt:
			finish();
			break;
		case R.id.home_titltba_righttv:
			// The save button is greyed and disabled while the save runs, so repeated taps don't
			// start several saves; a failed save enables it again.
			saveButton.setTextColor(AppUtils
					.getColorById(R.color.near_fragment_shaixuan));
			saveButton.setEnabled(false);
			CustomToast.showToast("正在保存修改", true);
			new Thread(new SaveImagesTask(this)).start();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results returned with result code R.id.head_pic_item are handled; the request code
		// tells whether the photo adds a new image or replaces the one at editIndex.
		if (resultCode == R.id.head_pic_item) {
			String photoUri = data.getExtras().getString("photoUri");
			switch (requestCode) {
			case R.id.coach_edit_addimage_iv:
				// An empty or null photoUri adds nothing.
				if (!TextUtils.isEmpty(photoUri)) {
					ImageInfo imageInfo = new ImageInfo();
					imageInfo.image_url = photoUri;
					imageInfo.id = imageList.size() - 1;
					imageList.add(imageInfo);
					imageAdapter.notifyDataSetChanged();
				}
				break;

			case R.id.coach_edit_item_iv:
				imageList.get(editIndex).image_url = photoUri;
				imageAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * 发起修改请求
	 */
	private void submitImages() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (imageList.size() != 0) {
			// Each image becomes a pair named by its position, in current list order; three images
			// send image[0][url], image[1][url] and image[2][url]. An empty list sends no pairs.
			for (int i = 0; i < imageList.size(); i++) {
				params.add(new BasicNameValuePair("image[" + i + "][url]",
						imageList.get(i).image_url));
			}
		}
		new ParamsBaseRequest("/coach/add_image").executeWithParams(params,
				new EnigmaHttpCallback() {

					@Override
					public void onFailure(String result) {
						saveButton.setEnabled(true);
						saveButton.setTextColor(Color.WHITE);
						SingleToast.showToast("网络异常");
					}

					@Override
					public void onSuccess(String result) {
						// Message 3 goes to the application-wide handler before this screen
						// finishes.
						PieApplication.getInstance().CoachHomepagerHelperHandler
								.sendEmptyMessage(3);
						CustomToast.showToast("修改保存成功", true);
						CoachEditImageActivity.this.finish();
					}
				});
	}

	class EditImageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 0 starts the upload; every other message is ignored.
			if (msg.what == 0) {
				submitImages();
			}
		}

	}

}
