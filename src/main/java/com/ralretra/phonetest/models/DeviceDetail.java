package com.ralretra.phonetest.models;

/**
 * One name/value row of a device page. id is the row's header group, an index into the page's
 * header list.
 */
public class DeviceDetail {
    private int id;
    private String name;
    private String value;

    public DeviceDetail(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
