/*
 * Single-method callback told whether all watched input boxes hold text.
 */
package com.syriria.fenqi.interfaces;

/**
 * 输入框内容变化监听：所有输入框是否都有内容
 */
public interface IEditTextChangeListener {
    void textChange(boolean isHasContent);
}
