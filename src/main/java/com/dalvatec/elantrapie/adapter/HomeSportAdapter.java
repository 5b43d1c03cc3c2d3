/*
 * Binds home-screen sport activity cards, each showing the initiator and the activity's details,
 * counts and note. getView reuses a recycled row, gets its SportHomeHolder from the row tag
 * through from, and rewrites every displayed field on each call so no value survives from a
 * recycled row. The avatar image and the detail area both forward clicks to the caller's listener
 * with the row position as their tag.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.HomeSportBean.Body.ActivityInfo;
import com.dalvatec.elantrapie.bean.HomeSportBean.Body.ActivityInfo.User;
import com.dalvatec.elantrapie.util.DateUtils;
import com.dalvatec.elantrapie.util.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class HomeSportAdapter extends BaseListAdapter<ActivityInfo> {

	private Context context;
	private OnClickListener clickListener;
	private int currentUserId;
	
	public HomeSportAdapter(List<ActivityInfo> items, Context context, OnClickListener clickListener) {
		super(items);
		this.context = context;
		this.clickListener = clickListener;
		// Read once at construction from preferences under the key id, with -1 when absent.
		currentUserId = PreferenceUtils.readInt("id", -1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ActivityInfo info = items.get(position);
		User user = info.initiator;
		if(convertView == null){
			convertView = View.inflate(PieApplication.getContext(), R.layout.item_home_new_activity, null);
		}	
		SportHomeHolder holder = SportHomeHolder.from(convertView);
		
		ImageLoader.getInstance().displayImage(user.avatar, holder.image,
				ImageLoaderOptions.new_circle_options);
		ImageLoader.getInstance().displayImage(info.sport_icon, holder.sportIcon, ImageLoaderOptions.normal_options);
		holder.nameView.setText(user.name);
		holder.ageView.setText(user.age);
		// #0.00 keeps one leading digit and two decimals. Dividing by 1000.0 gives floating
		// division, so a distance of 850 becomes 0.85km and 1500 becomes 1.50km.
		DecimalFormat df = new DecimalFormat("#0.00");
		holder.distanceView.setText(df.format(info.distance/1000.0) + "km");
		holder.timeView.setText(DateUtils.formatDateTime(info.time));
		holder.locationView.setText(info.address);
		//1 AA制，其他 我请客
		holder.payTypeView.setText(info.charge_type == 1 ? "AA" : "我请客");
		// Gender 1 picks the male icon, and any other value picks the female one.
		holder.sex.setImageResource(user.gender == 1 ? R.drawable.new_male : R.drawable.new_female);
		// Counts are appended to an empty string so setText gets text. Passing an int to setText
		// would be read as a string resource id.
		holder.joinCountView.setText(info.apply_count+"");
		holder.commentCountView.setText(info.comment_count+"");
		holder.titleView.setText(info.activity_name);
		holder.sportNameView.setText(info.sport);
		
		// A null or empty note shows a placeholder saying the publisher gave no description.
		// Otherwise surrounding whitespace is trimmed, so a note of only spaces ends up blank
		// rather than showing the placeholder.
		if(TextUtils.isEmpty(info.extra_note)){
			holder.instructionView.setText("亲，发布人暂无说明~");
		} else {
			holder.instructionView.setText(info.extra_note.trim());
		}
		
		// Both clickable views carry the row position, so the shared listener can find the item by
		// index.
		holder.image.setOnClickListener(clickListener);
		holder.image.setTag(position);
		
		holder.detailLayout.setOnClickListener(clickListener);
		holder.detailLayout.setTag(position);

		return convertView;
	}
	
	
	static class SportHomeHolder{
		private ImageView image;
		private ImageView sex;
		private ImageView sportIcon;
		private TextView nameView;
		private TextView ageView;
		private TextView distanceView;
		private TextView timeView;
		private TextView locationView;
		private TextView payTypeView;
		
		
		private TextView titleView;
		private TextView sportNameView;
		private TextView instructionView;
		
		private TextView joinCountView;
		private TextView commentCountView;
		
		private LinearLayout detailLayout;
		private LinearLayout instructionLayout;
		
		public SportHomeHolder(View itemView) {
			this.image = (ImageView) itemView.findViewById(R.id.sport_home_image);
			this.sex = (ImageView) itemView.findViewById(R.id.sport_home_sex);
			this.sportIcon = (ImageView) itemView.findViewById(R.id.iv_sport_project_icon);
			this.nameView = (TextView) itemView.findViewById(R.id.sport_home_name);
			this.ageView = (TextView) itemView.findViewById(R.id.sport_home_age);
			this.distanceView = (TextView) itemView.findViewById(R.id.sport_home_distance);
			this.timeView = (TextView) itemView.findViewById(R.id.sport_home_time);
			this.locationView = (TextView) itemView.findViewById(R.id.sport_home_location);
			this.payTypeView = (TextView) itemView.findViewById(R.id.sport_home_paytype);
			
			this.titleView = (TextView) itemView.findViewById(R.id.tv_sport_home_title);
			this.sportNameView = (TextView) itemView.findViewById(R.id.tv_sport_project_name);
			this.instructionView = (TextView) itemView.findViewById(R.id.tv_new_sports_instruction);
			
			this.joinCountView = (TextView) itemView.findViewById(R.id.tv_sport_home_who_join);
			this.commentCountView = (TextView) itemView.findViewById(R.id.tv_sport_home_who_comment);
			
			this.detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_join_sport_detail);
			this.instructionLayout = (LinearLayout) itemView.findViewById(R.id.ll_new_instruction);
		}

		/**
		 * Caches the holder in the row's tag, so a recycled view reuses its lookups.
		 */
		public static SportHomeHolder from(View itemView){
			SportHomeHolder holder = (SportHomeHolder) itemView.getTag();
			if(holder == null){
				holder = new SportHomeHolder(itemView);
				itemView.setTag(holder);
			}
			return holder;
		}
	}

}
