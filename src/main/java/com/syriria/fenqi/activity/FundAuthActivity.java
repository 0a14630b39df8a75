/*
 * Drives a housing-fund account authorization: the user picks an area, fills in login fields that
 * the base class loads, and submits them. Each onResume asks AuthBaseActivity for the areas and
 * login elements of Constant.FUND_FLAG. Replies arrive as FirstEvent messages on the main thread,
 * and an "element" message builds the input rows from the inherited itemBeanList. Submit reads the
 * rows back in order as username then password and calls limuSocialOrFundApply. Other events
 * report a login error, or a credit increase that ends the screen. The EventBus registration in
 * initData is undone in onDestroy.
 */
package com.syriria.fenqi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.adapter.ElementAdapter;
import com.syriria.fenqi.base.AuthBaseActivity;
import com.syriria.fenqi.config.Constant;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.event.FirstEvent;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FundAuthActivity extends AuthBaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private TextView tvTitle;
    private TextView tv_area;
    private ListView lv_element;
    private TextView btn_commit;
    private TextView agreement_tv;
    /**
     * Saved login token, appended to the agreement page URL; "" when none is stored.
     */
    private String token;
    private String username;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_auth);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FundAuthActivity");
        MobclickAgent.onResume(this);

        // These calls sit in onResume, not onCreate, so the area and field data are requested
        // again every time the screen comes back to the foreground.
        limuGetareas(Constant.FUND_FLAG);
        limuGetloginelements(Constant.FUND_FLAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FundAuthActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        token = (String) SPUtil.getKey(this, "token", "");
    }

    @Override
    protected void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tv_area = (TextView) findViewById(R.id.tv_area);
        lv_element = (ListView) findViewById(R.id.lv_element);
        btn_commit = (TextView) findViewById(R.id.btn_commit);
        agreement_tv = (TextView) findViewById(R.id.agreement_tv);
    }

    @Override
    protected void initEvent() {
        tvTitle.setText(R.string.fund_auth);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The label shows areaName as it stands during onCreate; tv_area itself is handed to
        // showAreaPop when tapped.
        tv_area.setText(areaName);
        tv_area.setOnClickListener(this);

        btn_commit.setBackgroundResource(R.drawable.btn_bg_gradient);
        btn_commit.setOnClickListener(this);

        agreement_tv.setText(R.string.fund_terms);
        agreement_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_area:
                showAreaPop(tv_area);
                break;
            case R.id.btn_commit:
                // The first row is taken as the username and the second as the password, so the
                // order of itemBeanList decides which field is which.
                List<String> list = getData();
                // the input rows may not be loaded yet
                username = list.size() > 0 ? list.get(0) : "";
                if (BaseString.isEmpty(username)) {
                    showToast(getString(R.string.input_login));
                } else {
                    password = list.size() > 1 ? list.get(1) : "";
                    if (BaseString.isEmpty(password)) {
                        showToast(getString(R.string.please_input_login_pwd));
                    } else {
                        // Reached only when both the username and the password are non-empty.
                        limuSocialOrFundApply(username, password);
                    }
                }
                break;
            case R.id.agreement_tv:
                String title = getString(R.string.fund_auth);
                // The token goes in as a query parameter; with no saved token the URL ends in
                // "?token=" with nothing after it.
                String url = "https://m.lender.example/agreement/agreemant_housefund.html?token=" + token;
                Intent intent = new Intent(this, WebShowActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads the et_value EditText from each child of the list, in position order. getChildCount
     * counts only the rows currently attached, so a list longer than the screen gives values only
     * for the rows shown.
     */
    private List<String> getData() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < lv_element.getChildCount(); i++) {
            LinearLayout ll_et = (LinearLayout) lv_element.getChildAt(i);
            EditText et = (EditText) ll_et.findViewById(R.id.et_value);
            list.add(et.getText().toString());
        }
        return list;
    }

    private void initAdapter() {
        // An empty or missing element list leaves the list view untouched, so submit then finds no
        // rows and asks for the login name.
        if (!BaseString.isListEmpty(itemBeanList)) {
            ElementAdapter adapter = new ElementAdapter(context, itemBeanList);
            lv_element.setAdapter(adapter);

            lv_element.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 事件订阅消息处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FirstEvent event) {
        String msg = event.getMsg();
        // Both codes show the same wrong name-or-password toast, and the screen stays open for
        // another try.
        if ("1101".equals(msg) || "1102".equals(msg)) {
            showToast(getString(R.string.name_or_pwd_is_error));
        }
        if ("element".equals(msg)) {
            initAdapter();
        }
        if ("upgrade".equals(msg)) {
            // The event content is the amount inserted into the dialog text; for content "500" the
            // message reads "恭喜您获得500元提额！", and OK closes the screen.
            String money = event.getContent();
            showHintDialog(getString(R.string.auth_success),
                    "恭喜您获得" + money + "元提额！", false, getString(R.string.sys_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering events to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
