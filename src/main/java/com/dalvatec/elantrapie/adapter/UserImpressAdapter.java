/*
 * Lets the user add short impression tags to each listed user. Each row shows the profile, a flow
 * layout of removable chips and an input. impressMap maps user id to that user's entered
 * impressions and outlives row recycling. getView rebuilds each row's chips from the map. New text
 * arrives through ImpressEditorActionListener, which calls addImpressView. ImpressDeleteListener
 * removes chips and keeps the map in step. Both listeners share the list and layout built for the
 * current bind.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.UserInfo;
import com.dalvatec.elantrapie.util.DensityUtils;
import com.dalvatec.elantrapie.view.FlowLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 添加达人印象
public class UserImpressAdapter extends BaseListAdapter<UserInfo> {
	/**
	 * Used to inflate the chip views and to create each row's FlowLayout.
	 */
	private Context context;
	// impresMap collects all the impressions this client have entered
	public Map<Integer, List<String>> impressMap = new HashMap<Integer, List<String>>();

	public UserImpressAdapter(List<UserInfo> items, Context context) {
		super(items);
		this.context = context;
	}

	/**
	 * Returns the live map, not a copy, so callers see later edits and can change it.
	 */
	public Map<Integer, List<String>> getImpressMap() {
		return impressMap;
	}

	/**
	 * add a single impress to the flowlayout 将单个印象视图添加到流式布局中
	 */
	final void addImpressView(final UserInfo info, final List<String> impresses,
			final FlowLayout layout, String impress) {
		// Each chip is a new view. Its delete listener captures this chip's view, its text view,
		// the row's list and the user.
		final LinearLayout view = (LinearLayout) View.inflate(context,
				R.layout.item_flowlayout_add_impress, null);
		final TextView textView = (TextView) view.findViewById(R.id.tv_add_impress_text);
		textView.setText(impress);
		final ImageButton delete = (ImageButton) view.findViewById(R.id.ib_delete_impress);
		// 点击叉叉，删除此印象
		delete.setOnClickListener(new ImpressDeleteListener(this,layout,view,impresses,textView,info));
		// The chip, the list and the map are updated together, so the map always holds the same
		// list the row's listeners change.
		layout.addView(view);
		impresses.add(impress);
		impressMap.put(info.id, impresses);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup container) {
		// Row views are set up on every call; only the holder lookup is cached.
		UserInfo info = items.get(position);
		if (convertView == null) convertView = View.inflate(PieApplication.getContext(), R.layout.item_add_impress_list, null);
		final ImpressHolder holder = ImpressHolder.from(convertView);
		
		ImageLoader.getInstance().displayImage(info.avatar, holder.avatarView, ImageLoaderOptions.options);
		holder.nameView.setText(info.nickname);
		holder.sexView.setImageResource((info.gender == 1? R.drawable.man_icon : R.drawable.sex));
		holder.ageView.setText(info.age_name);
		holder.constellationView.setText(info.constellation_name);
		holder.jobView.setText(info.career_name);
		
		// 流式布局， 展示印象内容
		final List<String> impresses = new ArrayList<String>();
		// A new FlowLayout is made on every bind, so chips from a recycled row's previous user are
		// never reused.
		final FlowLayout layout = new FlowLayout(context);
		// The padding values are given in dp and converted to pixels for the current screen
		// density.
		layout.setPadding(DensityUtils.dpToPx(10.0F), DensityUtils.dpToPx(15.0F), DensityUtils.dpToPx(10.0F), DensityUtils.dpToPx(5.0F));

		// Replay walks the list stored in the map while addImpressView fills the new empty list
		// and puts it under the same key. The old list is never changed during the loop, and the
		// map ends up holding the new list with the same items. A user with no entry gets no
		// chips.
		if (impressMap.get(info.id) != null)
			for (String impress : impressMap.get(info.id)) 
				addImpressView(info, impresses, layout, impress);

		// Clearing first keeps one flow layout per row; without it, a recycled row would gain
		// another layout on each bind.
		holder.impressLayout.removeAllViews();
		holder.impressLayout.addView(layout);
		// 获得焦点
		if (position == 0) {
			// Only the first row's input takes focus, so the cursor starts there.
			holder.impressInput.setFocusable(true);
			holder.impressInput.setFocusableInTouchMode(true);
			holder.impressInput.requestFocus();
		}
				
		// 设置输入监听器，按键确定时，添加印象文字
		holder.impressInput.setOnEditorActionListener(new ImpressEditorActionListener(this, holder, info, impresses, layout));
		
		// The listener set above is replaced on every bind, so Done always adds to the user this
		// row shows now.
		return convertView;
	}

	/**
	 * impressInput is package-visible because ImpressEditorActionListener reads and clears it
	 * through the holder.
	 */
	static class ImpressHolder {
		private ImageView avatarView;// 图像
		private ImageView sexView;// 性别
		private TextView nameView;// 姓名
		private TextView ageView;// 年龄
		private TextView constellationView;// 星座
		private TextView jobView;// 工作
		private LinearLayout impressLayout; // 印象布局
		EditText impressInput;

		public ImpressHolder(View base) {
			avatarView = (ImageView) base.findViewById(R.id.sport_home_image);
			sexView = (ImageView) base.findViewById(R.id.sport_home_sex);
			nameView = (TextView) base.findViewById(R.id.sport_home_name);
			ageView = (TextView) base.findViewById(R.id.sport_home_age);
			constellationView = (TextView) base.findViewById(R.id.sport_home_constellation);
			jobView = (TextView) base.findViewById(R.id.sport_home_job);
			impressLayout = (LinearLayout) base.findViewById(R.id.ll_add_impress_flowlayout);
			impressInput = (EditText) base.findViewById(R.id.et_add_friend_impress);
		}

		/**
		 * A new row has no tag, so its views are found once and the holder is stored in the tag; a
		 * recycled row returns the stored holder.
		 */
		public static ImpressHolder from(View convertView) {
			ImpressHolder holder = (ImpressHolder) convertView.getTag();
			if (holder == null) {
				holder = new ImpressHolder(convertView);
				convertView.setTag(holder);
			}
			return holder;
		}
	}
}
