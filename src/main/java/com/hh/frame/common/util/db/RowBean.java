/*
 * Holds one result row as an ordered list of ColumnBean name/value pairs. addColumn stores names
 * uppercased, and getValue and setValue uppercase the name they are given, so lookups ignore case.
 * Values are kept as strings, and str2Bool interprets them as booleans.
 */
package com.hh.frame.common.util.db;

import java.util.ArrayList;
import java.util.List;

/**
 *  定义rowbean，此rowbean主要目的是用来 存放查询出来的column
 */
public class RowBean {
    private List<ColumnBean> columns = new ArrayList<ColumnBean>();

    /**
     * 获取column
     * @return List<ColumnBean>
     */
    public List<ColumnBean> getColumns() {
        // Returns the live list, so changes made by a caller alter this row.
        return columns;
    }

    /**
     * 添加column
     * @param columnNames 字段名
     */
    protected void addColumn(String[] columnNames) {
        for (int i = 0; i < columnNames.length; i++) {
            // Uppercasing here is what lets getValue and setValue match "id", "Id" or "ID" alike.
            ColumnBean cb = new ColumnBean(columnNames[i].toUpperCase());
            columns.add(cb);
        }
    }

    /**
     *  获取key对应value
     * @param name name
     * @return String
     */
    protected String getValue(String name) {
        name = name.toUpperCase();
        for (int i = 0; i < columns.size(); i++) {
            // Linear scan; the first matching column wins if a name was added twice.
            if (columns.get(i).getName().equals(name)) {
                return columns.get(i).getValue();
            }
        }
        // Null both when the name is absent and when the column's value is null.
        return null;
    }

    // 设置值
    public void setValue(String name, String value) {
        name = name.toUpperCase();
        for (int i = 0; i < columns.size(); i++) {
            // Unlike getValue this does not stop early, so every column with that name is updated;
            // an unknown name changes nothing.
            if (columns.get(i).getName().equals(name)) {
                columns.get(i).setValue(value);
            }
        }
    }

    /**
     * 将字符转成boolean
     * @param value name
     * @return boolean
     */
    protected boolean str2Bool(String value) {
        // Only the exact lowercase strings "t" and "true" give true; "TRUE", "1" and null all give
        // false.
        if ("t".equals(value) || "true".equals(value)) {
            return true;
        } else {
            return false;
        }
    }

}
