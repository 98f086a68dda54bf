/*
 * Stand-in for PromptDialog of promptlibrary (me.leefeng), which no registry that this build
 * reaches serves: a loading box, a warning alert with buttons and an action sheet, shown in a
 * plain android.app.Dialog over the activity. A button click closes it, then calls its listener.
 */
package me.leefeng.promptlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PromptDialog {
    private final Activity activity;
    private final Builder builder = new Builder();
    private Dialog dialog;

    public PromptDialog(Activity activity) {
        this.activity = activity;
    }

    public Builder getAlertDefaultBuilder() {
        return builder;
    }

    public void showLoading(String text) {
        LinearLayout box = open(LinearLayout.HORIZONTAL, true);
        box.addView(new ProgressBar(activity));
        box.addView(text(text, Color.DKGRAY));
    }

    public void showWarnAlert(String text, PromptButton... buttons) {
        LinearLayout box = open(LinearLayout.VERTICAL, false);
        box.addView(text(text, Color.DKGRAY));
        LinearLayout row = new LinearLayout(activity);
        box.addView(row);
        addButtons(row, buttons);
    }

    public void showAlertSheet(String title, boolean cancelable, PromptButton... buttons) {
        LinearLayout box = open(LinearLayout.VERTICAL, cancelable);
        if (title != null && title.length() > 0) {
            box.addView(text(title, builder.textColor));
        }
        addButtons(box, buttons);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private LinearLayout open(int orientation, boolean cancelable) {
        dismiss();
        dialog = new Dialog(activity);
        dialog.setCancelable(cancelable);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(orientation);
        box.setGravity(Gravity.CENTER);
        box.setPadding(builder.sheetCellPad, builder.sheetCellPad, builder.sheetCellPad, builder.sheetCellPad);
        dialog.setContentView(box);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return box;
    }

    private TextView text(String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
        return view;
    }

    private void addButtons(LinearLayout parent, PromptButton... buttons) {
        for (final PromptButton button : buttons) {
            Button view = new Button(activity);
            view.setText(button.getText());
            view.setTextColor(button.getTextColor());
            if (button.getTextSize() > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, button.getTextSize());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (button.getListener() != null) {
                        button.getListener().onClick(button);
                    }
                }
            });
            parent.addView(view);
        }
    }

    /** The look of the alerts and sheets. */
    public static class Builder {
        int sheetCellPad = 16;
        /**
         * The round value is stored but never read in this stub, so the dialog keeps the plain
         * Dialog's corners, unlike promptlibrary, which uses it as the alert's corner radius.
         */
        int round = 8;
        float textSize = 14;
        int textColor = Color.BLACK;

        public Builder sheetCellPad(int pad) {
            sheetCellPad = pad;
            return this;
        }

        public Builder round(int round) {
            this.round = round;
            return this;
        }

        public Builder textSize(float size) {
            textSize = size;
            return this;
        }

        public Builder textColor(int color) {
            textColor = color;
            return this;
        }
    }
}
