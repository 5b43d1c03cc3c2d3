/*
 * Shows filter option items from the config as single text rows, inflating a new row for each call
 * and displaying each item's name.
 */
package com.dalvatec.elantrapie.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.base.BaseListAdapter;
import com.dalvatec.elantrapie.bean.ConfigBean;

import java.util.List;

/**
 * 筛选条件adapter
 *
 */
public class FilterAdapter extends BaseListAdapter<ConfigBean.ConfigBody.Config_list.Items>{
    public FilterAdapter(List<ConfigBean.ConfigBody.Config_list.Items> list) {
        super(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            // The incoming convertView is replaced, so each call inflates a new row whether or not
            // one could be recycled.
            convertView = LayoutInflater.from(PieApplication.getContext()).inflate(R.layout.item_filter_textview_layout,null);
        TextView textView = (TextView)convertView.findViewById(R.id.tv);
        textView.setText(items.get(position).name);
        return convertView;
    }
}
