package com.dalvatec.elantrapie.ui.takeheadphoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.view.LoadingDialog;

/**
 * Crops the picture at the "path" extra to a square; the saved square's path comes back as the
 * "path" extra of RESULT_OK (ClipSaveTask).
 */
public class ClipActivity extends Activity {

    ClipImageLayout clipImageLayout;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_clipimage);
        loadingDialog = new LoadingDialog(this);
        clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        findViewById(R.id.id_action_clip).setOnClickListener(new ClipSaveClickListener(this));

        String path = getIntent().getStringExtra("path");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Bitmap bitmap = ImageUtil.decodeSampledBitmap(path, metrics.widthPixels, metrics.heightPixels);
        if (bitmap == null) {
            // Nothing to crop: the caller sees RESULT_CANCELED.
            finish();
            return;
        }
        // Camera pictures are often stored sideways with the turn in their EXIF data.
        int rotation = ImageUtil.readExifRotation(path);
        if (rotation != 0) {
            bitmap = ImageUtil.rotateBitmap(rotation, bitmap);
        }
        clipImageLayout.setImageBitmap(bitmap);
    }
}
