/*
 * Shows the signed-in user's repayment records in a list, or an empty-state layout when there are
 * none. initData reads the stored token and, only when it is non-empty, posts it to the
 * repayment-list endpoint. The response is parsed with Gson into RecordBean, and the callback
 * sends message 1 (empty layout) or 2 (list plus a new adapter) to the handler, which changes the
 * views. The fetched records live in the list field, which both the adapter and the row click
 * listener read, so initAdapter is only reached after a successful response has set it. Requests
 * carry the fragment as their tag and are cancelled by that tag in onDestroy.
 */
package com.syriria.fenqi.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.PayDetailActivity;
import com.syriria.fenqi.base.BaseLazy_Fragment;
import com.syriria.fenqi.bean.RecordBean;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class PayRecordFragment extends BaseLazy_Fragment{

    /**
     * Binds each record to a row; it keeps the very list passed in, the same one the click
     * listener indexes by position.
     */
    class CurAdapter extends BaseAdapter {
        private List<RecordBean.DataBean> list;
        /**
         * Holder for the row being bound right now; it is reassigned on every getView call, so it
         * only means something inside that call.
         */
        private ViewHolder viewHolder;

        public CurAdapter(List<RecordBean.DataBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when ListView offers no recycled view; its three TextViews
            // are looked up once and kept on the view's tag, so a recycled row skips findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.payhistory_item, null);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            RecordBean.DataBean bean = list.get(position);
            // Only type 1 gets the manual-repayment label; every other value, including unknown
            // ones, gets the automatic label.
            if (bean.getReturnMoneyType()==1){
                viewHolder.tv_type.setText("手动还款");
            }else {
                viewHolder.tv_type.setText("自动还款");
            }
            viewHolder.tv_time.setText(bean.getCreateTime());
            // The amount is shown as returned with the yuan sign appended, e.g. a value of 200
            // shows as 200元.
            viewHolder.tv_money.setText( bean.getMoney() + "元");

            return convertView;
        }

        public class ViewHolder {
            TextView tv_type, tv_time, tv_money;
        }

    }
    /**
     * Login token from shared preferences; the empty-string default means nothing is stored.
     */
    private String token;
    private RelativeLayout rl_no;
    private ListView lv_record;
    /**
     * Records from the latest successful response; null until then and replaced as a whole on each
     * success.
     */
    private List<RecordBean.DataBean> list;
    private CurAdapter adapter;
    /**
     * Moves the network result onto the handler's looper before views are touched: 1 hides the
     * list and shows the empty layout, 2 does the reverse and builds a fresh adapter from list.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                lv_record.setVisibility(View.GONE);
                rl_no.setVisibility(View.VISIBLE);
            } else if (msg.what == 2) {
                rl_no.setVisibility(View.GONE);
                lv_record.setVisibility(View.VISIBLE);
                initAdapter();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay_record;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end are reported to the analytics SDK under the same page name, so the strings
        // in onResume and onPause must match.
        MobclickAgent.onPageStart("PayRecordFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayRecordFragment");
    }

    @Override
    protected void initView() {
        token = (String) SPUtil.getKey(getActivity(), "token", "");
        rl_no = (RelativeLayout) findView(R.id.rl_no);
        lv_record = (ListView) findView(R.id.lv_record);
    }


    @Override
    protected void initData() {
        // The token is read again here, so the request uses the value stored at data-load time
        // rather than at view setup.
        token = (String) SPUtil.getKey(getActivity(), "token", "");
        // With no token no request is sent, and neither view's visibility is changed.
        if (!BaseString.isEmpty(token)) {
            returnMoneyList();
        }
    }

    private void initAdapter() {
        // A new adapter is created on every message 2, so each successful load replaces the
        // previous one.
        adapter = new CurAdapter(list);
        lv_record.setAdapter(adapter);
        lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's repayment number goes to the detail screen under the extra key "id";
                // position indexes list directly.
                String id1 = list.get(position).getReturnMoneyNumber();
                Intent intent = new Intent(context, PayDetailActivity.class);
                intent.putExtra("id", id1);
                startActivity(intent);
            }
        });
    }

    /**
     * 还款流水
     */
    private void returnMoneyList() {
        OkHttpUtils.post()
                .url("https://service.installment.example:8080/returnMoney/returnMoneyList.json")
                .addParams("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The callback can arrive after the fragment is detached, and getString
                        // needs an attached fragment, so the toast is shown only while isAdded is
                        // true.
                        if (PayRecordFragment.this.isAdded()) {
                            showToast(getString(R.string.net_cannot_use));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("returnMoneyList==" + response);
                        Gson gson = new Gson();
                        RecordBean bean = gson.fromJson(response, RecordBean.class);
                        // A false meta status is treated like an empty result and shows the empty
                        // layout.
                        if (bean.getMeta().getStatus()) {
                            list = bean.getData();
                            if (BaseString.isListEmpty(list)) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this fragment, as set in returnMoneyList.
        OkHttpUtils.getInstance().cancelTag(this);
    }

}
