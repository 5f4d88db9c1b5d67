/*
 * Holds static settings for the photo selector: columns per row, the selection cap, the full-image
 * flag, the screen ratio and two string names.
 */
package com.renrania.reader.utils.photoselector;

/**
 *图片选择器设置项目
 */
public class PhotoSelectorSetting {
    public static boolean IS_SELECTED_FULL_IMAGE=false;//是否选择了原图
    public static final String LAST_MODIFIED_LIST="last_modified_list";
    public static  String SELECTED_FULL_IMAGE="is_selected_full_image";
    public static float SCREEN_RATIO;//屏幕高宽比例
    /**一行图片列数**/
    public static int COLUMN_COUNT=3;
    /**最大可选图片数目**/
    public static int MAX_PHOTO_SUM=9;

}
