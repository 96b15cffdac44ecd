package com.ralretra.phonetest.models;

/**
 * One saved run, a row of tbl_result: id, date, result, name (the name is kept as type).
 */
public class History {
    private int id;
    private String date;
    private String result;
    private String type;

    public History(int id, String date, String result, String type) {
        this.id = id;
        this.date = date;
        this.result = result;
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public String getResult() {
        return result;
    }

    public String getType() {
        return type;
    }
}
