/*
 * Maps a config item name to its numeric id by scanning the item list parsed into ConfigBean.
 */
package com.dalvatec.elantrapie.util;

import com.dalvatec.elantrapie.bean.ConfigBean;

import java.util.Iterator;
import java.util.List;

public class ConfigUtils {
    /**
     * 按名称查找配置项的id
     *
     * @param camera_type 配置项名称
     * @return 配置项id，找不到时为-1
     */
    public static int findConfigIdByName(String camera_type, List<ConfigBean.ConfigBody.Config_list.Items> items_list) {
        int config_id = -1;
        if (camera_type != null) {
            // The scan stops at the first match, so with duplicate names the earliest item wins. A
            // null name skips the loop and gives -1, but a null list with a non-null name throws
            // NullPointerException.
            for (ConfigBean.ConfigBody.Config_list.Items item : items_list) {
                if (camera_type.equals(item.name)) {
                    config_id = item.id;
                    break;
                }
            }
        }
        return config_id;
    }
}
