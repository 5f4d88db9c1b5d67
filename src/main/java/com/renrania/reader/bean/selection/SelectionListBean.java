/*
 * Reply for the selection page: a list of SelectionBean entries, each with an id, int type and
 * rank_type, an untyped data payload and a one-way reported flag. Since the payload is a plain
 * Object, callers read it through the static getData(item, clazz), which turns it into the class
 * they name.
 */
package com.renrania.reader.bean.selection;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class SelectionListBean implements Serializable {
    private int code;
    private String msg;
    private List<SelectionBean> data;

    public List<SelectionBean> getData() {
        return data;
    }

    /**
     * Reads an item's loosely typed data as clazz (a JSON round trip); null when it does not fit.
     */
    public static <T> T getData(SelectionBean item, Class<T> clazz) {
        try {
            Gson gson = new Gson();
            // Writing the payload back to JSON and parsing it as clazz converts the generic maps
            // and lists of the first parse; a null payload becomes "null" and yields null.
            return gson.fromJson(gson.toJson(item.data), clazz);
        } catch (Exception e) {
            // A null item also ends here, since reading item.data throws inside the try.
            return null;
        }
    }

    public static class SelectionBean implements Serializable {
        private String id;
        private int type;
        private int rank_type;
        /**
         * Its shape varies by entry; nothing here checks type against the class a caller asks for.
         */
        private Object data;
        private boolean isReportedData = true;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getRank_type() {
            return rank_type;
        }

        public boolean isReportedData() {
            return isReportedData;
        }

        public void setReportedData() {
            isReportedData = false;
        }
    }
}
