// Stands in for io.rong.imkit.widget.provider.CameraInputProvider of the RongCloud IM SDK: the
// "拍照" input extension, which takes a photo with the camera app and sends it to the conversation.
package io.rong.imkit.widget.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import io.rong.imkit.RongContext;

import java.io.File;

public class CameraInputProvider extends InputProvider.ExtendProvider {
    private File photo;

    public CameraInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public CharSequence getTitle(Context context) {
        return "拍照";
    }

    @Override
    public void onPluginClick(View view) {
        Activity activity = getCurrentFragment().getActivity();
        File directory = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        photo = new File(directory, "camera_" + System.currentTimeMillis() + ".jpg");
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)));
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && photo != null && photo.length() > 0) {
            sendImage(Uri.fromFile(photo));
        }
    }
}
