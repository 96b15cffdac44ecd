package com.ralretra.phonetest.models;

/**
 * One row of the result screen. id equals the result slot; status is 0 unknown, 1 passed, 2
 * failed.
 */
public class Result {
    private int id;
    private String name;
    private int icon;
    private int status;

    public Result(int id, String name, int icon, int status) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
