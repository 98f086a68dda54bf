/*
 * Builds its whole layout in code: a padded vertical box with an optional centred title, a centred
 * message and a horizontal row for the buttons. addButton adds each button, skipping those with
 * null text, and wires its click to dismiss first and call back second. setContentGravity changes
 * only the message's alignment after construction.
 */
package com.evtevia.evs.dalrinex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A prompt with an optional title, a message and up to two buttons. A button with no text is
 * hidden; a click closes the dialog, then calls that button's listener when there is one.
 */
public class CommonDialog extends Dialog {

    public interface CallBackListener {
        void callBack();
    }

    private final TextView contentView;

    public CommonDialog(Context context, String title, String content, String btn1Text, String btn2Text,
                        CallBackListener btn1, CallBackListener btn2) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(40, 40, 40, 20);
        // A null title adds no view, so the message moves to the top; an empty string still adds
        // an empty title line.
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
            box.addView(titleView);
        }
        contentView = new TextView(context);
        contentView.setText(content);
        contentView.setGravity(Gravity.CENTER);
        box.addView(contentView);
        LinearLayout buttons = new LinearLayout(context);
        box.addView(buttons);
        addButton(buttons, btn1Text, btn1);
        addButton(buttons, btn2Text, btn2);
        setContentView(box);
    }

    private void addButton(LinearLayout parent, String text, final CallBackListener listener) {
        // Only null hides a button; an empty string still shows a blank button.
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed if the listener throws or
                // opens another screen.
                dismiss();
                if (listener != null) {
                    listener.callBack();
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly: one button fills it, and two take half
        // each.
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }
}
