/*
 * Declares an empty outer class whose nested DataBean pairs an id and a name with a check_box
 * flag.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class SelectWorksBean implements Serializable {

    public static class DataBean implements Serializable {
        private String id;
        private String name;
        /**
         * The only mutable field, false until setCheck_box is called, so selection can change
         * without touching id or name.
         */
        private boolean check_box;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isCheck_box() {
            return check_box;
        }

        public void setCheck_box(boolean check_box) {
            this.check_box = check_box;
        }
    }
}
