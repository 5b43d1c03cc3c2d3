/*
 * Holds a code, a message and a body listing candidate UserInfo entries.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class ApplyCandidateBean {
    public class Body {
        public List<UserInfo> candidate_list;
    }
    public int code;
    public String msg;
    public Body body;
}
