package com.evtevia.evs.dalrinex.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with up to two buttons; a button with no text is hidden, and each one closes the
 * dialog after running its listener.
 */
public class CommonDialog extends Dialog {

    public interface CallBackListener {
        void callBack();
    }

    private final String title;
    private final String message;
    private final String btn1Text;
    private final String btn2Text;
    private final CallBackListener btn1Listener;
    private final CallBackListener btn2Listener;

    public CommonDialog(Context context, String title, String message, String btn1Text, String btn2Text,
                        CallBackListener btn1Listener, CallBackListener btn2Listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.btn1Text = btn1Text;
        this.btn2Text = btn2Text;
        this.btn1Listener = btn1Listener;
        this.btn2Listener = btn2Listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(title)) {
            requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        } else {
            setTitle(title);
        }
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 20);
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(getContext());
        root.addView(buttons);
        addButton(buttons, btn1Text, btn1Listener);
        addButton(buttons, btn2Text, btn2Listener);
        setContentView(root);
    }

    private void addButton(LinearLayout parent, String text, final CallBackListener listener) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.callBack();
                }
            }
        });
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }
}
