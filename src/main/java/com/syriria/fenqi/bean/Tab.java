/*
 * Holds one navigation entry: int title and icon identifiers plus a Class object, fixed at
 * construction since no setters exist.
 */
package com.syriria.fenqi.bean;

/**
 * 底部导航 tab：标题、图标与对应的 Fragment
 */
public class Tab {
    private int title;
    private int img;
    private Class<?> fragment;

    public Tab(int title, int img, Class<?> fragment) {
        this.title = title;
        this.img = img;
        this.fragment = fragment;
    }

    public int getTitle() {
        return title;
    }

    public int getImg() {
        return img;
    }

    public Class<?> getFragment() {
        return fragment;
    }
}
