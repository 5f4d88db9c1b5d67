/*
 * Tag with an id and a name, both writable.
 */
package com.renrania.reader.bean.childbean;

import java.io.Serializable;

public class TagsBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Equality uses id only and ignores name: tags with id "7" and names "a" and "b" are equal. A
     * null id makes equals return false for every argument.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof TagsBean && id != null && id.equals(((TagsBean) o).id);
    }

    /**
     * Matches equals: a null id hashes to 0, any other id to its own hashCode.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
