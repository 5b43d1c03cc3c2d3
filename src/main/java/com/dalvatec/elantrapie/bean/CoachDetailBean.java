/*
 * Holds a code, a message and a coach Body with profile fields, a list of Experience periods,
 * ImageInfo images and Price entries.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class CoachDetailBean {
    public class Body {
        /**
         * This Experience is its own inner type, separate from the top-level Experience class,
         * though it carries the same place and time strings.
         */
        public class Experience {
            public String start_time;
            public String end_time;
            public String place;
        }

        /**
         * Prices are doubles here, while CoachPirce keeps them as strings.
         */
        public class Price {
            public String name;
            public double price_private;
            public double price_group;
            public String describe;
        }

        public int id;
        public int account_id;
        public String real_name;
        public String phone;
        public String avatar;
        public String introduce;
        public int gender;
        public int address;
        public String note;
        public String teaching_sport;
        public String teaching_age;
        public String age;
        public int check_status;
        public String stadiums;
        public List<Experience> experience;
        public List<ImageInfo> image_list;
        public List<Price> price;
    }

    public int code;
    public String msg;
    public Body body;
}
