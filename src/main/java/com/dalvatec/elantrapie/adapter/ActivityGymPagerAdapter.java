/*
 * Feeds a ViewPager a carousel of images loaded from a URL list. The pager asks instantiateItem
 * for pages and destroyItem to drop them. Each page is a view inflated from a layout, and that
 * view is also the key that isViewFromObject compares against.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 轮播适配器
 * 
 */
public class ActivityGymPagerAdapter extends PagerAdapter {

	private List<String> imageUrls;
	private Context context;
	
	public ActivityGymPagerAdapter (Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Reporting Integer.MAX_VALUE lets the pager scroll on without end; instantiateItem wraps
		// each position back onto imageUrls by remainder, so the list must not be empty.
		return Integer.MAX_VALUE; // 无限循环
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.item_gym_activity_viewpager, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().
		displayImage(imageUrls.get(position % imageUrls.size()), iv, ImageLoaderOptions.normal_options);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
