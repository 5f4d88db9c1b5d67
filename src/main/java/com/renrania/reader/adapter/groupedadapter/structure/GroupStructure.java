/*
 * Mutable description of one group in a grouped list: whether it has a header row, whether it has
 * a footer row, and how many child rows it holds. The fields are public and also exposed through
 * plain getters and setters, so both paths read and change the same values.
 */
package com.renrania.reader.adapter.groupedadapter.structure;

/**
 * 分组结构
 *
 */
public class GroupStructure
{
    /**
     * 是否有开头
     */
    public boolean header;
    /**
     * 是否有结尾
     */
    public boolean footer;

    /**
     * 子item数量
     */
    public int childrenCount;

    public GroupStructure(boolean header, boolean footer, int childrenCount) {
        this.header = header;
        this.footer = footer;
        this.childrenCount = childrenCount;
    }
    public int getChildrenCount()
    {
        return childrenCount;
    }
    public boolean hasFooter()
    {
        return footer;
    }
    public boolean hasHeader()
    {
        return header;
    }
    public void setChildrenCount(int childrenCount)
    {
        this.childrenCount = childrenCount;
    }

    public void setHasFooter(boolean footer)
    {
        this.footer = footer;
    }

    public void setHasHeader(boolean header)
    {
        this.header = header;
    }
}
