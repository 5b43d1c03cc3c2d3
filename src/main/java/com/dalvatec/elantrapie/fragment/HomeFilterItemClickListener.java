package com.dalvatec.elantrapie.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dalvatec.elantrapie.util.LogUtil;

class HomeFilterItemClickListener implements AdapterView.OnItemClickListener{
    final HomeFragment homeFragment;
    /**
     * Chooses the branch in onItemClick. Any other value changes no filter, but it still resets
     * paging, reloads the data and dismisses the popup.
     */
    final int filterType;

    HomeFilterItemClickListener(HomeFragment homeFragment, int filterType) {
        this.homeFragment = homeFragment;
        this.filterType = filterType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (this.filterType) {
            case 1:
                LogUtil.debug(this, "" + this.homeFragment.sportList.get(position).id);
                this.homeFragment.sport = this.homeFragment.sportList.get(position).id;
                // Position 0 is treated as the no-filter entry, so the label goes back to its
                // default caption instead of showing the item name. The id at position 0 is still
                // stored as the filter value.
                if (position == 0) {
                    this.homeFragment.sportFilter.setText("运动项目");
                } else {
                    this.homeFragment.sportFilter.setText(this.homeFragment.sportList.get(position).name);
                }
                view.setSelected(true);
                break;
            case 2:
                LogUtil.debug(this, "" + this.homeFragment.sexList.get(position).id);
                this.homeFragment.gender = this.homeFragment.sexList.get(position).id;
                if (position == 0) {
                    this.homeFragment.sexFilter.setText("性别");
                } else {
                    this.homeFragment.sexFilter.setText(this.homeFragment.sexList.get(position).name);
                }
                view.setSelected(true);
                break;
            case 3:
                LogUtil.debug(this, "" + this.homeFragment.ageList.get(position).id);
                this.homeFragment.age = this.homeFragment.ageList.get(position).id;
                if (position == 0) {
                    this.homeFragment.ageFilter.setText("默认排序");
                } else {
                    this.homeFragment.ageFilter.setText(this.homeFragment.ageList.get(position).name);
                }
                view.setSelected(true);
                break;
        }

        // The filter has changed, so paging restarts at 1 before requestData. Otherwise the new
        // query would begin at whichever page was loaded last.
        this.homeFragment.currentCount = 1;
        this.homeFragment.requestData();

        this.homeFragment.pw_sport.dismiss();
    }
}
