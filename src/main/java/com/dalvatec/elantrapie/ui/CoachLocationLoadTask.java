/*
 * Background task that fills the coach list activity's filter data. It appends the configured area
 * list to locationList, then has ConfigLoader fill the order, status and career lists in place.
 */
package com.dalvatec.elantrapie.ui;

import android.os.AsyncTask;

import com.dalvatec.elantrapie.bean.ConfigBean;
import com.dalvatec.elantrapie.util.ConfigLoader;
import com.dalvatec.elantrapie.util.LogUtil;

import java.util.List;

/**
 * 教练地址配置信息
 */
class CoachLocationLoadTask extends AsyncTask<Void, Void, Void> {
    final CoachListActivity activity;

    CoachLocationLoadTask(CoachListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<ConfigBean.ConfigBody.Config_list.Items> arealist = ConfigLoader.loadAreaList();
        // addAll appends, so any entries already in locationList stay ahead of the newly loaded
        // areas.
        activity.locationList.addAll(arealist);
        LogUtil.log(this, "locationsize:" + activity.locationList.size());
        ConfigLoader.fillSortFilterOptions(activity.orderList, activity.statusList, activity.careerList);
        return null;
    }
}
