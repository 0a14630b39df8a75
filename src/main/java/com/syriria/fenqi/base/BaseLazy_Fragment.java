/*
 * Defers data loading until the page is visible. onViewCreated runs initView on every new view,
 * and also initData if the page is already visible. setUserVisibleHint runs initData when the page
 * becomes visible and a view exists. The root view is dropped in onDestroyView, so a later
 * visibility change waits for the next onViewCreated.
 */
package com.syriria.fenqi.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syriria.fenqi.R;

/**
 * 懒加载Fragment的基类：布局加载后initView()，对用户可见时initData()
 */
public abstract class BaseLazy_Fragment extends Fragment {
    protected Context context;
    protected LayoutInflater inflater;
    protected ProgressDialog dialog;
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The stored context backs the progress dialog, the toasts and the hint dialogs.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Unlike BaseFragment, the layout is inflated anew for each view creation, so initView
        // runs again on every new view.
        rootView = inflater.inflate(getLayoutId(), container, false);
        dialog = new ProgressDialog(context);
        dialog.setMessage(getString(R.string.sys_loading));
        dialog.setCancelable(false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // The hint can be set before the view exists; this catches that case, since
        // setUserVisibleHint skipped initData while rootView was null.
        if (getUserVisibleHint()) {
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // initData runs every time the page turns visible, not just once.
        if (isVisibleToUser && rootView != null) {
            initData();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    public void showToast(String hint) {
        if (context != null) {
            Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();
        }
    }

    public void showHintDialog(String title, String msg, String sureTitle, DialogInterface.OnClickListener sureClick,
                               String cancelTitle, DialogInterface.OnClickListener cancelClick) {
        // A null listener makes that button only close the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(sureTitle, sureClick)
                .setNegativeButton(cancelTitle, cancelClick).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView stops setUserVisibleHint from calling initData while no view exists.
        rootView = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
