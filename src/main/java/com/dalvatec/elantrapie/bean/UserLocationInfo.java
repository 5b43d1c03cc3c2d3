/*
 * Holds one user's latitude, longitude, gender, id, nickname and avatar; toString prints every
 * field, which the toString of ShareLocationBean's Body uses when it prints its list.
 */
package com.dalvatec.elantrapie.bean;

public class UserLocationInfo {
    public double latitude;
    public double longitude;
    public int gender;
    public int user_id;
    public String nickname;
    public String avatar;

    @Override
    public String toString() {
        return "UserLocationInfo [latitude=" + latitude + ", longitude="
                + longitude + ", gender=" + gender + ", user_id=" + user_id
                + ", nickname=" + nickname + ", avatar=" + avatar + "]";
    }
}
