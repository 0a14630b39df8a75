/*
 * Lists the bills covered by one repayment, identified by the id passed in the intent.
 * returnMoneyDetailList posts that id and the saved token, parses the reply into PayDetailListBean
 * and keeps its data in the list field. It then posts message 1 to the handler when the list has
 * entries, or 2 when it is empty. Message 1 runs initEvent, which wraps the same list in
 * CurAdapter and makes each row open OrderDetailActivity for its order, while message 2 shows a
 * no-data toast.
 */
package com.syriria.fenqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.PayDetailListBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.view.BounceListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class PayDetailListActivity extends BaseActivity {

	private LinearLayout ll_back;
	private TextView tvTitle;
	private BounceListView lv_paydetail;

	private String token;
	private String id;

	/**
	 * Holds the server list; the adapter and the item click listener share this one reference, so
	 * a click position indexes the same rows the adapter shows.
	 */
	private List<PayDetailListBean.DataBean> list;
	private CurAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paydetail);

		initData();
		initView();
		returnMoneyDetailList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PayDetailListActivity");  
		MobclickAgent.onResume(this);       
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PayDetailListActivity"); 
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {
		FQApplication.getInstance().addActivity(this);

		id = getIntent().getStringExtra("id");
		token = (String) SPUtil.getKey(this, "token", "");
	}

	@Override
	protected void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.pay_detail_list);
		lv_paydetail = (BounceListView) findViewById(R.id.lv_paydetail);
	}

	@Override
	protected void initEvent() {
		// Runs only from the handler after a non-empty list arrived, so CurAdapter is built with a
		// list that has entries.
		adapter = new CurAdapter(list);
		lv_paydetail.setAdapter(adapter);
		lv_paydetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				PayDetailListBean.DataBean data = list.get(position);
				// Skips null entries, as getView does when binding rows.
				if(data != null){
					Intent intent = new Intent(context, OrderDetailActivity.class);
					intent.putExtra("id", data.getOrdersId());
					startActivity(intent);
				}
			}
		});
	}


	/**
	 * 还款详情列表
	 */
	private void returnMoneyDetailList(){
		OkHttpUtils.post().url("https://service.app.example:8080/returnMoney/returnMoneyDetailList.json")
				.addParams("id", id)
				.addParams("token", token)
				.tag(this)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						showToast(getString(R.string.net_cannot_use));
					}

					@Override
					public void onResponse(String response, int id) {
						System.out.println("returnMoneyDetailList=="+response);
						Gson gson = new Gson();
						PayDetailListBean bean = gson.fromJson(response, PayDetailListBean.class);
						if(bean.getMeta().getStatus()){
							list = bean.getData();
							// An empty result shows a toast through the handler instead of
							// building the adapter.
							if(BaseString.isListEmpty(list)){
								handler.sendEmptyMessage(2);
							}else{
								handler.sendEmptyMessage(1);
							}
						}else{
							// On a false status the list field is left unchanged and only the
							// server message is shown.
							showToast(bean.getMeta().getMessage());
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels calls tagged with this activity so a late reply does not post to the handler
		// after the screen is gone.
		OkHttpUtils.getInstance().cancelTag(this);
	}

	/**
	 * class adapter
	 */
	class CurAdapter extends BaseAdapter {
		/**
		 * Holder of the row most recently bound; getView reassigns it on every call, either as a
		 * new instance or from the recycled row's tag.
		 */
		private ViewHolder viewHolder;
		private List<PayDetailListBean.DataBean> list;

		public CurAdapter(List<PayDetailListBean.DataBean> list) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView means no recycled row is available, so a new row is inflated and
			// its views are cached in a holder stored as the tag; otherwise the cached holder is
			// read back, and findViewById runs once per inflated row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.paydetail_item, null);
				viewHolder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_ordersNumber = (TextView) convertView.findViewById(R.id.tv_ordersNumber);
				viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(viewHolder);
			} else
				viewHolder = (ViewHolder) convertView.getTag();

			PayDetailListBean.DataBean data = list.get(position);
			if(data != null){

				int period = data.getPeriods();
				int allPeriods = data.getAllPeriods();
				// Builds the period label; for example, periods 3 of allPeriods 12 gives
				// "[3/12期]".
				SpannableStringBuilder multiWord = new SpannableStringBuilder();
				multiWord.append("[");
				multiWord.append(period+"/");
				multiWord.append(allPeriods+"期]");
				viewHolder.tv_period.setText(multiWord.toString());

				viewHolder.tv_name.setText(data.getName());
				viewHolder.tv_ordersNumber.setText(data.getOrdersNumber());
				// Prepending "" forces the String overload of setText, whatever type the getter
				// returns.
				viewHolder.tv_money.setText(""+data.getMoney());
				viewHolder.tv_time.setText(data.getReturnMoneyDate());
			}

			return convertView;
		}

		public class ViewHolder {
			public TextView tv_period;
			public TextView tv_name;
			public TextView tv_ordersNumber;
			public TextView tv_money;
			public TextView tv_time;
		}
	}


	/**
	 * Created without a Looper, so it runs handleMessage on the thread that built the activity;
	 * what 1 means a non-empty list is ready, and what 2 means there is none.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				initEvent();
			}else if(msg.what == 2){
				showToast(getString(R.string.no_data));
			}
		}

	};
}
