/*
 * Holds a code, a message and a body of participant users, plus the paging numbers page,
 * page_count and size.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class ApplySportInfo {
    public class ApplySport {
        public List<UserInfo> participator_list;
        public int page;
        public int page_count;
        public int size;
    }
    public int code;
    public String msg;
    public ApplySport body;
}
