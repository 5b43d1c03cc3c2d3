/*
 * Lists configuration items as one text row each, showing only the item's name. getView inflates a
 * row and caches a ViewHolder in its tag on first use, then bindItem writes the name for each
 * position.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.bean.ConfigBean;

import java.util.List;

public class ConfigItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ConfigBean.ConfigBody.Config_list.Items> items;
	private Context context;

	public ConfigItemAdapter(Context context,List<ConfigBean.ConfigBody.Config_list.Items> items){
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The caller's list is kept, not copied, so changes to it appear once the adapter is told
		// the data changed.
		this.items =items;
	}

	protected class ViewHolder{
	    private TextView nameView;
	}

	public ConfigBean.ConfigBody.Config_list.Items getConfigItem(int position){
		return items.get(position);
	}

	private void bindItem(ConfigBean.ConfigBody.Config_list.Items item, ViewHolder holder) {
		holder.nameView.setText(item.name);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getConfigItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = inflater.inflate(R.layout.activity_age_item,null);
			ViewHolder holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.age_item_tv) ;
			convertView.setTag(holder);
		}
		// Recycled rows already carry their holder, so only first inflation pays for findViewById.
		ViewHolder holder = (ViewHolder)convertView.getTag();
		ConfigBean.ConfigBody.Config_list.Items item = getConfigItem(position);
		bindItem(item,holder);
		return convertView;
	}
}
