/*
 * Serializable holder of one file string. It has the same shape as Attachment but is a separate
 * type, so the two cannot be swapped.
 */
package com.renrania.reader.domain;

import java.io.Serializable;

public class ComicStripAttachments implements Serializable {
    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
