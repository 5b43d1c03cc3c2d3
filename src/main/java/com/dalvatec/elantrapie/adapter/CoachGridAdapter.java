/*
 * Binds each sport type to a grid cell showing its name and icon; the icon is loaded
 * asynchronously through the shared ImageLoader, with a CoachGridLoadingListener attached so
 * failed loads are logged.
 */
package com.dalvatec.elantrapie.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.ImageLoaderOptions;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.CoachFragmentBean.SportType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 教练页面 GridView Adapter
 *
 */
public class CoachGridAdapter extends BaseListAdapter<SportType> {
    public CoachGridAdapter(List<SportType> list) {
        super(list);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SportType sportType = items.get(position);
        // A fresh cell is inflated on every call, so the convertView passed in is replaced and no
        // holder is kept between calls.
        convertView = View.inflate(PieApplication.getContext(), R.layout.item_coach_gridview, null);
        ImageView iconView = (ImageView) convertView.findViewById(R.id.iv_item_coach_grid_icon);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_item_coach_grid_name);
        nameView.setText(sportType.name);
        ImageLoader.getInstance().displayImage(sportType.icon, iconView, ImageLoaderOptions.normal_options,new CoachGridLoadingListener());
        return convertView;
    }
}
