/*
 * Response whose data holds a list of integer authority codes and a show record with its own
 * regulation flag and string authority list; code and msg have no getters.
 */
package com.renrania.reader.bean;

import java.io.Serializable;
import java.util.List;

public class CommunityPermissionBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<Integer> authority;
        private ShowBean show;

        public List<Integer> getAuthority() {
            return authority;
        }

        public ShowBean getShow() {
            return show;
        }

        /**
         * Only show has a setter, so the show record can be swapped without rebuilding data.
         */
        public void setShow(ShowBean show) {
            this.show = show;
        }

        public static class ShowBean implements Serializable {
            private int regulation;
            /**
             * Same name as the outer list, but with String elements instead of Integer.
             */
            private List<String> authority;

            public int getRegulation() {
                return regulation;
            }

            public List<String> getAuthority() {
                return authority;
            }
        }
    }
}
