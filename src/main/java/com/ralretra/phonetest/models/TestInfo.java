/*
 * Holds one test's display fields, set once by the constructor and only read after.
 */
package com.ralretra.phonetest.models;

/**
 * One hardware test: titleIcon shows on the manual menu tile, iconButton on the test screen.
 */
public class TestInfo {
    private int id;
    private String title;
    private int titleIcon;
    private String description;
    private String textButton;
    private int iconButton;

    /**
     * Arguments go in field order; title, description and textButton are all Strings and both
     * icons ints, so swapping two of the same type still compiles and only shows on screen.
     */
    public TestInfo(int id, String title, int titleIcon, String description, String textButton, int iconButton) {
        this.id = id;
        this.title = title;
        this.titleIcon = titleIcon;
        this.description = description;
        this.textButton = textButton;
        this.iconButton = iconButton;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleIcon() {
        return titleIcon;
    }

    public String getDescription() {
        return description;
    }

    public String getTextButton() {
        return textButton;
    }

    public int getIconButton() {
        return iconButton;
    }
}
