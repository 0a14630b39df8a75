/*
 * Shows the signed-in user's summary (avatar, nickname, phone, unread messages, orders and this
 * month's repayment) and routes taps on its rows to the matching screens. On load it reads the
 * login flag and token from SPUtil and, only when logged in, posts the token to the user endpoint.
 * The parsed values go into fields, and message 1 on the Handler calls fillData to render them. A
 * row tap logs an analytics event; for a logged-out user every row except help center opens the
 * login screen instead. Requests are tagged with this fragment and cancelled in onDestroy.
 */
package com.syriria.fenqi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.syriria.fenqi.LoginActivity;
import com.syriria.fenqi.R;
import com.syriria.fenqi.activity.ChangeInfoActivity;
import com.syriria.fenqi.activity.HelpCenterActivity;
import com.syriria.fenqi.activity.MsgCenterActivity;
import com.syriria.fenqi.activity.MyBillActivity;
import com.syriria.fenqi.activity.MyOrderActivity;
import com.syriria.fenqi.activity.SettingActivity;
import com.syriria.fenqi.base.BaseFragment;
import com.syriria.fenqi.bean.UserBean;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class Fragment_mine extends BaseFragment implements View.OnClickListener {
	private LinearLayout ll_info;
	private SimpleDraweeView sv_head;
	private TextView tv_nick;
	private TextView tv_mobile;
	private LinearLayout ll_msg;
	private TextView tv_msg;
	private LinearLayout ll_order;
	private TextView tv_order;
	private LinearLayout ll_bill;
	private TextView tv_repay;
	private LinearLayout ll_help;
	private LinearLayout ll_setting;
	
	/**
	 * Set in initData; onClick uses the value from the most recent read until loadData runs again.
	 */
	private boolean isLogin;
	/**
	 * The fields from here to currentMonthMoney hold values from the last successful user
	 * response; before any success they keep Java defaults, null or 0.
	 */
	private String headicon;
	private String nickName;
	private String userName;
	private int userMsgCount;
	private int ordersCount;
	private String currentMonthMoney;
	
	private String token;
	/**
	 * True until a user response with a true status arrives; until then each request shows the
	 * loading dialog.
	 */
	protected boolean isFirstLoad = true;
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				fillData();
			} 
		};
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_mine;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Fragment_mine");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Fragment_mine");
	}

	@Override
	protected void loadData() {
		System.out.println("Fragment_mine====loadData");
		initData();
	}

	@Override
	protected void initView() {
		ll_info = (LinearLayout)findView(R.id.ll_info);
		sv_head = (SimpleDraweeView)findView(R.id.sv_head);
		tv_nick = (TextView)findView(R.id.tv_nick);
		tv_mobile = (TextView)findView(R.id.tv_mobile);
		ll_msg = (LinearLayout)findView(R.id.ll_msg);
		tv_msg = (TextView)findView(R.id.tv_msg);
		ll_order = (LinearLayout)findView(R.id.ll_order);
		tv_order = (TextView)findView(R.id.tv_order);
		ll_bill = (LinearLayout)findView(R.id.ll_bill);		
		tv_repay = (TextView)findView(R.id.tv_repay);
		ll_help = (LinearLayout)findView(R.id.ll_help);		
		ll_setting = (LinearLayout)findView(R.id.ll_setting);

		ll_info.setOnClickListener(this);
		ll_msg.setOnClickListener(this);
		ll_order.setOnClickListener(this);
		ll_bill.setOnClickListener(this);
		ll_help.setOnClickListener(this);
		ll_setting.setOnClickListener(this);
	}

	/**
	 * 网络加载数据
	 */
	protected void initData() {
		// The stored flag defaults to false, so nothing is fetched for a user who never logged in;
		// the token defaults to an empty string.
		isLogin = (Boolean)SPUtil.getKey(getActivity(), "login", false);
		if(isLogin){
			token = (String)SPUtil.getKey(getActivity(), "token", "");
			getUser();
		}
	}
	
	private void getUser() {
		OkHttpUtils
		.post()
		.url("https://service.lender.example:8080/user.json")
		.addParams("token", token)
		.tag(Fragment_mine.this)
		.build()
		.execute(new StringCallback() {
			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				if(isFirstLoad){
					dialog.show();
				}				
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				// Returns before getString or any view is used when the fragment is detached.
				if(!isAdded()){
					return;
				}
				
				// fillData still runs on failure and redraws the values kept from the last
				// success, or their defaults.
				handler.sendEmptyMessage(1);
				showToast(getString(R.string.net_cannot_use));
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
			
			@Override
			public void onResponse(String response, int id) {
				// The dialog is closed before parsing, whatever the status turns out to be.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				
				System.out.println("getUser==" + response);
				
				Gson gson = new Gson();
				UserBean bean = gson.fromJson(response, UserBean.class);
				if(bean.getMeta().getStatus()){ 
					headicon = bean.getData().getHeadIcon();
					nickName = bean.getData().getNickName();
					userName = bean.getData().getUserName();
					userMsgCount = bean.getData().getUserMsgCount();
					ordersCount = bean.getData().getOrdersCount();
					currentMonthMoney = bean.getData().getCurrentMonthMoney();
					
					// Avatar name and nickname are also saved to preferences under the keys
					// headicon and nickname.
					SPUtil.put(getActivity(), "headicon", headicon);
					SPUtil.put(getActivity(), "nickname", nickName);
					
					handler.sendEmptyMessage(1);
					
					// Cleared only on a true status, so the dialog keeps appearing until a request
					// succeeds.
					isFirstLoad = false;
				}else{
					// On a false status the fields keep their values and fillData is not called.
					showToast(bean.getMeta().getMessage());
				}
			}
		});
	}

	/**
	 * Reached through message 1, so it runs on the thread of the Handler, the one that created the
	 * fragment. Writes every field into its view.
	 */
	private void fillData() {
		//头像
		if(!BaseString.isEmpty(headicon)){
			// The avatar URL is the fixed image base followed by headicon; nothing is loaded when
			// the name is empty.
			sv_head.setImageURI(Uri.parse("https://img.lender.example:8082/user/headicon/" + headicon));	
		}
		//昵称
		tv_nick.setText(nickName);
		//手机号
		String str_login = getString(R.string.txt_login);
		// The phone line is the login label followed by userName.
		tv_mobile.setText(str_login + userName);
		//消息数
		if(userMsgCount != 0){
			// A count of 0 hides the badge with GONE instead of showing 0; for example,
			// userMsgCount 3 shows "3".
			tv_msg.setText(userMsgCount+"");
			tv_msg.setVisibility(View.VISIBLE);
		}else{
			tv_msg.setText("");
			tv_msg.setVisibility(View.GONE);	
		}	
		//订单数
		if(ordersCount != 0){
			tv_order.setText(ordersCount+"");
			tv_order.setVisibility(View.VISIBLE);
		}else{
			tv_order.setText("");
			tv_order.setVisibility(View.GONE);	
		}
		//本月应还
		String str_benyue = getString(R.string.txt_benyue);
		// The repayment text is the label followed by the server's string as received, with no
		// number formatting.
		tv_repay.setText(str_benyue + currentMonthMoney);	
	}

	@Override
	public void onClick(View v) {
		// Each case logs my_tab_switch with the row's label, then opens the row's screen, or
		// LoginActivity when isLogin is false.
		switch (v.getId()) {
		case R.id.ll_info:
			MobclickAgent.onEvent(getActivity(), "my_tab_switch", "头像");
			if(isLogin){
				startActivity(new Intent(getActivity(), ChangeInfoActivity.class));	
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.ll_msg:
			MobclickAgent.onEvent(getActivity(), "my_tab_switch", "我的消息");
			if(isLogin){
				startActivity(new Intent(getActivity(), MsgCenterActivity.class));	
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.ll_order:
			MobclickAgent.onEvent(getActivity(), "my_tab_switch", "我的订单");
			if(isLogin){
				startActivity(new Intent(getActivity(), MyOrderActivity.class));
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.ll_bill:
			MobclickAgent.onEvent(getActivity(), "my_tab_switch", "我的账单");
			if(isLogin){
				startActivity(new Intent(getActivity(), MyBillActivity.class));
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.ll_help:
			MobclickAgent.onEvent(getActivity(), "my_tab_switch", "帮助中心");
			// Help center opens whether or not the user is logged in.
			startActivity(new Intent(getActivity(), HelpCenterActivity.class));
			break;
		case R.id.ll_setting:
			MobclickAgent.onEvent(getActivity(), "my_tab_switch", "系统设置");
			if(isLogin){
				startActivity(new Intent(getActivity(), SettingActivity.class));
			}else{
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the requests tagged with this fragment, the tag that getUser sets.
		OkHttpUtils.getInstance().cancelTag(Fragment_mine.this);
	}
	
}
