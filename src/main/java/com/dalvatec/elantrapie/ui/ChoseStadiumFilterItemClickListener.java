/*
 * Applies a choice from the filter popup's list and then reloads stadiums from the first page. The
 * position field set at construction picks which filter the list holds: 1 means location and 2
 * means sport type. Any other value skips both cases and only triggers the reload and dismiss.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;
import android.widget.AdapterView;

import com.dalvatec.elantrapie.util.LogUtil;

class ChoseStadiumFilterItemClickListener implements AdapterView.OnItemClickListener {
    final ChoseStadiumListActivity activity;
    final int position;

    ChoseStadiumFilterItemClickListener(ChoseStadiumListActivity activity1, int i) {
        activity = activity1;
        position = i;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position1, long id) {
        switch (position) {
            case 1:
                LogUtil.log(this, "----------code------------" + activity.locationList.get(position1).code);
                activity.location = activity.locationList.get(position1).name;
                // Row 0 is the catch-all entry: for location it replaces the row's name with the
                // activity's city and puts the label back to its default text. Tapping row 3
                // instead sets both location and label to that row's name.
                if (position1 == 0) {
                    activity.location = activity.city;
                    activity.locationFilter.setText("地区");
                } else {
                    activity.locationFilter.setText(activity.locationList.get(position1).name);
                }
                itemView.setSelected(true);
                break;
            case 2:
                LogUtil.log(this, "------id----------" + activity.sportTypeList.get(position1).id);
                activity.sportType = activity.sportTypeList.get(position1).id;
                if (position1 == 0) {
                    activity.sportTypeFilter.setText("全部场馆");
                } else {
                    activity.sportTypeFilter.setText(activity.sportTypeList.get(position1).name);
                }
                itemView.setSelected(true);
                break;
        }
        // Resetting the page to 1 and clearing StadiumsData before the request keeps results from
        // the old filter from being mixed into the new list; the popup is closed last.
        activity.StadiumsCurrentPage = 1;
        activity.StadiumsData.clear();
        activity.requestStadiumsData();
        activity.pw_sport.dismiss();
    }
}
