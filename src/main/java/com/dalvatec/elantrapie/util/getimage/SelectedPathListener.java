/*
 * Copies each grid tap into the activity's selectedList: a non-empty list from the adapter means
 * the tapped path was just added, and an empty one means it was not.
 */
package com.dalvatec.elantrapie.util.getimage;

import java.util.List;

class SelectedPathListener implements ImageGridAdapter.OnImageSelectListener {

    final ImageHandler handler;

    SelectedPathListener(ImageHandler h) {
        handler = h;
    }

    @Override
    public void onSelected(List<String> paths, String currentClick) {
        if (paths != null && paths.size() > 0) {
            handler.activity.selectedList.add(paths.get(0));
        } else {
            handler.activity.selectedList.remove(currentClick);
        }

    }

}
