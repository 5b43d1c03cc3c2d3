/*
 * Lists districts as single text rows for a filter, inflating a new row on every call and showing
 * each district's name.
 */
package com.dalvatec.elantrapie.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.District;

import java.util.List;

/**
 * 筛选条件区域adapter
 *
 */
public class DistrictAdapter extends BaseListAdapter<District>{
    public DistrictAdapter(List<District> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is overwritten here, so no row is recycled.
            convertView = LayoutInflater.from(PieApplication.getContext()).inflate(R.layout.item_filter_textview_layout,null);
        TextView textView = (TextView)convertView.findViewById(R.id.tv);
        textView.setText(items.get(position).name);
        return textView;
    }
}
