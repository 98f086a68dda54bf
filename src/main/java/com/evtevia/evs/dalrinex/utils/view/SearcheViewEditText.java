/*
 * Search field built on AutoCompleteTextView. It shows a left search icon when empty or unfocused
 * and a right clear icon when focused with text, and a tap at the right edge while focused empties
 * it. Text and focus changes report to an optional content listener, and losing focus runs an
 * optional validator. An optional suffix set through setOnCaseNumber is kept at the end of the
 * text.
 */
package com.evtevia.evs.dalrinex.utils.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.galdatro.shandong.R;

/**
 * 定制化搜索框
 */
public class SearcheViewEditText extends AutoCompleteTextView implements TextWatcher {

    private OnContentListener onContentLisnter;
    private EditTextContentValidator contentValidator;

    /**
     * Suffix that is kept at the end of the input; when it is null or empty, onTextChanged skips
     * the reordering.
     */
    private String strNumber;

    private static final int X_REVISE_PIXS = 5;
    private int dRightSideLength; //右侧图标的宽度

    private Drawable rightDrawable;
    private final Drawable searchDrawable; //搜索


    public SearcheViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);

        rightDrawable = getResources().getDrawable(R.drawable.icon_cancel);
        // searchDrawable has to be assigned before disClosDrawable runs, because that call
        // installs it. No listener is set yet, so clearContent is not called here.
        searchDrawable = getResources().getDrawable(R.drawable.icon_search);
        disClosDrawable();
        dRightSideLength = rightDrawable.getIntrinsicWidth();

        this.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(getText().toString())) {
                        if (onContentLisnter != null) {
                            onContentLisnter.showContent(getText().toString());
                        }
                        showCloseDrawable();
                    } else {
                        disClosDrawable();
                    }
                } else {
                    // Losing focus always resets the icons and calls clearContent first. The
                    // validator, if one is set, then decides between onValidateRight and
                    // onValidateError.
                    disClosDrawable();
                    if (contentValidator != null) {
                        if (contentValidator.validate(SearcheViewEditText.this, getText().toString())) {
                            contentValidator.onValidateRight(SearcheViewEditText.this);
                        } else {
                            contentValidator.onValidateError(SearcheViewEditText.this);
                        }
                    }
                }
            }

        });
    }

    public void setContentValidator(EditTextContentValidator contentValidator) {
        this.contentValidator = contentValidator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && hasFocus()) {
            if (rightDrawable != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // The hit area runs from the width minus (icon width + right padding + 5) to the
                // width minus the right padding plus 5. With width 500, padding 10 and a 40 px
                // icon, x from 445 to 495 clears the text.
                if ((x >= (getWidth() - (dRightSideLength + getPaddingRight()
                        + X_REVISE_PIXS)))
                        && (x <= (getWidth() - (getPaddingRight() - X_REVISE_PIXS)))) {
                    setText("");
                    // Turning the release into a cancel makes the superclass treat the gesture as
                    // cancelled rather than as a completed tap.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 输入内容中的 strNumber 始终移到末尾
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs only while focused, so text set on an unfocused field changes neither the icons nor
        // the listener.
        if (hasFocus()) {
            String afterChangeText = s.toString().trim();
            if (!TextUtils.isEmpty(afterChangeText) && !TextUtils.isEmpty(strNumber)) {
                char lastContent = afterChangeText.charAt(afterChangeText.length() - 1);

                String strLastContent = String.valueOf(lastContent);

                // With suffix X, typing c after abX gives abXc. Every X is removed and one is
                // appended, giving abcX. The setText call re-enters this method, where the last
                // character now equals the suffix, so it stops. The text is trimmed first, so
                // surrounding spaces are lost.
                if (!TextUtils.isEmpty(strLastContent) && !strLastContent.equals(strNumber)) {
                    String content = afterChangeText + strNumber;
                    if (content.contains(strNumber)) {
                        content = content.replace(strNumber, "");
                        content = content + strNumber;
                        setText(content);
                        setSelection(content.length());
                    }
                }
            }


            // After a move, the nested call has already reported the moved text, and this outer
            // call then reports afterChangeText as it was before the move.
            if (!TextUtils.isEmpty(afterChangeText)) {
                if (onContentLisnter != null) {
                    onContentLisnter.showContent(afterChangeText);
                }
                showCloseDrawable();
            } else {
                disClosDrawable();
            }


        }
    }

    /**
     * 设置固定在输入内容末尾的字符
     *
     * @param strNumber
     */
    public void setOnCaseNumber(String strNumber) {
        this.strNumber = strNumber;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 内容回调接口
     */
    public interface OnContentListener {
        /**
         * 展示提示类容
         */
        void showContent(String content);

        /**
         * 清除信息
         */
        void clearContent();
    }


    /**
     * Used for empty text, for loss of focus and once from the constructor. It also swaps the
     * right clear icon for the left search icon.
     */
    public void disClosDrawable() {
        setCompoundDrawablesWithIntrinsicBounds(searchDrawable, null, null,
                null);
        if (null != onContentLisnter)
            onContentLisnter.clearContent();
    }

    public void showCloseDrawable() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable,
                null);
    }

    public void setOnContentLisnter(OnContentListener onContentLisnter) {
        this.onContentLisnter = onContentLisnter;
    }

    /**
     * 校验输入的信息
     */
    public interface EditTextContentValidator {
        /**
         * 校验
         *
         * @param editText
         * @param currentText
         * @return
         */
        boolean validate(SearcheViewEditText editText, String currentText);

        /**
         * Called after focus loss when validate returns false; onValidateRight is called when it
         * returns true.
         */
        void onValidateError(SearcheViewEditText editText);

        void onValidateRight(SearcheViewEditText editText);
    }
}
