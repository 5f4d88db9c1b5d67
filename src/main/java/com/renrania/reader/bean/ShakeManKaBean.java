/*
 * Models a response whose payload holds an int count named chance_unused and a CardBean.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class ShakeManKaBean implements Serializable {
    private int code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * An int here, whereas ShakeReceiveBean stores the field of the same name as a String.
         */
        private int chance_unused;
        private CardBean card;

        public int getChance_unused() {
            return chance_unused;
        }

        public CardBean getCard() {
            return card;
        }
    }
}
