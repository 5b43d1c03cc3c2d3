/*
 * Gets a square, cropped picture from either the camera or the gallery and returns its file path
 * to the caller. onCreate wires the three buttons to listener objects built with this activity.
 * Camera and gallery results both arrive in onActivityResult, which passes the image URI to the
 * system crop action. The crop result is then resolved to a filesystem path and returned as the
 * photoUri extra. photoUri and cropUri hold the MediaStore entries created for the capture and for
 * the crop between these steps.
 */
package com.dalvatec.elantrapie.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TakePhotoActivity extends BaseActivity {


	private Button localPhotoButton;
	private Button takePhotoButton;
	private Button cancelButton;

	/**
	 * The three request codes tell onActivityResult which step a result belongs to.
	 */
	private final int CAPTURE_REQUEST_CODE = 1;
	private final int PICK_REQUEST_CODE = 2;
	private final int CROP_REQUEST_CODE = 3;

	private Uri photoUri;	
	private Uri cropUri;

	
	// 创建临时文件存储图片
	private Uri createImageUri(Context context) {
		// Each call inserts a new MediaStore image row whose display name is the current time
		// formatted as yyyyMMdd_HHmmss.
		String status = android.os.Environment.getExternalStorageState();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
		long nowTime = System.currentTimeMillis();
		String dateString = format.format(new Date(nowTime));
		ContentValues values = new ContentValues();

		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, dateString);
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, nowTime);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put("orientation", 90);

		// Uses the external images table only when external storage is mounted, and the internal
		// table otherwise.
		if (status.equals(android.os.Environment.MEDIA_MOUNTED)) {
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
		}
	}

	// 开始捕捉图片
	void startCapture(Activity context) {
		// A new entry is created for every capture. The camera writes into it through
		// EXTRA_OUTPUT, so the capture result later relies on this field rather than on the
		// returned intent.
		photoUri = createImageUri(context);

		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, CAPTURE_REQUEST_CODE);
	}

	// 裁剪图片
	private void startCrop(Activity context, Uri uri) {
		cropUri = createImageUri(context);

		// Asks for a 1:1 crop scaled to 200x200. Because return-data is false, the output is
		// written to the new cropUri entry instead of being returned inline.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	// 请求相册
	final void startPick(Activity activity) {
		// Lets the user pick content of any image type. The chosen URI arrives in onActivityResult
		// under PICK_REQUEST_CODE.
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		startActivityForResult(intent, PICK_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed step ends the chain quietly, and this activity stays open.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case CAPTURE_REQUEST_CODE:
				if (photoUri != null) {
					startCrop(this, photoUri);
				}
				break;
			case PICK_REQUEST_CODE:
				// A gallery result carries its URI in data, unlike a capture, which uses the
				// stored photoUri.
				if (data == null || data.getData() == null) {
					return;
				}
				startCrop(this, data.getData());
				break;
			case CROP_REQUEST_CODE:
				if (cropUri != null) {
	                // Resolves the crop entry's DATA column to a file path with managedQuery and
	                // reads the first row.
	                String[] proj = { MediaStore.Images.Media.DATA };  
	                Cursor cursor = managedQuery(cropUri, proj, null, null, null);  
	                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
	                cursor.moveToFirst();  
                  
	                // This local String shadows the photoUri field.
	                String photoUri = cursor.getString(column_index); 
	                
	                Intent intent = new Intent(); 
	                intent.putExtra("photoUri", photoUri);
	                
	                
					// The layout id head_pic_item is used as the result code, so the caller must
					// compare against that value rather than RESULT_OK.
					setResult(R.id.head_pic_item,intent);
					finish();					
				}
			}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_photo);

		localPhotoButton = (Button) findViewById(R.id.local_photo_bt);
		takePhotoButton = (Button) findViewById(R.id.take_photo_bt);
		cancelButton = (Button) findViewById(R.id.cancel_bt);

		localPhotoButton.setOnClickListener(new TakePhotoClickListener(this));
		takePhotoButton.setOnClickListener(new TakePhotoDelegateClickListener(this));
		cancelButton.setOnClickListener(new TakePhotoFinishClickListener(this));
	}

}
