/*
 * Shows the user's unpaid installment orders and lets them pay or cancel each one. notPayOrders
 * posts the stored token and, through handler codes, shows either the empty layout or the list
 * with a freshly built CurAdapter. Long-pressing a row opens a confirm dialog that calls
 * delNotPayOrders, and its success posts code 3 so the whole list is fetched again. The pay button
 * opens ApplyFenqi_2_Activity with the order's name and number. Both requests are tagged with the
 * fragment and cancelled together in onDestroy.
 */
package com.syriria.fenqi.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.ApplyFenqi_2_Activity;
import com.syriria.fenqi.base.BaseLazy_Fragment;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.bean.UnPayBean;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 未付款的分期订单
 */

public class UnPayFragment extends BaseLazy_Fragment {

    private RelativeLayout rl_no;
    private ListView lv_unpay;
    /**
     * Read once in initView from stored preferences, defaulting to an empty string; both requests
     * send it and the pay button requires it to be non-empty.
     */
    private String token;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unpay;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UnPayFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UnPayFragment");
    }

    @Override
    protected void initView() {
        token = (String) SPUtil.getKey(getActivity(), "token", "");
        rl_no = (RelativeLayout) findView(R.id.rl_no);
        lv_unpay = (ListView) findView(R.id.lv_unpay);
    }

    @Override
    protected void initData() {
        notPayOrders();
    }
    private CurAdapter adapter;
    /**
     * Replaced wholesale by each successful response; message 2 builds a new adapter around it, so
     * the list view gets an adapter over the latest list.
     */
    private List<UnPayBean.DataBean> list;
    private void initAdapter(){
        adapter = new CurAdapter(context, list);
        lv_unpay.setAdapter(adapter);
    }
    /**
     * A failed status, like an empty or absent list, posts message 1 and shows the empty layout,
     * with no message to the user.
     */
    private void notPayOrders(){
        OkHttpUtils.post().url("https://service.appserver.example:8080/order/notPayOrders.json")
                .addParams("token", token)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // getString needs the fragment attached to an activity, and the callback
                        // can arrive after it has been detached.
                        if (isAdded()) {
                            showToast(getString(R.string.net_cannot_use));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("notPayOrders==" + response);
                        Gson gson = new Gson();
                        UnPayBean bean = gson.fromJson(response, UnPayBean.class);
                        if (bean.getMeta().getStatus()) {
                            list = bean.getData();
                            if(BaseString.isListEmpty(list)){
                                handler.sendEmptyMessage(1);
                            }else{
                                handler.sendEmptyMessage(2);
                            }
                        }else{
                            handler.sendEmptyMessage(1);
                        }

                    }

                });
    }
    /**
     * On success the orders are fetched again through message 3 instead of the row being removed
     * locally; on failure the server's message is shown.
     */
    private void delNotPayOrders(String orderNumber){
        OkHttpUtils.post().url("https://service.appserver.example:8080/order/delNotPayOrders.json")
                .addParams("orderNumber",orderNumber)
                .addParams("token",token)
                .tag(this)
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(isAdded()){
                            showToast(getString(R.string.net_cannot_use));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("delNotPayOrders=="+response);
                        Gson gson = new Gson();
                        CommonBean bean = gson.fromJson(response, CommonBean.class);
                        if (bean.getMeta().getStatus()) {
                            handler.sendEmptyMessage(3);
                        }else{
                            showToast(bean.getMeta().getMessage());
                        }
                    }
                });
    }
    /**
     * Turns callback results into view changes: 1 shows the empty layout, 2 shows the list and
     * rebuilds the adapter, 3 reloads the orders.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                lv_unpay.setVisibility(View.GONE);
                rl_no.setVisibility(View.VISIBLE);
            } else if (msg.what == 2) {
                rl_no.setVisibility(View.GONE);
                lv_unpay.setVisibility(View.VISIBLE);
                initAdapter();
            } else if (msg.what == 3) {
                notPayOrders();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }
    /**
     * Renders one row per unpaid order with a view holder stored in each row's tag; the viewHolder
     * field only refers to the holder of the row being bound at that moment.
     */
    public class CurAdapter extends BaseAdapter {
        private Context context;
        private List<UnPayBean.DataBean> list;
        private ViewHolder viewHolder;

        public CurAdapter(Context context, List<UnPayBean.DataBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A row is inflated only when no recycled view is offered; otherwise its holder is
            // read back from the tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.unpay_item, null);
                viewHolder.sv_pic = (SimpleDraweeView) view.findViewById(R.id.sv_pic);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tv_pay = (TextView) view.findViewById(R.id.tv_pay);
                viewHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
                viewHolder.tv_period = (TextView) view.findViewById(R.id.tv_period);
                viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final UnPayBean.DataBean bean = list.get(i);
            if (bean != null) {
                String pic = bean.getPic();
                if(!BaseString.isEmpty(pic)){
                    // The picture name from the order is appended to a fixed image base path; when
                    // the name is empty no URI is set.
                    viewHolder.sv_pic.setImageURI(Uri.parse("https://img.appserver.example:8082/business/background/"+pic));
                }
                viewHolder.tv_name.setText(bean.getName());
                viewHolder.tv_money.setText(bean.getMoney());
                // The period column always puts 0 before the order's period count, e.g. a
                // 12-period order shows [0/12].
                viewHolder.tv_period.setText("[0/"+bean.getPeriods()+"]");
                viewHolder.tv_date.setText(bean.getCreateTime());
            }
            // Listeners are set on every bind because recycled rows must act on the order now
            // shown; returning true consumes the long press so it is not also handled as a click.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showCancelHint(bean.getOrderNumber());
                    return true;
                }
            });
            viewHolder.tv_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean != null) {
                        String name = bean.getName();
                        String orderId = bean.getOrderNumber();
                        // The payment screen opens only when there is both a stored token and an
                        // order number; otherwise the tap does nothing.
                        if(!BaseString.isEmpty(token)&&!BaseString.isEmpty(orderId)){
                            toFenqi(name,orderId);
                        }
                    }
                }
            });
            return view;
        }
        /**
         * Passes the product name and order number to the payment screen as the name and
         * orderNumber extras.
         */
        private void toFenqi(String name,String orderId){
            Intent intent = new Intent(context, ApplyFenqi_2_Activity.class);
            intent.putExtra("name", name);
            intent.putExtra("orderNumber", orderId);
            startActivity(intent);
        }
        /**
         * The confirming button cancels the order through delNotPayOrders, and the other button
         * takes no action.
         */
        private void showCancelHint(final String orderNumber){
            showHintDialog("","订单尚未支付完成，是否取消？", context.getString(R.string.cancel_order), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    delNotPayOrders(orderNumber);
                }
            }, "我再看看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
        }

        public class ViewHolder {
            SimpleDraweeView sv_pic;
            TextView tv_name;
            TextView tv_pay;
            TextView tv_money;
            TextView tv_period;
            TextView tv_date;
        }
    }
}
