/*
 * Holds one device entry: an int id, a name and a nullable Integer icon, each with a getter and
 * setter. The name-only constructor leaves id at 0 and icon null.
 */
package com.ralretra.phonetest.models;

public class Device {
    private int  id;
    private String Name;
    private Integer icon;

    public Device() {
    }

    public Device(int id, String name, Integer icon) {
        this.id = id;
        Name = name;
        this.icon = icon;
    }

    public Device(String name) {
        Name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }
}
