/*
 * Holds three int values, one ComicBean and six FenceBean fields. Each FenceBean is a status and
 * num pair, while ComicBean adds pay_type and pay_status to the same pair.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class ADBean implements Serializable {
    private int screen;
    private int works;
    private int comic_end;
    private ComicBean comic;
    /**
     * Six fields share the FenceBean type, so each slot reads the same two ints; a slot that was
     * never filled is null, and calling getStatus on it throws NullPointerException.
     */
    private FenceBean fence;
    private FenceBean banner;
    private FenceBean game;
    private FenceBean hot_list;
    private FenceBean index_comic;
    private FenceBean new_list;

    public int getScreen() {
        return screen;
    }

    public int getWorks() {
        return works;
    }

    public int getComic_end() {
        return comic_end;
    }

    public ComicBean getComic() {
        return comic;
    }

    public FenceBean getFence() {
        return fence;
    }

    public FenceBean getBanner() {
        return banner;
    }

    public FenceBean getGame() {
        return game;
    }

    public FenceBean getHot_list() {
        return hot_list;
    }

    public FenceBean getIndex_comic() {
        return index_comic;
    }

    public FenceBean getNew_list() {
        return new_list;
    }

    /**
     * Static nested, so a ComicBean can exist without an ADBean; its int fields read 0 when
     * absent.
     */
    public static class ComicBean implements Serializable {
        private int status;
        private int num;
        private int pay_type;
        private int pay_status;

        public int getStatus() {
            return status;
        }

        public int getNum() {
            return num;
        }

        public int getPay_type() {
            return pay_type;
        }

        public int getPay_status() {
            return pay_status;
        }
    }

    public static class FenceBean implements Serializable {
        private int status;
        private int num;

        public int getStatus() {
            return status;
        }

        public int getNum() {
            return num;
        }
    }
}
