/*
 * Keeps one root view for the fragment's whole life by caching it in rootView and detaching it
 * from any earlier parent before handing it back, so subclasses set up widgets once and refresh
 * data on each resume.
 */
package com.syriria.fenqi.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syriria.fenqi.R;

/**
 * Fragment的基类：布局只加载一次并调用initView()（切换tab重建视图时沿用），每次显示时（切换tab或回到所在页面）调用loadData()
 */
public abstract class BaseFragment extends Fragment {
    protected LayoutInflater inflater;
    protected ProgressDialog dialog;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Only the first onCreateView builds the view and the dialog, so state set in initView
        // survives later view rebuilds.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            // The dialog is bound to the activity present at first creation, and the user cannot
            // cancel it.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.sys_loading));
            dialog.setCancelable(false);
            initView();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // By this point a cached view still attached to an old container has been detached,
        // because Android refuses to add a view that already has a parent.
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after initView, so loadData must tolerate
        // repeated calls.
        loadData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * 加载数据，需要时重写
     */
    protected void loadData() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Searches the cached root; the cast is unchecked, so a wrong T fails only where the
        // result is assigned.
        return (T) rootView.findViewById(id);
    }

    public void showToast(String hint) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), hint, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
