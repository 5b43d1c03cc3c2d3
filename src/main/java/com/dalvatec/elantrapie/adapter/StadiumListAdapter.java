/*
 * Lists stadiums, showing each one's name, image, address, opening time and distance. The holder
 * is filled when a row is first inflated and stored in its tag. bindView then writes every field
 * on each bind, so recycled rows show only the current stadium. getItem and getStadium return the
 * bean at a position.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.bean.StadiunsListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class StadiumListAdapter extends BaseAdapter {
	private Context context;
	private List<StadiunsListBean.Stadiums> stadiums;

	public StadiumListAdapter(Context mContext, List<StadiunsListBean.Stadiums> stadiums) {

		context = mContext;
		this.stadiums = stadiums;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so changes the caller makes to it show up after
		// notifyDataSetChanged.
		return stadiums.size();
	}

	@Override
	public Object getItem(int position) {
		return getStadium(position);
	}

	public StadiunsListBean.Stadiums getStadium(int position) {

		return stadiums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can be told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// The holder is built only when a row is inflated; recycled rows reuse the one kept in
			// their tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chose_stadium, null);
			StadiumHolder holder = new StadiumHolder();
			holder.container = (RelativeLayout) convertView.findViewById(R.id.gym_info_item_chose);
			holder.nameView = (TextView) convertView.findViewById(R.id.gym_name_tv_chose);
			holder.imageView = (ImageView) convertView.findViewById(R.id.gym_iv_chose);
			holder.addressView = (TextView) convertView.findViewById(R.id.gym_location_tv_chose);
			holder.distanceView = (TextView) convertView.findViewById(R.id.gym_distance_tv_chose);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_chose_time_tv_chose);
			convertView.setTag(holder);
		}

		StadiumHolder holder = (StadiumHolder) convertView.getTag();
		bindView(getStadium(position), holder, position);

		return convertView;
	}

	private void bindView(StadiunsListBean.Stadiums stadium, StadiumHolder holder, int position) {

		// The container carries the row's position, so code holding only that view can find the
		// stadium through getStadium.
		holder.container.setTag(position);

		// A null or empty name shows the placeholder text "不详" instead of a blank.
		if (stadium.name == null || "".equals(stadium.name))
			holder.nameView.setText("不详");
		else
			holder.nameView.setText(stadium.name);

		holder.timeView.setText(stadium.shop_time);
		DecimalFormat df = new DecimalFormat("######0.00");
		// The distance is divided by 1000 and formatted with at least one integer digit and
		// exactly two decimals. Examples: 1234 gives "1.23km" and 500 gives "0.50km".
		String distance = df.format(stadium.distance / 1000.0) + "km";
		holder.distanceView.setText(distance);
		holder.addressView.setText(stadium.address);

		// The image loads through the shared loader with the app-wide options, so stadium.image is
		// passed straight in as the source.
		ImageLoader.getInstance().displayImage(stadium.image, holder.imageView, ImageLoaderOptions.options);
	}

	class StadiumHolder { // view holder

		public RelativeLayout container;
		public ImageView imageView;
		public TextView nameView;
		public TextView addressView;
		public TextView distanceView;
		public TextView timeView;
	}
}
