/*
 * Draws 27 labels, # and then A to Z, in equal cells down the view. A touch's height is turned
 * into the label of the cell under it, and that label goes to the listener set through
 * setOnLetterSelectListener.
 */
package selrito.module.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical bar of "#" and the letters A to Z; touching a letter reports it.
 */
public class LetterBarView extends View {

    public interface OnLetterSelectListener {
        void onLetterSelect(String s);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterSelectListener listener;

    public LetterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterSelectListener(OnLetterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A height of 540 gives cells of 20, a text size of 16 and baselines at 16, 36 and so on.
        float cell = (float) getHeight() / LETTERS.length;
        paint.setTextSize(cell * 0.8f);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getHeight() > 0 && listener != null && event.getAction() != MotionEvent.ACTION_CANCEL) {
            // A y of 45 in a height of 540 gives 45/540*27 = 2.25, so index 2, which is B. The
            // next line clamps a finger dragged past either edge to # or Z.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            listener.onLetterSelect(LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))]);
        }
        // Returning true for every event keeps the rest of the gesture coming, so a drag reports
        // each letter it passes.
        return true;
    }
}
