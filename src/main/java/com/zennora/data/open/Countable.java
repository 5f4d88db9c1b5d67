/*
 * Lets a trigger give the count bounds that MAX_COUNT registration requires.
 */
package com.zennora.data.open;

public interface Countable {
    // 接口需要指定最小数量,最大数量
    int getMinCount();
    int getMaxCount();
}
