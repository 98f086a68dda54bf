/*
 * Stand-in for PromptButton of promptlibrary (me.leefeng), which no registry that this build
 * reaches serves: a button text, its colour and its listener, shown by PromptDialog.
 */
package me.leefeng.promptlibrary;

import android.graphics.Color;

public class PromptButton {
    private final String text;
    private final PromptButtonListener listener;
    private int textColor = Color.BLACK;
    private float textSize;

    public PromptButton(String text, PromptButtonListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** In sp; 0 keeps the dialog's size. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    float getTextSize() {
        return textSize;
    }

    String getText() {
        return text;
    }

    int getTextColor() {
        return textColor;
    }

    PromptButtonListener getListener() {
        return listener;
    }
}
