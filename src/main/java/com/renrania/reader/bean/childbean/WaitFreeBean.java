/*
 * Holds the wait-for-free details that Gson parses from the wait_for_free object of a comic record
 * into ComicInfoBean, one field per JSON key of the same name. It offers no parser of its own, so
 * it is filled as part of that parent or through its setters.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class WaitFreeBean implements Serializable{
    private int unlock_words;
    private int remainder_count;
    /**
     * Declared long rather than int, so values past the int range are kept without overflow.
     */
    private long wait_unlock_time;
    private int favorite_gift;
    private int wait_status;

    /**
     * A single nested WorkInfoBean, null when the JSON has no recommend object.
     */
    private WorkInfoBean recommend;

    public int getUnlock_words() {
        return unlock_words;
    }

    public void setUnlock_words(int unlock_words) {
        this.unlock_words = unlock_words;
    }

    public int getRemainder_count() {
        return remainder_count;
    }

    public void setRemainder_count(int remainder_count) {
        this.remainder_count = remainder_count;
    }

    public long getWait_unlock_time() {
        return wait_unlock_time;
    }

    public void setWait_unlock_time(long wait_unlock_time) {
        this.wait_unlock_time = wait_unlock_time;
    }

    public int getFavorite_gift() {
        return favorite_gift;
    }

    public void setFavorite_gift(int favorite_gift) {
        this.favorite_gift = favorite_gift;
    }

    public int getWait_status() {
        return wait_status;
    }

    public void setWait_status(int wait_status) {
        this.wait_status = wait_status;
    }

    public WorkInfoBean getRecommend() {
        return recommend;
    }

    public void setRecommend(WorkInfoBean recommend) {
        this.recommend = recommend;
    }
}
