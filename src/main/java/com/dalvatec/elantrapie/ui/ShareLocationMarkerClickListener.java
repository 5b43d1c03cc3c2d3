/*
 * Centers the shared-location map on the user whose view was tapped. Each tappable view carries a
 * user id as its Integer tag. The first matching entry in the loaded location list gets a marker,
 * and the camera moves to its coordinates.
 */
package com.dalvatec.elantrapie.ui;

import android.view.View;

import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.dalvatec.elantrapie.bean.UserLocationInfo;

class ShareLocationMarkerClickListener implements View.OnClickListener {
    final ShareRealTimeLocationActivity activity;

    ShareLocationMarkerClickListener(ShareRealTimeLocationActivity shareRealTimeLocationActivity) {
        activity = shareRealTimeLocationActivity;
    }

    @Override
    public void onClick(View v) {
        int userID = (Integer) v.getTag();
        // A tap before the location data has loaded does nothing, and an id with no matching entry
        // also leaves the map unchanged.
        if (activity.shareLocationBean == null) {
            return;
        }
        for (UserLocationInfo info : activity.shareLocationBean.body.location_list) {
            if (info.user_id == userID) {
                activity.addLocationMarker(info);
                CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(info.latitude, info.longitude));
                activity.map.moveCamera(cameraUpdate);
                break;
            }
        }
    }
}
