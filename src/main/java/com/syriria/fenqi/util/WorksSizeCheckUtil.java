/*
 * Enables a button only while every registered EditText holds non-blank text. A textChangeListener
 * attaches one shared TextWatcher to each box. After every edit it rechecks all boxes, sets the
 * button's enabled state and reports the result to the listener given to setChangeListener.
 */
package com.syriria.fenqi.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.syriria.fenqi.interfaces.IEditTextChangeListener;

/**
 * 监听多个输入框是否都已填写，用于控制按钮是否可用
 */
public class WorksSizeCheckUtil {

    /**
     * Static, so one listener is shared by all textChangeListener instances, and the last
     * setChangeListener call replaces the earlier one.
     */
    private static IEditTextChangeListener mChangeListener;

    public static void setChangeListener(IEditTextChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    public static class textChangeListener {
        private TextView button;
        private EditText[] editTexts;

        public textChangeListener(TextView button) {
            this.button = button;
        }

        /**
         * No check runs when boxes are attached, so the button keeps its current state until the
         * first edit. A second call replaces the array that check reads.
         */
        public textChangeListener addAllEditText(EditText... editTexts) {
            this.editTexts = editTexts;
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    check();
                }
            };
            for (EditText editText : editTexts) {
                editText.addTextChangedListener(watcher);
            }
            return this;
        }

        private void check() {
            boolean hasContent = true;
            for (EditText editText : editTexts) {
                // Because of trim, a box holding only whitespace counts as empty.
                if (editText.getText().toString().trim().length() == 0) {
                    hasContent = false;
                    break;
                }
            }
            button.setEnabled(hasContent);
            if (mChangeListener != null) {
                mChangeListener.textChange(hasContent);
            }
        }
    }
}
