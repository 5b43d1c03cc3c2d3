/*
 * Screen where the user picks a photo source: camera, local gallery, or cancel. A camera shot is
 * saved in the external cache directory; for type "ClipActivity" it goes to ClipActivity for
 * cropping, otherwise its path is returned at once. Crop and gallery replies arrive under request
 * code 2 and are passed to the caller with result code R.id.head_pic_item and the extra
 * "photoUri". If launching the camera throws, CAMERA permission is requested; a grant retries
 * takePhoto, and a denial shows a dialog that leads to app settings.
 */
package com.dalvatec.elantrapie.ui.takeheadphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.widget.Button;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.base.BaseActivity;
import com.dalvatec.elantrapie.util.DialogUtils;

import java.io.File;

public class TakePhoto2Activity extends BaseActivity  {

    private Button takePhotoButton;
    private Button localPhotoButton;
    private Button cancelButton;

    private String photoPath;
    /**
     * Timestamped file name of the pending camera shot. onActivityResult rebuilds the path from
     * cacheDir plus this name, so it must not change between launching the camera and getting its
     * result.
     */
    private String photoName;
    /**
     * External cache directory with a trailing slash, set in onCreate and used by both takePhoto
     * and onActivityResult.
     */
    private String cacheDir;

    /**
     * The launch intent's "type" extra. It stays null when the intent has no extras and becomes
     * "0" when the extra is absent; only "ClipActivity" sends camera shots to cropping.
     */
    String type=null;

    final void takePhoto() {
        // A fresh name for each shot keeps every capture in its own file.
        photoName = System.currentTimeMillis() + ".0";
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri imageUri = Uri.fromFile(new File(cacheDir,photoName));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 指定拍照的照片保存路径
        intent.putExtra("orientation",0);
        try {
            this.startActivityForResult(intent, 1);// 用户点击了从照相机获取
        } catch (Exception e) {
            // Permission is requested only when the launch threw and CAMERA is not yet granted.
            // Request code 95374 routes the answer to onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},
                        95374);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored, and this screen stays open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:// 拍照后对图片裁切并显示
                    // cacheDir already ends in "/", so plain concatenation gives the file the
                    // camera wrote through EXTRA_OUTPUT.
                    photoPath = cacheDir + photoName;
                    Uri uri = Uri.fromFile(new File(photoPath));
                    // Only an avatar (type "ClipActivity") is cropped, as in ShowImageActivity;
                    // an ID card or certificate photo is returned as taken.
                    if (!"ClipActivity".equals(type)) {
                        setResult(R.id.head_pic_item, new Intent().putExtra("photoUri", photoPath));
                        finish();
                        break;
                    }
                    // The crop result comes back with request code 2 and is handled by the next
                    // case.
                    Intent clipIntent = new Intent(this, ClipActivity.class);
                    clipIntent.putExtra("path", photoPath);
                    startActivityForResult(clipIntent, 2);
                    break;
                case 2:
                    // Replies from both ClipActivity and ShowImageActivity land here. data must be
                    // non-null because it is read directly.
                    String path = data.getStringExtra("path");
                    Intent intent = new Intent();
                    intent.putExtra("photoUri", path);
                    // The result code is R.id.head_pic_item, not RESULT_OK, so the caller must
                    // match on that value.
                    setResult(R.id.head_pic_item, intent);
                    finish();
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);
        try {
            // getExtras() is null when the intent carries no extras; the catch then leaves type
            // null.
            type = getIntent().getExtras().getString("type","0");
        }catch (Exception e){

        }
        // Concatenating a File gives its path string, and onActivityResult relies on the appended
        // slash.
        cacheDir = getExternalCacheDir()+"/";
        photoName = (System.currentTimeMillis()) + ".0";
        localPhotoButton = (Button) findViewById(R.id.local_photo_bt);
        takePhotoButton = (Button) findViewById(R.id.take_photo_bt);
        cancelButton = (Button) findViewById(R.id.cancel_bt);
        localPhotoButton.setOnClickListener(new LocalPhotoClickListener(this));
        takePhotoButton.setOnClickListener(new TakePhotoClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 相机权限
            case 95374: {
                // An empty grantResults array, which happens when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    // The dialog's "去设置" button opens this app's settings page through
                    // PermissionSettingsClickListener.
                    DialogUtils.showCustomDialog(this, "权限管理", "开启相机权限，拍照才能正常使用",
                            null, "去设置",new PermissionSettingsClickListener(this));

                }
            }
        }
    }
}
