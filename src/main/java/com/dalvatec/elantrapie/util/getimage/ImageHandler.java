/*
 * Created with the activity on the main thread, so its messages run there. Message 1, sent by the
 * image scan, puts the camera marker at the head of pathList, builds the grid adapter over that
 * list and the shared selectedMap, and attaches the selection and count listeners.
 */
package com.dalvatec.elantrapie.util.getimage;

import android.os.Handler;
import android.os.Message;

class ImageHandler extends Handler {
    final ShowImageActivity activity;
    // 构造方法
    ImageHandler(ShowImageActivity a) {
        super();
        activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Skipped once onDestroy has nulled gridView.
                if (activity.gridView == null) {
                    break;
                }
                activity.pathList.addFirst("");
                activity.adapter = new ImageGridAdapter(activity.context,
                        activity.pathList, activity.selectedMap);
                activity.gridView.setAdapter(activity.adapter);
                activity.adapter.setOnImageSelectListener(new SelectedPathListener(this));
                activity.adapter.setOnCountChangeListener(new ButtonStateListener(this));
                break;
            // 其他的Case语句
            default:
                break;
        }
    }
}
