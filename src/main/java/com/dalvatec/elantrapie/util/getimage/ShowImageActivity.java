/*
 * Image picker screen. onCreate builds the views and starts ImageScanTask on a background thread;
 * ImageHandler then fills the grid, with an empty path at position 0 as the camera tile. Tapping
 * an image opens ViewPagerActivity, whose choice comes back under request 1. The camera returns
 * under 2000 into tempFile. When the type extra is ClipActivity, the chosen path goes to
 * ClipActivity under 123987 before being returned. Each result this screen sets carries a path
 * extra.
 */
package com.dalvatec.elantrapie.util.getimage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.ui.takeheadphoto.ClipActivity;
import com.dalvatec.elantrapie.ui.takeheadphoto.PermissionSettingsClickListener;
import com.dalvatec.elantrapie.util.DialogUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class ShowImageActivity extends Activity implements OnClickListener,
		OnItemClickListener {

	public final int requestCodeBase=0xa8;

	ImageGridAdapter adapter;
	LinkedList<String> pathList, folderList;
	HashMap<String, LinkedList<String>> folderMap = new HashMap<String, LinkedList<String>>();
	GridView gridView;
	Button confirmButton;
	/**
	 * Request code for ViewPagerActivity; its result is handled as case 1 in onActivityResult.
	 */
	private final int defaultFlag = 1;

	/**
	 * Shown as the limit in the confirm button label.
	 */
	int maxCount = 1;
	Context context;

	private Button selectButton;


	private String fromType = null;

	HashMap<String, Boolean> selectedMap = new HashMap();
	/**
	 * Paths chosen so far; confirmSelection uses only the first entry.
	 */
	LinkedList<String> selectedList;
	/**
	 * Static so the camera target survives re-creation of the activity; it is also saved in the
	 * instance state for when the process itself is restarted.
	 */
	private static File tempFile;


	private File cameraDir;




	private PrefsHelper prefs;

	Handler handler = new ImageHandler(this);

	private void initViews() {
		selectButton = (Button) findViewById(R.id.imageview_select);
		prefs = PrefsHelper.getInstance(context);
		prefs.saveString("path_showImage", "1");
		selectedList = new LinkedList<String>();
		gridView = (GridView) findViewById(R.id.gridview_child);
		confirmButton = (Button) findViewById(R.id.registerbut);
		confirmButton.setEnabled(false);
		confirmButton.setBackgroundColor(Color.TRANSPARENT);
		gridView.setOnItemClickListener(this);
		pathList = new LinkedList<String>();
		loadImages();
		confirmButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);

	}

	/***
	 * 获取图片
	 */
	private void loadImages() {
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {

		}
		// The scan fills pathList off the main thread and reports back through the handler;
		// pathList must already exist, which initViews ensures.
		new Thread(new ImageScanTask(this), "getPicThread").start();

	}

	/**
	 * 创建图片文件路径
	 */
	private String createImageFile() {
		if (!cameraDir.exists()) {
			cameraDir.mkdirs();
		}
		tempFile = new File(cameraDir, createFileName());
		String path = tempFile.getAbsolutePath();
		try {
			tempFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 请求相机
	 */
	private void openCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		// 根据文件地址创建Uri
		Uri uri = Uri.fromFile(new File(createImageFile()));
		// The camera app writes the photo to tempFile's path, which case 2000 reads back.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

		try {
			// 设置系统相机拍摄照片完成后图片文件的存放地址
			startActivityForResult(openCameraIntent, 2000);
		} catch (Exception e) {
			// A failed launch asks for the CAMERA permission only when it is not granted yet;
			// onRequestPermissionsResult retries openCamera once the permission is granted.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				e.printStackTrace();
				return;
			}
			// 动态申请拍照权限
			ActivityCompat
					.requestPermissions(
							this,
							new String[] { Manifest.permission.CAMERA },
							234679);
		}

	}

	/**
	 * 用当前时间给取得的图片命名
	 */
	@SuppressLint("SimpleDateFormat")
	private String createFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		// Yields a name of the form /IMG_yyyyMMdd_HHmmss.0, where the quoted IMG is a literal; two
		// shots in the same second get the same name.
		return "/" + dateFormat.format(date) + ".0";
	}

	/***
	 * 确认选择的图片
	 */
	private void confirmSelection() {
		if (selectedList != null && selectedList.size() > 0) {
			String imageString = selectedList.get(0).toString();
			if (fromType != null && fromType.equals("ClipActivity")) {
				Intent clipIntent = new Intent(this, ClipActivity.class);
				clipIntent.putExtra("path", imageString);
				startActivityForResult(clipIntent, 123987);
			} else {
				setResult(RESULT_OK, new Intent().putExtra("path", imageString));
				finish();
			}
		} else if (selectedMap != null) {
			selectedMap.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, including backing out of the viewer, leave the selection untouched.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			String imagePath = data.getStringExtra("imagepath");
			if (imagePath != null && !"".equals(imagePath)) {
				// The viewer's pick replaces the current first entry and is then confirmed at
				// once, without another tap.
				if (selectedList.size() > 0) {
					selectedList.remove();
				}
				selectedList.add(imagePath);
			} else {
				selectedList.remove();
			}
			confirmSelection();
			break;
		case 2000:
			// Relies on tempFile having been set by createImageFile, or restored in onCreate after
			// re-creation.
			String finalPath = tempFile.getAbsolutePath();
			if (fromType != null && fromType.equals("ClipActivity")) {
				Intent clipIntent = new Intent(this, ClipActivity.class);
				clipIntent.putExtra("path", finalPath);
				startActivityForResult(clipIntent, 123987);
			} else {
				setResult(RESULT_OK,
						new Intent().putExtra("path", finalPath));
				finish();
			}
			break;
		case 123987:
			String finalPath2 = data.getStringExtra("path");
			setResult(RESULT_OK, new Intent().putExtra("path", finalPath2));
			finish();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerbut:
			confirmSelection();
			break;
		case R.id.imageview_select:
			// Previews only the current selection; no position is sent, so the viewer opens at
			// page 0.
			if (selectedList != null && selectedList.size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("selectList", selectedList);
				bundle.putSerializable("list", selectedList);
				Intent intent = new Intent(context, ViewPagerActivity.class);
				intent.putExtras(bundle);
				intent.putExtra("canControl", true);
				startActivityForResult(intent, defaultFlag);
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which Android enforces.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_image_activity);
		context = this;
		// getExternalCacheDir is joined as a string, giving a Camera folder under the app's
		// external cache.
		cameraDir = new File(getExternalCacheDir() + "/Camera/");
		PieApplication.addActivity(this);

		// getExtras is read without a null check, so the launching intent must carry extras; a
		// missing type reads as 0.
		fromType = getIntent().getExtras().getString("type", "0");
		// Restores only when the static field was lost, so a live in-process value wins over the
		// saved one.
		if (tempFile == null && savedInstanceState != null
				&& savedInstanceState.getString("tempFile") != null) {
			tempFile = new File(savedInstanceState.getString("tempFile"));
		}
		initViews();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tempFile != null) {
			outState.putString("tempFile", tempFile.getAbsolutePath());
		}
	}

	@Override
	protected void onDestroy() {
		PieApplication.removeActivity(this);
		pathList.clear();
		folderMap.clear();
		// 没有扫描到图片时folderList为null
		if (folderList != null) {
			folderList.clear();
		}
		selectedList.clear();
		adapter = null;
		gridView = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the camera tile only when it holds the empty marker that the handler
		// inserts.
		if (position == 0 && "".equals(pathList.get(position))) {
			openCamera();
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("selectList", selectedList);
			bundle.putSerializable("list", pathList);
			// position-1 because the viewer drops the leading empty entry: tapping cell 3 sends 2,
			// which is the same image once the marker is gone.
			bundle.putInt("position", position - 1);
			Intent intent = new Intent(context, ViewPagerActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("canControl", true);
			startActivityForResult(intent, defaultFlag);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 234679:// 对应动态申请拍照权限的requestCode
			// An empty result array means no decision was reported, so nothing happens.
			if (grantResults.length == 0) {
				break;
			}
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				// 申请失败，可以继续向用户解释。
				DialogUtils.showCustomDialog(this, "权限管理", "开启相机权限，拍照才能正常使用", null,
						"去设置",
						new PermissionSettingsClickListener(this));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
