// Stand-in for the AMap location SDK (com.amap.api.location): one location report, a device fix with its address,
// or an error code (0 means a fix) with the reason.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

public class AMapLocation extends Location {

    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    /**
     * No provider has a last known fix.
     */
    static final int ERROR_CODE_NO_FIX = 4;

    private int errorCode;
    private String errorInfo = "success";
    private String province = "";
    private String city = "";
    private String address = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setAddress(Address found) {
        province = valueOf(found.getAdminArea());
        city = valueOf(found.getLocality());
        address = valueOf(found.getMaxAddressLineIndex() >= 0 ? found.getAddressLine(0) : null);
    }

    private static String valueOf(String part) {
        return part == null ? "" : part;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
