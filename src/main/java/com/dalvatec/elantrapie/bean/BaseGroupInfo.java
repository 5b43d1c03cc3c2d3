/*
 * Describes a group with its id, name, avatar, owner flag and a list of avatar strings.
 */
package com.dalvatec.elantrapie.bean;

import java.util.List;

public class BaseGroupInfo {
    public int id;
    public String name;
    public String avatar;
    public boolean is_owner;
    public List<String> avatar_list;
}
