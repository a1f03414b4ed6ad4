package com.hh.frame.common.util.db;

/**
 *  定义columnbean，存放查询出来的一个column的名称和值
 */
public class ColumnBean {
    private String name;
    private String value;

    public ColumnBean(String name) {
        this.name = name;
    }

    /**
     * 获取column名称
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * 获取column值
     * @return String
     */
    public String getValue() {
        return value;
    }

    /**
     * 设置column值
     * @param value value
     */
    public void setValue(String value) {
        this.value = value;
    }
}
