/*
 * Keeps the selected photo paths in one shared static list, capped at
 * PhotoSelectorSetting.MAX_PHOTO_SUM. Toggling adds or removes a path, and lookups test
 * membership.
 */
package com.renrania.reader.utils.photoselector;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片信息类，在此管理当前选中的图片
 */
public class PhotoMessage {
    public static List<String> SELECTED_PHOTOS = new ArrayList<String>();//当前选中图片的路径

    /**
     * 点击“√”后，选择效果切换，成功情况下返回true
     */
    public static boolean togglePhotoSelected(String path) {
        if (SELECTED_PHOTOS.contains(path)) {
            // Deselecting always succeeds, even when the list is at the cap.
            SELECTED_PHOTOS.remove(path);
            return true;
        } else {
            // At the cap the new path is not added, and false tells the caller the toggle failed.
            if (SELECTED_PHOTOS.size() == PhotoSelectorSetting.MAX_PHOTO_SUM) {
                return false;
            }
            SELECTED_PHOTOS.add(path);
            return true;
        }
    }

    /**
     * 判断该图片是否已经在选中集合里
     * */
    public static boolean isPhotoSelected(String path) {
        return SELECTED_PHOTOS.contains(path);
    }
}
