/*
 * Behaves exactly like MainFragmentAdapter and adds nothing of its own; it is a separate type for
 * the message pages.
 */
package com.syriria.fenqi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 消息中心：我的消息 / 系统通知两页
 */
public class MsgFragmentAdapter extends MainFragmentAdapter {

    public MsgFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm, list);
    }
}
