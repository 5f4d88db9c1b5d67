/*
 * Holds a long count, a long length and an int process value, each with a getter and a setter.
 * Nothing links process to count and length, so whoever updates the counts must also set process.
 * The long fields allow values beyond Integer.MAX_VALUE.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class UpdateProgress implements Serializable {
    private long count;
    private long length;
    private int process;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }
}
