/*
 * Supplies a ViewPager with image pages built from a list of ImageInfo. Each page is a plain
 * ImageView that also forwards touches to the supplied listener. The page count comes from
 * CoachFragment.pageSize and positions wrap onto the images, so a few images fill many pages.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.bean.ImageInfo;
import com.dalvatec.elantrapie.fragment.CoachFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 轮播适配器
 * 
 */
public class CoachDetailPagerAdapter extends PagerAdapter {

	private List<ImageInfo> imageInfos;
	private Context context;
	private View.OnTouchListener touchListener;
	public CoachDetailPagerAdapter (List<ImageInfo> imageUrls, Context context, View.OnTouchListener touchListener) {
		this.imageInfos = imageUrls;
		this.context = context;
		this.touchListener = touchListener;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero pages, which keeps instantiateItem from taking a
		// remainder by a zero size.
		return (imageInfos == null || imageInfos.size() < 1) ? 0 : CoachFragment.pageSize; // 无限循环
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		// With 3 images, position 7 gives 7 % 3 = 1, the second image.
		int pos = position % imageInfos.size();//对position取余
		view = new ImageView(context);
		((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(imageInfos.get(pos).image_url,(ImageView) view, ImageLoaderOptions.normal_options);
		container.addView(view);
		view.setOnTouchListener(touchListener);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
