/*
 * Base for the app's screens: onCreate builds a non-cancelable loading dialog that subclasses show
 * and dismiss around their work, and helpers cover the top bar, title, back button, toasts,
 * snackbars and alert dialogs. Subclasses must implement initView, initEvent and initData. The top
 * bar, title and back button helpers find views by id, so they work only after a layout with those
 * ids has been set. The keyboard helpers share a lazily fetched InputMethodManager, and a touch
 * that no view consumes hides the keyboard. onDestroy dismisses and clears the dialog.
 */
package com.syriria.fenqi.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syriria.fenqi.R;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.ScreenUtil;

/**
 * BaseActivity
 *
 * Activity的基类
 */

public abstract class BaseActivity extends AppCompatActivity {
    protected Context context;
    protected FQApplication application;
    /**
     * Built in onCreate but never shown there; subclasses call show and dismiss on it, and
     * onDestroy sets it back to null.
     */
    protected ProgressDialog dialog;
    protected LayoutInflater inflater;
    private View view;
    /**
     * Fetched lazily by showSoftInput or goneSoftInput and null until one of them runs;
     * onTouchEvent uses its own local manager instead.
     */
    protected InputMethodManager imm;
    private TextView tvName;// 标题名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;
        inflater = LayoutInflater.from(this);
        // Only builds the dialog with the loading text and an empty title; because it is not
        // cancelable, the back key cannot close it while it shows.
        showProgress(BaseActivity.this, "", getString(R.string.sys_loading), false, false);// 等待动画
    }

    /**
     * 沉浸式支持
     */
    protected void setImmerseLayout() {
        // A layout containing the topbar id must be set first; otherwise findViewById returns null
        // and the padding call throws.
        view = findViewById(R.id.topbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the window draws beneath a translucent status bar, so the top bar is
            // pushed down by the status bar height; older versions keep the normal layout.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusBarHeight = ScreenUtil.getStatusBarHeight(getBaseContext());
            // setPadding replaces all four sides, so any left, right or bottom padding from the
            // layout is cleared.
            view.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * 隐藏topbar
     */
    protected void hideTopBar() {
        view = findViewById(R.id.topbar);
        view.setVisibility(View.GONE);
    }

    /**
     * 展示topbar
     */
    protected void showTopBar() {
        view = findViewById(R.id.topbar);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题
     */
    protected void setTitleBar(int res) {
        // The title view is looked up once and cached; a layout with the tvTitle id must be set
        // before the first call.
        if (tvName == null) {
            tvName = (TextView) findViewById(R.id.tvTitle);
        }
        // This overload treats res as a string resource id, so passing a plain number to display
        // fails the resource lookup.
        tvName.setText(res);
    }

    /**
     * 设置标题
     */
    protected void setTitleBar(String str) {
        if (tvName == null) {
            tvName = (TextView) findViewById(R.id.tvTitle);
        }
        tvName.setText(str);
    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 初始化控件事件
     */
    protected abstract void initEvent();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化返回键
     */
    protected void initBackButton() {
        // Requires an ll_back view in the current layout; clicks go through finishActivity, so
        // overriding that method changes what this button does.
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
    }

    /**
     * 结束Activity
     */
    protected void finishActivity() {
        finish();
    }

    /**
     * 展示短暂提示
     */
    public void showToast(String hint) {
        Toast.makeText(BaseActivity.this, hint, Toast.LENGTH_SHORT).show();
    }

    // 展示底部弹框
    public void showSnackBar(View pView, String hint) {
        Snackbar.make(pView, hint, Snackbar.LENGTH_SHORT).show();
    }

    protected void setOrientation() {
        // 锁定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 展示dialog
     */
    public void showHintDialog(String title, String msg, boolean isCance) {
        // The OK button has no listener, so pressing it only closes the dialog; isCance decides
        // whether the back key can close it too.
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(isCance).setPositiveButton(R
                .string.sys_ok, null).show();
    }

    public void showHintDialog(String title, String msg, boolean isCance, String sureTitle,
                               DialogInterface
                                       .OnClickListener sureClick) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(isCance).setPositiveButton
                (sureTitle, sureClick)
                .show();
    }

    public void showHintDialog(String title, String msg, boolean isCance, String sureTitle,
                               DialogInterface
                                       .OnClickListener sureClick, String cancelTitle, DialogInterface
                                       .OnClickListener cancelClick) {
        new android.app.AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(isCance)
                .setPositiveButton
                        (sureTitle, sureClick)
                .setNegativeButton(cancelTitle, cancelClick)
                .show();
    }

    /**
     * 创建等待dialog
     *
     * @param context       警报对话框的上下文
     * @param title         对话框的标题
     * @param message       的消息对话框中显示
     * @param indeterminate 如果为真，则进度不确定
     * @param cancelable    如果为true，则该对话框是可取消的
     */
    public void showProgress(Context context, CharSequence title, CharSequence message, boolean indeterminate,
                             boolean cancelable) {
        // Each call builds a new dialog and stores it in the shared field, so later show and
        // dismiss calls act on the newest one.
        dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
    }

    public void setProgressTitle(CharSequence title) {
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    public void setProgressMsg(CharSequence hint) {
        if (dialog != null) {
            dialog.setMessage(hint);
        }
    }

    /**
     * 是否连接了有效网络
     *
     * @param context 应用上下文
     */
    public static boolean checkNet(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when the service exists, an active network is present, it reports
        // itself connected and its state is CONNECTED; every other case ends at false.
        if (conn != null) {
            NetworkInfo info = conn.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 弹出键盘
     */
    public void showSoftInput() {
        // The first call fetches the manager and toggles after 500 ms; later calls toggle at once,
        // so calling it while the keyboard is up hides it.
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 500);
        } else {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 收起键盘
     */
    public void goneSoftInput() {
        // Does nothing unless the focused view is attached to a window, since hiding needs that
        // window token.
        if (null != getCurrentFocus() && null != getCurrentFocus().getWindowToken()) {
            if (imm == null) {
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no view consumed arrive here; a press then hides the keyboard and returns
        // that result instead of calling super.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (null != getCurrentFocus() && null != getCurrentFocus().getWindowToken()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
        return super.onTouchEvent(event);
    }

    // ====捕获对应按键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Only the first down event of a back press is taken: back() runs and false is returned
        // without calling super; repeats from a held key go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event
                .getRepeatCount() == 0) {
            back();
            ret = false;
        } else {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                showmenu();
            }
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    // 点击返回
    protected void back() {
        finish();
    }

    // 点击菜单
    protected void showmenu() {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing keeps a showing dialog from outliving the activity, and clearing the field
        // turns setProgressTitle and setProgressMsg into no-ops.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
