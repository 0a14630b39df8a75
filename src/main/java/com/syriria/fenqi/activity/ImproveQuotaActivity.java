/*
 * Shows the user's credit-limit screen and the grid of extra verifications that can raise it. Each
 * time the screen resumes, it posts the saved token to the auth-info endpoint and parses the reply
 * into an AuthInfoBean. On a successful reply it copies the amounts and the per-item verification
 * flags into fields, fills the amount views and builds the grid, but only when activate is "yes".
 * Grid taps go through one listener that maps the tapped position to a Constant flag and opens
 * that item's verification screen only while its flag is 0. Because the fetch runs in onResume,
 * coming back from a verification screen reloads the flags and rebuilds the grid.
 */
package com.syriria.fenqi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.adapter.UpgradeGridAdapter;
import com.syriria.fenqi.base.AuthBaseActivity;
import com.syriria.fenqi.bean.AuthInfoBean;
import com.syriria.fenqi.config.Constant;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.view.MyGridView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

public class ImproveQuotaActivity extends AuthBaseActivity {

	private LinearLayout ll_back;
	private TextView tvTitle, tv_hint, tv_money, tv_upgradeMoney;
	/**
	 * Server values kept as strings; they are set only by a successful response and keep their
	 * previous values after a failed one.
	 */
	private String token, activate, allMoney, hasMoney, upgradeMoney;
	/**
	 * Per-item verification flags from the server. A value of 0 lets a grid tap open that item's
	 * screen; any other value makes the tap do nothing.
	 */
	private int phone, taobao, jd, didi, education, socialSecurity, houseFund;
	private AuthInfoBean authInfoBean;

	private MyGridView gv_upgrade;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_improve_quota);
		initData();
		initView();
		initEvent();
	}

	@Override
	protected void initData() {
		FQApplication.getInstance().addActivity(this);
		// Falls back to an empty string when no token has been saved, and that empty value is
		// still sent with the request.
		token = (String) SPUtil.getKey(this, "token", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ImproveQuotaActivity");
		MobclickAgent.onResume(this);
		// Runs on every resume, not only on create, so the amounts and flags are refreshed after
		// the user returns from a verification screen.
		getUserAuthInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ImproveQuotaActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_money = (TextView) findViewById(R.id.tv_money);
		gv_upgrade = (MyGridView)findViewById(R.id.gv_upgrade);
		tv_upgradeMoney = (TextView)findViewById(R.id.tv_upgradeMoney);
	}

	@Override
	protected void initEvent() {
		tvTitle.setText("我要提额");
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	private void getUserAuthInfo() {
		OkHttpUtils
		.post()
		.url("https://service.app.example:8080/user/getUserAuthInfo.json")
		.addParams("token", token)
		.tag(this)
		.build()
		.execute(new StringCallback() {
			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				dialog.dismiss();
				showToast(getString(R.string.net_cannot_use));
			}

			@Override
			public void onResponse(String response, int id) {
				dialog.dismiss();
				System.out.println("getUserAuthInfo=="+response);
				Gson gson = new Gson();
				authInfoBean = gson.fromJson(response, AuthInfoBean.class);
				// When the status is false, only the server message is shown; the fields, the
				// views and the grid stay as they were.
				if (authInfoBean.getMeta().getStatus()) {
					activate = authInfoBean.getData().getActivate();
					allMoney= authInfoBean.getData().getAllMoney();//总额度
					hasMoney = authInfoBean.getData().getHasMoney();//用户额度
					upgradeMoney= authInfoBean.getData().getUpgradeMoney();//可提额度
					phone = authInfoBean.getData().getPhone();
					taobao= authInfoBean.getData().getTaobao();
					jd = authInfoBean.getData().getJd();
					didi= authInfoBean.getData().getDidiTaxi();
					education= authInfoBean.getData().getEducation();
					socialSecurity= authInfoBean.getData().getSocialSecurity();
					houseFund= authInfoBean.getData().getHouseFund();//公积金认证
					// The comparison is exact and case-sensitive. A null or any other value leaves
					// the amount views untouched.
					if ("yes".equals(activate)) {
						tv_hint.setText(R.string.activated_hint);
						tv_money.setText(allMoney);
						tv_upgradeMoney.setText(getString(R.string.tied)+upgradeMoney);
					}
					// initAdapter repeats the activate check, so the grid is only given an adapter
					// and made visible for activated users.
					initAdapter();
				}else {
					showToast(authInfoBean.getMeta().getMessage());
				}
			}
		});
	}

	/**
	 * Dispatches on the raw grid position, so the adapter's item order must match the Constant
	 * flag values. Taobao, JD, Didi and education all open UpgradeAuthActivity with the position
	 * as "index". Phone, social security and housing fund open their own screens with no extras.
	 * For example, a tap at Constant.JD_FLAG while jd is 0 logs the event and starts
	 * UpgradeAuthActivity with index equal to JD_FLAG. If jd is 1, the tap does nothing.
	 */
	private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			switch (position) {
				//手机
				case Constant.MOBILE_FLAG:
					if (phone==0) {
						MobclickAgent.onEvent(context, "id_info", getString(R.string.phone_auth));
						Intent phoneAuthIntent = new Intent(context,PhoneAuthActivity.class);
						startActivity(phoneAuthIntent);
					}
					break;
				case Constant.TAOBAO_FLAG:
					//淘宝
					if (taobao==0) {
						MobclickAgent.onEvent(context, "id_info", getString(R.string.taobao_auth));
						Intent taobaoAuthIntent = new Intent(context, UpgradeAuthActivity.class);
						taobaoAuthIntent.putExtra("index", position);
						startActivity(taobaoAuthIntent);
					}
					break;
				case Constant.JD_FLAG:
					//京东
					if (jd==0) {
						MobclickAgent.onEvent(context, "id_info", getString(R.string.jd_auth));
						Intent jdAuthIntent = new Intent(context, UpgradeAuthActivity.class);
						jdAuthIntent.putExtra("index", position);
						startActivity(jdAuthIntent);
					}
					break;
				case Constant.DIDI_FLAG:
					//滴滴
					if (didi==0) {
						MobclickAgent.onEvent(context, "id_info", getString(R.string.didi_auth));
						Intent didiAuthIntent =new Intent(context, UpgradeAuthActivity.class);
						didiAuthIntent.putExtra("index", position);
						startActivity(didiAuthIntent);
					}
					break;
				case Constant.EDUCATION_FLAG:
					//学信
					if (education==0) {
						MobclickAgent.onEvent(context, "id_info", getString(R.string.xuexin_auth));
						Intent educationIntent =new Intent(context, UpgradeAuthActivity.class);
						educationIntent.putExtra("index", position);
						startActivity(educationIntent);
					}
					break;
				case Constant.SOCIAL_FLAG:
					//社保认证
					if (socialSecurity==0) {
						MobclickAgent.onEvent(context, "id_info", getString(R.string.social_auth));
						Intent socialAuthIntent = new Intent(context, SocialSecurityActivity.class);
						startActivity(socialAuthIntent);
					}
					break;
				case Constant.FUND_FLAG:
					//公积金
					if (houseFund==0) {
						MobclickAgent.onEvent(context, "id_info", getString(R.string.fund_auth));
						Intent fundIntent = new Intent(context, FundAuthActivity.class);
						startActivity(fundIntent);
					}
					break;
				default:
					break;
			}
		}
	};

	private void initAdapter() {
		if ("yes".equals(activate)) {
			// Builds a new adapter from the whole bean on each successful fetch, so the grid
			// reflects the latest flags.
			gv_upgrade.setAdapter(new UpgradeGridAdapter(this, authInfoBean));
			gv_upgrade.setOnItemClickListener(onItemClickListener);
			gv_upgrade.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still tagged with this activity, so its callback does not touch
		// views after the screen is gone.
		OkHttpUtils.getInstance().cancelTag(this);
	}

}
