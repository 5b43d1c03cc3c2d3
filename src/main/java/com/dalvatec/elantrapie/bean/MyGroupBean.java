/*
 * Holds a code, a message and a list of BaseGroupInfo groups.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class MyGroupBean {
    public class Body {
        public List<BaseGroupInfo> group_list;
    }

    public int code;
    public String msg;
    public Body body;
}
