/*
 * Builds image pages for a ViewPager from CoachFragmentBean.ImageUrl entries. Each page is an
 * ImageView stretched with FIT_XY that hands touches to the given listener. The page count always
 * equals CoachFragment.pageSize, and each position maps back onto the URL list by remainder.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.bean.CoachFragmentBean;
import com.dalvatec.elantrapie.fragment.CoachFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 轮播适配器
 * 
 */
public class CoachPagerAdapter extends PagerAdapter {

	private List<CoachFragmentBean.ImageUrl> imageUrls;
	private Context context;
	private View.OnTouchListener touchListener;
	public CoachPagerAdapter (List<CoachFragmentBean.ImageUrl> imageUrls, Context context, View.OnTouchListener touchListener) {
		this.imageUrls = imageUrls;
		this.context = context;
		this.touchListener = touchListener;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// The count does not depend on the list size, so imageUrls needs at least one entry before
		// the pager asks for a page.
		return CoachFragment.pageSize; // 无限循环
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		// With 4 URLs, position 10 gives 10 % 4 = 2.
		int pos = position%imageUrls.size();//对position取余
		view = new ImageView(context);
		((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(imageUrls.get(pos).image_url,(ImageView) view, ImageLoaderOptions.normal_options);
		container.addView(view);
		view.setOnTouchListener(touchListener);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
