/*
 * Runs off the main thread to collect JPEG and PNG paths from MediaStore into the activity's
 * pathList, then posts message 1 so the handler can build the grid. Paths are grouped by parent
 * folder name in folderMap. Images in the Camera folder are sorted newest first by file time and
 * placed at the front; other folders are appended in the map's iteration order.
 */
package com.dalvatec.elantrapie.util.getimage;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ImageScanTask implements Runnable {

	final ShowImageActivity activity;

	ImageScanTask(ShowImageActivity a) {
		activity = a;
	}

//获取图片
	@Override
	public void run() {

		final Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		final String key_MIME_TYPE = MediaStore.Images.Media.MIME_TYPE;
		final String key_DATE_MODIFIED = MediaStore.Images.Media.DATE_MODIFIED;
		ContentResolver mContentResolver = activity.context.getContentResolver();

		// Only the image/jpeg and image/png MIME types are matched, in ascending DATE_MODIFIED
		// order.
		Cursor mCursor = mContentResolver.query(mImageUri, null,
				key_MIME_TYPE + "=? or " + key_MIME_TYPE + "=?", new String[] {
						"image/jpeg", "image/png" }, key_DATE_MODIFIED);

		activity.folderMap.clear();

		String folderName;
		while (mCursor.moveToNext()) {
			// 获取图片的路径
			String path = mCursor.getString(mCursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			// Grouping is by folder name alone, so two directories that are both named Camera
			// share one entry.
			folderName = new File(path).getParentFile().getName();
			if (!activity.folderMap.containsKey(folderName)) {
				// folderList ends up pointing at the list of the last new folder seen.
				activity.folderList = new LinkedList<String>();
				activity.folderList.add(path);
				activity.folderMap.put(folderName, activity.folderList);
			} else {
				// A path already in its folder's list is skipped.
				if (!activity.folderMap.get(folderName).contains(path)) {
					activity.folderMap.get(folderName).add(path);
				}
			}
		}
		mCursor.close();
		Set<String> dirPaths = activity.folderMap.keySet();

		Set<Map.Entry<String, LinkedList<String>>> entrys = activity.folderMap
				.entrySet();
		List<FileTimeComparator> cameraPaths = new LinkedList<FileTimeComparator>();
		List<String> cameraList = new LinkedList<String>();
		for (Map.Entry<String, LinkedList<String>> entry : entrys) {
			String key = entry.getKey();
			List<String> value= entry.getValue();
			if ("Camera".equals(key)) {
				for (String path : value) {

					File file = new File(path);
					FileTimeComparator comparator = new FileTimeComparator();
					comparator.path = file.getAbsolutePath();
					comparator.lastModified = file.lastModified();
					cameraPaths.add(comparator);
				}
				Collections.sort(cameraPaths, new FileTimeComparator());
				for (int i = 0; i < cameraPaths.size(); i++) {
					cameraList.add(cameraPaths.get(i).path);
				}
				// Inserting at index 0 keeps the Camera images ahead of every other folder,
				// whatever the map order.
				activity.pathList.addAll(0, cameraList);
			} else {
				activity.pathList.addAll(value);
			}
		}
		activity.handler.sendEmptyMessage(1);
	}
}
