/*
 * Serializable user record shared by many of these list holders, carrying profile fields, coded
 * values with their display names, location, friend state and three boolean flags that start
 * false.
 */
package com.dalvatec.elantrapie.bean;

import java.io.Serializable;
import java.util.List;

public class UserInfo implements Serializable {
    /**
     * PreferSport is a non-static inner class, so serializing one also writes its enclosing
     * UserInfo.
     */
    public class PreferSport implements Serializable {
        public int id;
        public String name;
    }

    /**
     * coach_id is a string, while id is an integer.
     */
    public String coach_id;
    public boolean flag=false;
    public boolean isContain=false;
    public int status;
    public int id;
    public String phone;
    public String nickname;
    public int gender;
    public int type;
    public String avatar;
    /** 和当前用户的距离 */
    public Double distance;
    public String age_name;
    public String type_name;
    public String constellation_name;
    public String career_name;
    public int age;
    public String area_code;
    public String area_name;
    public int constellation;
    public int career;
    /** 附近人中的活动数 */
    public int activity_count;
    public List<PreferSport> sport_list;
    public boolean is_friend;
    public String character;
    public boolean isCharacter=false;
    public int friend_state;
    public double longitude;
    public double latitude;
    public String phone_name;
    public String successful_time;
    /**
     * Boxed Double like distance, so it can be null and must be checked before unboxing.
     */
    public Double create_time;
}
