package com.renrania.reader.event;

/**
 * 设置界面滚动到顶部的事件
 *
 */
public class SettingScrollTopEvent {
}
