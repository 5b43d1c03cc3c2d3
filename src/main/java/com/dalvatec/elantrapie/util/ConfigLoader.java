/*
 * Builds option lists for filter menus. loadAreaList parses the bundled asset area.json into an
 * AreaBean and turns the cities of the first entry in its B list into code/name items, led by an
 * "all" item with code "-1"; it returns null if the asset cannot be read. fillSortFilterOptions
 * adds fixed options to three caller-supplied lists: sort orders, full-time/part-time, and
 * coach/sparring partner/referee. Each of the two type lists is led by a header item with id -1.
 */
package com.dalvatec.elantrapie.util;

import com.dalvatec.elantrapie.application.PieApplication;
import com.dalvatec.elantrapie.bean.AreaBean;
import com.dalvatec.elantrapie.bean.ConfigBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ConfigLoader {
    public static List<ConfigBean.ConfigBody.Config_list.Items> loadAreaList() {
        List<ConfigBean.ConfigBody.Config_list.Items> list;
        try {
            // The finally block below closes the asset stream even when parsing throws.
            InputStream mInputStream = PieApplication.getContext().getResources().getAssets().open("area.json");
            AreaBean areas;
            try {
                areas = JsonUtils.fromJson(AppUtils.readStreamToString(mInputStream), AreaBean.class);
            } finally {
                mInputStream.close();
            }
            // This needs the first entry at each of the three levels of areas.A. Otherwise a
            // runtime exception escapes, since only IOException is caught.
            LogUtil.log("zx", areas.A.get(0).items.get(0).items.get(0).name);

            list = new ArrayList<>();
            // Only the first province in B is used, and its cities become items in file order.
            for (AreaBean.Province.City city : areas.B.get(0).items) {
                // Items is an inner class three levels deep, so each instance needs a fresh
                // enclosing ConfigBean, ConfigBody and Config_list chain.
                ConfigBean.ConfigBody.Config_list.Items bean = new ConfigBean().new ConfigBody().new Config_list().new Items();
                bean.code = city.code;
                bean.name = city.name;
                list.add(bean);
            }

            ConfigBean.ConfigBody.Config_list.Items bean = new ConfigBean().new ConfigBody().new Config_list().new Items();
            bean.code = "-1";
            bean.name = "全部";
            // Inserting at index 0 after the loop puts the catch-all first; for example, 12 cities
            // give 13 items with "-1" at the top.
            list.add(0, bean);
            return list;

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null means the asset could not be opened or read, so callers must check for it.
        return null;
    }

    public static void fillSortFilterOptions(List<ConfigBean.ConfigBody.Config_list.Items> sortTypeList,
                                             List<ConfigBean.ConfigBody.Config_list.Items> majorTypeList
            , List<ConfigBean.ConfigBody.Config_list.Items> otherTypeList) {
        ConfigBean.ConfigBody.Config_list.Items itemSortDefault = new ConfigBean().new ConfigBody().new Config_list().new Items();

        // The sort options are appended after any entries the list already holds: id 1 is the
        // default order and id 2 is rating descending.
        itemSortDefault.id = 1;
        itemSortDefault.name = "默认排序";
        sortTypeList.add(itemSortDefault);

        ConfigBean.ConfigBody.Config_list.Items itemSort0 = new ConfigBean().new ConfigBody().new Config_list().new Items();
        itemSort0.id = 2;
        itemSort0.name = "评价降序";
        sortTypeList.add(itemSort0);

        ConfigBean.ConfigBody.Config_list.Items types1 = new ConfigBean().new ConfigBody().new Config_list().new Items();
        types1.id = -1;
        types1.name = "专职/兼职";
        // The header goes to index 0 while the choices are appended at the end, so existing
        // entries sit between them: [header, existing..., full-time id 1, part-time id 2].
        majorTypeList.add(0, types1);
        ConfigBean.ConfigBody.Config_list.Items type11 = new ConfigBean().new ConfigBody().new Config_list().new Items();
        type11.id = 1;
        type11.name = "专职";
        majorTypeList.add(type11);
        ConfigBean.ConfigBody.Config_list.Items type12 = new ConfigBean().new ConfigBody().new Config_list().new Items();
        type12.id = 2;
        type12.name = "兼职";
        majorTypeList.add(type12);

        ConfigBean.ConfigBody.Config_list.Items types2 = new ConfigBean().new ConfigBody().new Config_list().new Items();
        types2.id = -1;
        types2.name = "教练/陪练/裁判";
        // The same layout applies here: the header goes first and the existing entries come before
        // the appended choices.
        otherTypeList.add(0, types2);
        ConfigBean.ConfigBody.Config_list.Items type21 = new ConfigBean().new ConfigBody().new Config_list().new Items();
        // Coach, sparring partner and referee store ids 2, 3 and 4.
        type21.id = 2;
        type21.name = "教练";
        otherTypeList.add(type21);
        ConfigBean.ConfigBody.Config_list.Items type22 = new ConfigBean().new ConfigBody().new Config_list().new Items();
        type22.id = 3;
        type22.name = "陪练";
        otherTypeList.add(type22);
        ConfigBean.ConfigBody.Config_list.Items type23 = new ConfigBean().new ConfigBody().new Config_list().new Items();
        type23.id = 4;
        type23.name = "裁判";
        otherTypeList.add(type23);

    }
}
