/*
 * Feeds the picker grid from a list of image paths in which an empty string marks the camera tile.
 * Cells are recycled through a ViewHolder stored as the view's tag. Each bind redraws the tick and
 * cover from selectedMap, which is shared by reference with the activity, and attaches a fresh
 * CheckClickListener for that path. The selection cap, the parity flag and both listeners live
 * here as package fields that CheckClickListener reads and changes.
 */
package com.dalvatec.elantrapie.util.getimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.util.getimage.tools.LocalImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

	private LinkedList<String> imagePaths;
	Context context;
	List<String> selectedList;

	/**
	 * Keys are the selected paths; only the presence of a key is checked, and the Boolean value is
	 * not read.
	 */
	HashMap<String, Boolean> selectedMap;

	OnCountChangeListener countChangeListener = null;
	OnImageSelectListener imageSelectListener = null;

	public interface OnCountChangeListener {
		public void onCountChanged(int count);
	}

	public interface OnImageSelectListener {
		public void onSelected(List<String> paths, String currentClick);
	}

	/**
	 * Parity flag that CheckClickListener reads and bumps to choose between its add and remove
	 * branches; it starts odd.
	 */
	int toggleCount = 1;

	public String getPath(int position) {
		return imagePaths.get(position);
	}

	public ImageGridAdapter(Context context, LinkedList<String> paths,
			HashMap<String, Boolean> selectedMap) {
		imagePaths = paths;
		this.context = context;
		this.selectedMap = selectedMap;
		selectedList = new ArrayList<String>();
	}

	public void setOnImageSelectListener(OnImageSelectListener listener) {
		this.imageSelectListener = listener;
	}

	public void setOnCountChangeListener(OnCountChangeListener listener) {
		this.countChangeListener = listener;
	}

	/**
	 * Cap on the size of selectedMap; a tap that would go past it shows a toast instead.
	 */
	int maxSelect = 1;

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return getPath(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String path = imagePaths.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_child_item, null);
			holder.placeholder = (ImageView) convertView
					.findViewById(R.id.imageview_item_one);
			holder.image = (LocalImageView) convertView
					.findViewById(R.id.child_image);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.child_checkbox);
			holder.cover = convertView.findViewById(R.id.view_ImageView_up);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The empty path is the camera tile: it shows the camera icon, hides the image, tick and
		// cover, and gets no checkbox listener.
		if (!"".equals(path)) {
			holder.placeholder.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
			// A recycled view keeps the previous cell's tick, so both states are set explicitly
			// here.
			if (selectedMap.containsKey(path)) {
				holder.checkBox.setImageResource(R.drawable.choice_2_1);
				holder.cover.setVisibility(View.VISIBLE);
			} else {
				holder.checkBox.setImageResource(R.drawable.choice_2);
				holder.cover.setVisibility(View.GONE);
			}
			// A new listener on each bind ties the checkbox to the path shown now, not to the one
			// the recycled view held before.
			holder.checkBox.setOnClickListener(new CheckClickListener(this,
					path, holder));
			ImageLoader.getInstance().displayImage(
					ImageDownloader.Scheme.FILE.wrap(path), holder.image,
					ImageLoaderOptions.normal_options);
		} else {
			holder.placeholder.setVisibility(View.VISIBLE);
			holder.image.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			holder.cover.setVisibility(View.GONE);
			holder.placeholder.setImageResource(R.drawable.camera_icon);
		}
		return convertView;
	}

	public class ViewHolder {
		public LocalImageView image;
		public ImageView checkBox;
		public ImageView placeholder;
		View cover;
	}
}
