package com.renvatra.voice.entity;

/**
 * One row of the speech help list; a title row starts a section.
 */
public class VoiceHelp {

    private boolean title;
    private String text;

    public boolean isTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
