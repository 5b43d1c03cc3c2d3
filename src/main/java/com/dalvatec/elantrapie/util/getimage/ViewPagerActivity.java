/*
 * Full-screen pager over a list of image paths passed as list. When canControl is set, a
 * send/cancel bar and a per-page checkbox let the user hold one selection, kept in
 * selectedPositions as page index to path; send returns that path as imagepath with RESULT_OK. The
 * first entry of selectList, if any, starts out selected when its page is current, and otherwise
 * onPageSelected picks it up.
 */
package com.dalvatec.elantrapie.util.getimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.util.getimage.tools.PhotoView;
import com.dalvatec.elantrapie.util.SingleToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ViewPagerActivity extends Activity implements
		ViewPager.OnPageChangeListener, OnClickListener {

	// 显示图片的View
	private HackyViewPager viewPager;
	// 显示多少张的TextView
	private TextView counterText;
	private CheckBox checkBox;

	private Intent intent;

	// 存储图片路径
	private List<String> imagePaths;
	private List<String> selectedPaths;
	/**
	 * Keyed by page index, so the selection is found again when its page comes back.
	 */
	private HashMap<Integer, String> selectedPositions = new HashMap<Integer, String>();

	private ImagePagerAdapter pagerAdapter;

	private Pattern urlPattern = Pattern.compile("https?://");
	private Context context;

	private boolean canControl = false;
	private int position;

	private void initLayout() {
		setContentView(R.layout.activity_viewpager_layout);
		// initData sets the adapter on this view, so the layout has to be loaded first.
		viewPager = (HackyViewPager) findViewById(R.id.hackyviewpager);
		PieApplication.addActivity(this);
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		intent = getIntent();

		canControl = intent.getBooleanExtra("canControl", false);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			imagePaths = (List<String>) bundle.getSerializable("list");
			// -100 marks a missing position extra.
			position = bundle.getInt("position", -100);
			// A leading empty string is the grid's camera marker and is dropped; the caller
			// already shifted its position down by one to allow for it. Without the marker, an
			// explicit position is raised by one to undo that shift.
			if (imagePaths != null && imagePaths.size() > 0
					&& "".equals(imagePaths.get(0))) {
				imagePaths.remove(0);
				if (position == -100) {
					position = 0;
				}
			} else {
				if (position == -100) {
					position = 0;
				} else {
					position++;
				}
			}
			pagerAdapter = new ImagePagerAdapter();
			viewPager.setAdapter(pagerAdapter);
			// Example: a grid tap on cell 3 arrives as 2 and, once the marker is removed, opens
			// the third image.
			viewPager.setCurrentItem(position);
			viewPager.setOnPageChangeListener(this);
			if (canControl) {
				selectedPaths = (List<String>) bundle
						.getSerializable("selectList");
				RelativeLayout rel = (RelativeLayout) findViewById(R.id.viewpager_cancel_send_rel);
				rel.setVisibility(View.VISIBLE);
				Button send = (Button) findViewById(R.id.viewpager_send);
				send.setEnabled(true);
				send.setOnClickListener(this);
				ImageButton cancel = (ImageButton) findViewById(R.id.viewpager_cancel);
				cancel.setEnabled(true);
				cancel.setOnClickListener(this);
				rel = (RelativeLayout) findViewById(R.id.viewpager_check_show_rel);
				rel.setVisibility(View.VISIBLE);
				counterText = (TextView) findViewById(R.id.viewpager_show);
				// One-based counter: page 0 of 10 shows 1/10.
				counterText.setText((position + 1) + "/" + imagePaths.size());
				checkBox = (CheckBox) findViewById(R.id.viewpager_check);
				checkBox.setOnClickListener(this);
				if (selectedPaths != null && selectedPaths.size() > 0) {
					// Only the first selectList entry is considered, matching the single selection
					// this screen keeps.
					if (imagePaths.get(position).equals(selectedPaths.get(0))) {
						checkBox.setChecked(true);
						selectedPositions.put(position, selectedPaths.get(0));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.viewpager_cancel:
			finish();
			break;
		case R.id.viewpager_send:
			boolean nothingSelected = true;
			// Returns the first entry only. The check logic keeps at most one entry. nothingSelected
			// stays true only when nothing is selected.
			for (Map.Entry<Integer, String> entry : selectedPositions.entrySet()) {
				setResult(RESULT_OK, new Intent().putExtra("imagepath",
						entry.getValue()));
				finish();
				nothingSelected = false;
				break;
			}
			if (nothingSelected) {
				SingleToast.showToast("请选择一张图片");
			}
			break;
		case R.id.viewpager_check:
			// This local position shadows the field and holds the page shown now.
			int position = viewPager.getCurrentItem();
			// With one entry already held, a tap on its own page clears it and a tap on any other
			// page only warns. A CheckBox flips itself when tapped, so setting it false undoes
			// that flip on another page and shows the cleared state on the page that was selected.
			if (selectedPositions.size() > 0) {
				if (selectedPositions.get(position) != null) {
					selectedPositions.remove(position);
				} else {
					SingleToast.showToast("您已经选择了一张图片");
				}
				checkBox.setChecked(false);
			} else {
				System.out.println("-----------position--------" + position);
				// Nothing is held yet, so this page becomes the selection.
				selectedPositions.put(position, imagePaths.get(position));
				checkBox.setChecked(true);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initLayout();
		context = this;
		initData();
	}

	@Override
	protected void onDestroy() {
		PieApplication.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		if (canControl) {
			// Recomputes the checkbox per page. The incoming selection is re-checked and re-added
			// when its page is shown while nothing else is selected, so one entry at most is kept.
			if (selectedPositions.get(position) != null) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			counterText.setText((position + 1) + "/" + imagePaths.size());
			if (selectedPaths != null && selectedPaths.size() > 0 && selectedPositions.isEmpty()) {
				if (selectedPaths.get(0).equals(imagePaths.get(position))) {
					checkBox.setChecked(true);
					selectedPositions.put(position, selectedPaths.get(0));
				}
			}
		}
	}

	/**
	 * Builds each page on demand as a PhotoView; the pages are the views themselves, which is why
	 * isViewFromObject compares by identity.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPage(container, position);
		}

		public View createPage(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			String path = imagePaths.get(position);
			// Local paths get the file scheme for the image loader; URLs are passed on unchanged.
			if (!urlPattern.matcher(path).find()) {
				ImageLoader.getInstance().displayImage(
						ImageDownloader.Scheme.FILE.wrap(path), photoView,
						ImageLoaderOptions.normal_options);
			} else {
				ImageLoader.getInstance().displayImage(path, photoView,
						ImageLoaderOptions.normal_options);
			}

			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pairs with the addView in createPage, so destroyed pages leave the container.
			container.removeView((View) object);
		}
	}
}
