/*
 * Collects two contacts, a relative and a friend, and submits them to the server as the contact
 * step of verification. Each relationship row opens a chooser built from a string-array resource
 * and records the code at the same index of a parallel type array. The name and phone rows start
 * ContactActivity for a result, and onActivityResult copies the returned name and number into both
 * the fields and their labels. The submit button sends the stored token and the six contact fields
 * in one POST, and on success opens ZhiMaAuthActivity and finishes this screen.
 */
package com.syriria.fenqi.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 联系人认证
 *
 */
public class ContactAuthActivity extends BaseActivity implements View.OnClickListener {	
	
	/**
	 * This class only reads it in onDestroy, where it is dismissed and cleared if set.
	 */
	private Dialog alertDialog;
	private LinearLayout ll_back;
	private TextView tvTitle;
	//亲属联系人
	private LinearLayout ll_qinshu;
	private LinearLayout ll_qinshu_name;
	private LinearLayout ll_qinshu_phone;
	//朋友联系人
	private LinearLayout ll_pengyou;
	private LinearLayout ll_pengyou_name;
	private LinearLayout ll_pengyou_phone;
	
	private TextView tv_qinshu_guanxi;
	private TextView tv_qinshu_name;
	private TextView tv_qinshu_phone;
	
	private TextView tv_pengyou_guanxi;
	private TextView tv_pengyou_name;
	private TextView tv_pengyou_phone;
	
	private TextView btn_commit;
	
	/**
	 * Each picked value stays null until the user makes a choice; contactIdentity turns any empty
	 * one into "" before sending.
	 */
	private String contactName1; // 联系人1
	private String contactPhone1; // 联系人1电话
	private String contactType1; // 联系人1关系
	
	private String contactName2; // 联系人2
	private String contactPhone2; // 联系人2电话
	private String contactType2; // 联系人2关系
	
	/**
	 * Labels and server codes are loaded together on each click of a relationship row, so the code
	 * for the label at index i is element i of the matching type array.
	 */
	private String[] qinshus;
	private String[] pengyous;
	
	private String[] qinshus_type;
	private String[] pengyous_type;
	
	/**
	 * Read once in initData from SPUtil, with "" as the default when no token is stored, and sent
	 * with the submit request.
	 */
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_contact_auth);
		initData();
		initView();
		initEvent();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart("ContactAuthActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ContactAuthActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void initData() {
		FQApplication.getInstance().addActivity(this);
		token = (String) SPUtil.getKey(this, "token", "");
		setProgressMsg(getString(R.string.auth_loading));
	}

	@Override
	protected void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ll_qinshu = (LinearLayout) findViewById(R.id.ll_qinshu);
		ll_qinshu_name = (LinearLayout) findViewById(R.id.ll_qinshu_name);
		ll_qinshu_phone = (LinearLayout) findViewById(R.id.ll_qinshu_phone);
		
		ll_pengyou = (LinearLayout) findViewById(R.id.ll_pengyou);
		ll_pengyou_name = (LinearLayout) findViewById(R.id.ll_pengyou_name);
		ll_pengyou_phone = (LinearLayout) findViewById(R.id.ll_pengyou_phone);
		
		tv_qinshu_guanxi = (TextView) findViewById(R.id.tv_qinshu_guanxi);
		tv_qinshu_name = (TextView) findViewById(R.id.tv_qinshu_name);
		tv_qinshu_phone = (TextView) findViewById(R.id.tv_qinshu_phone);
		
		tv_pengyou_guanxi = (TextView) findViewById(R.id.tv_pengyou_guanxi);
		tv_pengyou_name = (TextView) findViewById(R.id.tv_pengyou_name);
		tv_pengyou_phone = (TextView) findViewById(R.id.tv_pengyou_phone);
		btn_commit = (TextView) findViewById(R.id.btn_commit);
	}

	@Override
	protected void initEvent() {
		tvTitle.setText(R.string.base_auth);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_qinshu.setOnClickListener(this);
		ll_qinshu_name.setOnClickListener(this);
		ll_qinshu_phone.setOnClickListener(this);
		
		ll_pengyou.setOnClickListener(this);
		ll_pengyou_name.setOnClickListener(this);
		ll_pengyou_phone.setOnClickListener(this);
		
		btn_commit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Request codes 1 and 2 belong to the relative and 3 and 4 to the friend. A name row and a
		// phone row both pick one whole contact, so either row fills both name and number.
		switch (v.getId()) {
		case R.id.ll_qinshu:
			qinshus = getResources().getStringArray(R.array.qinshu);
			qinshus_type = getResources().getStringArray(R.array.qinshu_type);
			// A flag of 1 writes the choice to the relative fields; any other value writes it to
			// the friend fields.
			showGuanxiList(qinshus,1);
			break;
		case R.id.ll_qinshu_name:
			Intent name1 = new Intent(this, ContactActivity.class);
			startActivityForResult(name1, 1);
			break;
		case R.id.ll_qinshu_phone:
			Intent number1 = new Intent(this, ContactActivity.class);
			startActivityForResult(number1, 2);
			break;
		case R.id.ll_pengyou:
			pengyous = getResources().getStringArray(R.array.pengyou);
			pengyous_type = getResources().getStringArray(R.array.pengyou_type);
			showGuanxiList(pengyous,2);
			break;
		case R.id.ll_pengyou_name:
			Intent name2 = new Intent(this, ContactActivity.class);
			startActivityForResult(name2, 3);
			break;
		case R.id.ll_pengyou_phone:
			Intent number2 = new Intent(this, ContactActivity.class);
			startActivityForResult(number2, 4);
			break;
		case R.id.btn_commit:
			MobclickAgent.onEvent(context, "id_info",
					getString(R.string.contact_auth));
			contactIdentity();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows a plain list dialog of arrs. On a tap it stores the code at the same index of
	 * qinshus_type or pengyous_type, chosen by flag, updates the relationship label and toasts the
	 * label. The type array must be at least as long as arrs, because one index reads both arrays;
	 * tapping the third label, for example, stores element 2 of the type array.
	 */
	private void showGuanxiList(final String[] arrs , final int flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(arrs, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String select_item = arrs[which];
				if(flag ==1){
					contactType1 = qinshus_type[which];
					tv_qinshu_guanxi.setText(select_item);
				}else {
					contactType2 = pengyous_type[which];
					tv_pengyou_guanxi.setText(select_item);
				}
				showToast(select_item);
			}

		});
		builder.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A pick is applied whenever data is non-null, whatever the resultCode, so returning from
		// ContactActivity without data keeps the earlier choice.
		switch (requestCode) {
		case 1:
			if (data != null) {
				contactName1 = data.getStringExtra("name");
				contactPhone1 = data.getStringExtra("number");
				tv_qinshu_name.setText(contactName1);
				tv_qinshu_phone.setText(contactPhone1);
			}
			break;
		case 2:
			if (data != null) {
				contactName1 = data.getStringExtra("name");
				contactPhone1 = data.getStringExtra("number");
				tv_qinshu_name.setText(contactName1);
				tv_qinshu_phone.setText(contactPhone1);
			}
			break;
		case 3:
			if (data != null) {
				contactName2 = data.getStringExtra("name");
				contactPhone2 = data.getStringExtra("number");
				tv_pengyou_name.setText(contactName2);
				tv_pengyou_phone.setText(contactPhone2);
			}
			break;
		case 4:
			if (data != null) {
				contactName2 = data.getStringExtra("name");
				contactPhone2 = data.getStringExtra("number");
				tv_pengyou_name.setText(contactName2);
				tv_pengyou_phone.setText(contactPhone2);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 更新用户联系人资料
	 */
	private void contactIdentity() {
		// Any field that BaseString.isEmpty reports as empty is set to "", so each parameter below
		// is sent with a string even when that contact was never picked.
		if (BaseString.isEmpty(contactName1)) {
			contactName1 = "";
		}
		if (BaseString.isEmpty(contactPhone1)) {
			contactPhone1 = "";
		}
		if (BaseString.isEmpty(contactType1)) {
			contactType1 = "";
		}
		if (BaseString.isEmpty(contactName2)) {
			contactName2 = "";
		}
		if (BaseString.isEmpty(contactPhone2)) {
			contactPhone2 = "";
		}
		if (BaseString.isEmpty(contactType2)) {
			contactType2 = "";
		}
		// The token and both contacts go in one form POST tagged with this activity, which lets
		// onDestroy cancel it.
		OkHttpUtils
				.post()
				.url("https://service.loanapp.example:8080/auth/contactIdentity.json")
				.addParams("token", token)
				.addParams("contactName1",contactName1)
				.addParams("contactPhone1", contactPhone1)
				.addParams("contactType1", contactType1)
				.addParams("contactName2", contactName2)
				.addParams("contactPhone2", contactPhone2)
				.addParams("contactType2", contactType2)
				.tag(this)
				.build()
				.execute(
						new StringCallback() {
							@Override
							public void onBefore(Request request, int id) {
								super.onBefore(request, id);
								// The dialog shown here is dismissed in both onError and
								// onResponse, so it never stays up after the request ends.
								dialog.show();
							}
							@Override
							public void onError(Call call, Exception e, int id) {
								dialog.dismiss();
								showToast(getString(R.string.net_cannot_use));
							}

							@Override
							public void onResponse(String response, int id) {
								dialog.dismiss();
								System.out.println("contactIdentity=="
										+ response);
								Gson gson = new Gson();
								// The body is parsed as CommonBean, and its meta status decides
								// between moving on and showing a hint dialog with the server
								// message.
								CommonBean bean = gson.fromJson(response,
										CommonBean.class);
								if (bean.getMeta().getStatus()) {
									showToast("联系人认证成功");
									//联系人认证成功后，进入芝麻认证
									toZhima();
								} else {
									showHintDialog(
											getString(R.string.sys_hint),
											bean.getMeta().getMessage(), false,
											getString(R.string.sys_ok),
											new DialogInterface.OnClickListener() {

												// The OK button only closes the hint and leaves the
												// form as filled, so the user can change it and
												// submit again.
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											});
								}
							}
						});
	}
	
	/**
	 * 进入芝麻认证
	 */
	private void toZhima() {
		// Finishing right after the start removes this screen from the back stack, so Back from
		// the next step skips it.
		startActivity(new Intent(this, ZhiMaAuthActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (alertDialog!=null) {
			alertDialog.dismiss();
			alertDialog=null;
		}
		// Cancels a submit still in flight so that its callbacks do not run against this destroyed
		// activity.
		OkHttpUtils.getInstance().cancelTag(this);
	}
}
