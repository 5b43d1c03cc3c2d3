/*
 * Lays out filter options as check boxes, three to a row, and keeps a caller-owned list of chosen
 * options in step with the boxes. getCount turns the option count into a row count. getView
 * creates or reuses a row holder, and bindRow labels the three boxes, tags each with its option
 * index and restores their checked state from the chosen list. onClick is shared by every box: it
 * reads that index back, adds or removes the option, and handles the option named 全部 (all)
 * specially.
 */
package com.dalvatec.elantrapie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dalvatec.elantrapie.R;
import com.dalvatec.elantrapie.bean.ConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选列表Adapter，每行显示三个选项
 *
 */
public class CheckFilterAdapter extends BaseAdapter implements View.OnClickListener{
	private Context context;
	/**
	 * Options are copied into this list, while the chosen list is kept by reference, so onClick's
	 * changes reach whoever passed that list in.
	 */
	private List<ConfigBean.ConfigBody.Config_list.Items> items = new ArrayList<>();
    private List<ConfigBean.ConfigBody.Config_list.Items> selected;

	public CheckFilterAdapter(Context context,List<ConfigBean.ConfigBody.Config_list.Items> items,List<ConfigBean.ConfigBody.Config_list.Items> selected){
		this.context = context;
        this.selected = selected;
		this.items.addAll(items);
	}

    public com.dalvatec.elantrapie.bean.ConfigBean.ConfigBody.Config_list.Items getItemAt(int position) {
    	return items.get(position);
    }

    /**
     * Tags hold option indices, not row numbers: row 2 tags its boxes 6, 7 and 8.
     */
    private void bindRow(int position, CheckBoxRow row) {
        int count = getCount();

        row.leftBox.setTag(position * 3 + 0);
        row.centerBox.setTag(position * 3 + 1);
        row.rightBox.setTag(position * 3 + 2);

        row.leftBox.setText(getItemAt(position * 3).name);

        row.leftBox.setOnClickListener(this);
        row.centerBox.setOnClickListener(this);
        row.rightBox.setOnClickListener(this);

        // All boxes are unchecked first, so a recycled row does not carry checks from the options
        // it showed before.
        row.leftBox.setChecked(false);
        row.centerBox.setChecked(false);
        row.rightBox.setChecked(false);

        // Every row but the last is full. For the last row the option count decides. With 8
        // options the last row (position 2) has indices 6 and 7, so the third branch fills the
        // center box and blanks and disables the right one. With 7 options only index 6 exists, so
        // both of the other boxes are blanked.
        if (position + 1 < count) {
            row.centerBox.setText(getItemAt(position * 3 + 1).name);
            row.rightBox.setText(getItemAt(position * 3 + 2).name);
            row.centerBox.setClickable(true);
            row.rightBox.setClickable(true);
        } else if (position + 1 == count && position * 3 + 3 == items.size()) {
            row.centerBox.setText(getItemAt(position * 3 + 1).name);
            row.rightBox.setText(getItemAt(position * 3 + 2).name);
            row.centerBox.setClickable(true);
            row.rightBox.setClickable(true);
        } else if (position + 1 == count && position * 3 + 2 == items.size()) {
            row.centerBox.setText(getItemAt(position * 3 + 1).name);
            row.centerBox.setClickable(true);
            row.rightBox.setText("");
            row.rightBox.setClickable(false);
        } else {
            row.centerBox.setText("");
            row.rightBox.setText("");
            row.centerBox.setClickable(false);
            row.rightBox.setClickable(false);
        }

        // Checks are restored by matching names against box texts, so a box is checked when any
        // chosen option shares its name. Each chosen option checks at most one box in the row.
        if (selected !=null && selected.size() != 0) {
            for (ConfigBean.ConfigBody.Config_list.Items item : selected) {
                if (item.name.equals(row.leftBox.getText())) {
                    row.leftBox.setChecked(true);
                } else if (item.name.equals(row.centerBox.getText())) {
                    row.centerBox.setChecked(true);
                } else if (item.name.equals(row.rightBox.getText())) {
                    row.rightBox.setChecked(true);
                }
            }
        }
    }

	@Override
	public int getCount() {
		// Rounds up, so 7 options give ceil(7 / 3.0) = 3 rows.
		return (int) Math.ceil(items.size() / 3.0);
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_near_fragment_filter2, null);
			CheckBoxRow row = new CheckBoxRow();
			row.leftBox = (CheckBox) convertView.findViewById(R.id.left_cb);
			row.centerBox = (CheckBox) convertView.findViewById(R.id.center_cb);
			row.rightBox = (CheckBox) convertView.findViewById(R.id.right_cb);
            // bindRow runs on the same call and sets these tags again, as it does on every bind.
            row.leftBox.setTag(position * 3 + 0);
            row.centerBox.setTag(position * 3 + 1);
            row.rightBox.setTag(position * 3 + 2);
			convertView.setTag(row);
		}

		CheckBoxRow row = (CheckBoxRow) convertView.getTag();

		bindRow(position, row);

		return convertView;
	}

    @Override
    public void onClick(View v) {
        // The tag is the option index set in bindRow. By the time this runs, the check box has
        // already toggled itself, so isChecked gives its new state.
        ConfigBean.ConfigBody.Config_list.Items item = items.get((Integer) v.getTag());
        // Picking 全部 drops every other choice before it is added below. A chosen 全部 at the head of
        // the list is dropped when another option is clicked. For example, with [全部] chosen,
        // checking another option leaves just that option. notifyDataSetChanged redraws the other
        // rows unchecked.
        if (item.name.equals("全部")) {
            selected.clear();
            notifyDataSetChanged();
        }
        if (selected.size() != 0 && selected.get(0).name.equals("全部")) {
            selected.clear();
            notifyDataSetChanged();
        }
        if (((CheckBox) v).isChecked()) {
            selected.add(item);
        } else {
            selected.remove(item);
        }
    }

    class CheckBoxRow {
        public CheckBox leftBox, centerBox, rightBox;
    }
	
}
