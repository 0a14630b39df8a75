/*
 * Base activity for account screens that requests SMS verification codes behind an image-code
 * dialog, locks the request button during a 60-second countdown, checks whether a phone number is
 * registered, and copies user info into shared preferences. The dialog's commit stores the typed
 * image code and calls beginGetVertify, which checks the phone, starts the countdown and posts the
 * code request. A Timer thread decrements timeCount and sends text to a Handler, which updates the
 * button and unlocks it at zero. Registration and user-info results go to listeners as FirstEvent
 * strings over EventBus. onDestroy dismisses the dialog, stops the timer and cancels every request
 * tagged with this activity.
 */
package com.syriria.fenqi.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.bean.UserInfoBean;
import com.syriria.fenqi.event.FirstEvent;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 账户相关页面的基类：短信验证码、图片验证码、用户信息
 */
public class AccountBaseActivity extends BaseActivity {
	/**
	 * Public so subclasses can check it. beginTimeCount sets it false and the handler sets it back
	 * to true once the count reaches zero.
	 */
	public boolean isGetVertifyEnable;//获取短信验证码后的一段时间内（app主动控制的）是否可以再次点击【获取短信验证码】
	
	/**
	 * Seconds left in the countdown. The timer thread decrements it and the handler resets it to
	 * blankTime.
	 */
	private int timeCount;
	private final int blankTime = 60;// 获取验证码的时间间隔是60秒
	private Timer vertifyTimer;// 定时器，用于在一段时间内使【获取验证码】不可点击
	private TimerTask vertifyTimerTask;// 定时任务
	private ViewControlHanlder controlHandler;// 手机发送验证码的handler
	/**
	 * A new Message is obtained on each tick, because a Message that has been sent cannot be sent
	 * again.
	 */
	private Message controlMsg;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCurData();
	}

	private void initCurData() {
		isGetVertifyEnable = true;
		timeCount = blankTime;
	}

	/**
	 * 防止重复点击获取短信验证码
	 */

	public void beginGetVertify(TextView vetifyTv, String phoneStr, String type) {
		// An invalid number only shows a toast: no countdown starts and no request is sent.
		if (!BaseString.isPhoneNO(phoneStr)) {
			showToast(getString(R.string.account_phone_unused));
		} else {
			// 一段时间内会限制【获取验证码】的点击事件
			beginTimeCount(vetifyTv);

			// The countdown starts before the request, so the button stays locked even if the
			// request fails. imageCode is the value last stored by the dialog's commit button. The
			// request is tagged with this activity so onDestroy can cancel it.
			OkHttpUtils.post().url("https://service.app.example:8080/vcode.json").tag(this).addParams("mobile", phoneStr).addParams("imageCode", imageCode).addParams("type", type).build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							showToast(getString(R.string.net_cannot_use));
						}

						@Override
						public void onResponse(String response, int id) {
							System.out.println("GETVCODE==" + response);
							Gson gson = new Gson();
							CommonBean bean = gson.fromJson(response, CommonBean.class);
							// On success the server's data string is shown as the message;
							// otherwise the meta message is shown.
							if (bean.getMeta().getStatus()) {
								showToast(bean.getData());
							} else {
								showToast(bean.getMeta().getMessage());
							}
						}
					});
		}
	}

	/**
	 * 开始为了防止重复点击产生的倒计时效果
	 */
	protected void beginTimeCount(TextView tv) {
		isGetVertifyEnable = false;
		setViewEnable(tv, false);

		// The handler is created on the calling thread, which is the UI thread when this runs from
		// a click. The timer task runs on the Timer's background thread, so it hands the view
		// updates to this handler instead of touching the view.
		controlHandler = new ViewControlHanlder(tv);
		vertifyTimer = new Timer();
		vertifyTimerTask = new TimerTask() {
			@Override
			public void run() {
				timeCount--;
				controlMsg = Message.obtain();
				if (timeCount > 0) {
					controlMsg.obj = timeCount + "秒";
					controlHandler.sendMessage(controlMsg);
				} else {
					// The timer is cancelled before the final message is sent, so timeCount stays
					// at 0 until the handler sees it and resets it to 60.
					cleanTimerTask();

					controlMsg.obj = getString(R.string.account_getvertify_repeat);
					controlHandler.sendMessage(controlMsg);
				}
			}
		};
		// With no delay and a 1000 ms period, the first run turns 60 into 59 and shows "59秒". The
		// run at about 59 s reaches 0 and shows the repeat text.
		vertifyTimer.schedule(vertifyTimerTask, 0, 1000);
	}

	/**
	 * @Description: 更新view的事件是否可点击
	 * 
	 */
	@SuppressWarnings("deprecation")
	protected void setViewEnable(TextView tv, boolean isEnable) {
		// Only clickability changes; the view's look is left as it is.
		tv.setClickable(isEnable);
	}

	/**
	 *清理定时器
	 */
	private void cleanTimerTask() {
		// The null checks let this run from both the timer task and onDestroy, and run again
		// without harm.
		if (vertifyTimerTask != null) {
			vertifyTimerTask.cancel();
			vertifyTimerTask = null;
		}
		if (vertifyTimer != null) {
			vertifyTimer.cancel();
			vertifyTimer.purge();
			vertifyTimer = null;
		}

	}

	private Dialog alertDialog;
	private ImageView iv_code;
	private EditText et_code;
	private String imageCode;

	/**
	 * 弹出图片验证码对话框，提交后获取短信验证码
	 */
	public void showImageCodeDialog(TextView vetifyTv, String phoneStr, String type) {
		// The layout must contain iv_code, et_code and tv_commit.
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_imagecode, null);
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(true);
		// Setting the content after show() replaces the default AlertDialog content. Clearing this
		// flag lets the EditText bring up the soft keyboard.
		alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		alertDialog.getWindow().setContentView(layout);

		iv_code = (ImageView) layout.findViewById(R.id.iv_code);
		et_code = (EditText) layout.findViewById(R.id.et_code);
		TextView tv_commit = (TextView) layout.findViewById(R.id.tv_commit);

		iv_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the image fetches a new image for the same phone number.
				getImage(phoneStr);
			}
		});

		tv_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				imageCode = et_code.getText().toString();
				// When the field is empty, a toast is shown and the dialog stays open.
				if (BaseString.isEmpty(imageCode)) {
					showToast(getString(R.string.input_pic_code));
				} else {
					alertDialog.dismiss();
					beginGetVertify(vetifyTv, phoneStr, type);
				}
			}
		});

		// Loads the first image as soon as the dialog opens.
		getImage(phoneStr);
	}

	private void getImage(String phoneStr) {
		OkHttpUtils.post().addParams("mobile", phoneStr).url("https://service.app.example:8080/getimgcode.json").tag(this).build().execute(new BitmapCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				showToast(getString(R.string.net_cannot_use));
			}

			@Override
			public void onResponse(Bitmap response, int id) {
				iv_code.setImageBitmap(response);
			}
		});
	}

	/**
	 * 检查该手机号是否被注册
	 */
	protected void checkUserExist(String phoneStr) {
		OkHttpUtils.post().url("https://service.app.example:8080/checkUserExist.json").addParams("mobile", phoneStr).tag(this).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				showToast(getString(R.string.net_cannot_use));
			}

			@Override
			public void onResponse(String response, int id) {
				System.out.println("checkUserExist==" + response);
				Gson gson = new Gson();
				CommonBean bean = gson.fromJson(response, CommonBean.class);
				if (bean.getMeta().getStatus()) {
					// Only "exist" and "notExist" produce an event. Any other data value posts
					// nothing.
					if ("exist".equals(bean.getData())) {
						EventBus.getDefault().post(new FirstEvent("exist"));
					}

					if ("notExist".equals(bean.getData())) {
						EventBus.getDefault().post(new FirstEvent("notExist"));
					}
				} else {
					showToast(bean.getMeta().getMessage());
				}
			}
		});
	}

	/**
	 * 获取用户个性化信息
	 */
	protected void getUserInfo(String token) {
		OkHttpUtils.post().url("https://service.app.example:8080/user/getUserInfo.json").addParams("token", token).tag(this).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				showToast(getString(R.string.net_cannot_use));

			}

			@Override
			public void onResponse(String response, int id) {
				System.out.println("getUserInfo==" + response);
				Gson gson = new Gson();
				UserInfoBean bean = gson.fromJson(response, UserInfoBean.class);
				// If status is false, nothing is stored and no event or toast follows.
				if (bean.getMeta().getStatus()) {
					// 激活情况 yes or no
					String activate = bean.getData().getActivate();
					// Any value other than "yes", including null, stores false.
					if ("yes".equals(activate)) {
						SPUtil.put(context, "activate", true);
					} else {
						SPUtil.put(context, "activate", false);
					}

					// 回刀用户
					boolean isHuiDaoUser = bean.getData().getIsHuiDaoUser();
					if (isHuiDaoUser) {
						SPUtil.put(context, "huidao", true);
					} else {
						SPUtil.put(context, "huidao", false);
					}

					// 是否设置支付密码 yes or no
					String setPayPwd = bean.getData().getSetPayPassword();
					if ("yes".equals(setPayPwd)) {
						SPUtil.put(context, "paypwd", true);
					} else {
						SPUtil.put(context, "paypwd", false);
					}

					String mobile = bean.getData().getMobile();
					SPUtil.put(context, "mobile", mobile);

					String name = bean.getData().getName();
					SPUtil.put(context, "name", name);

					// This is posted after every preference is written, so a subscriber reading
					// them sees the new values.
					EventBus.getDefault().post(new FirstEvent("toMain"));
				}
			}
		});
	}

	/**
	 * 获得手机发送验证码的handler
	 * 
	 */
	class ViewControlHanlder extends Handler {
		TextView tv;

		public ViewControlHanlder(TextView tv) {
			this.tv = tv;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String info = (String) msg.obj;
			tv.setText(info);
			// The count is 0 only after the final tick, so this unlocks the view and re-arms the
			// countdown for the next request.
			if (timeCount == 0) {
				setViewEnable(tv, true);
				isGetVertifyEnable = true;
				timeCount = blankTime;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		cleanTimerTask();

		// Cancels the pending verification, image, registration and user-info requests so their
		// callbacks don't run after destruction.
		OkHttpUtils.getInstance().cancelTag(this);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initEvent() {

	}

	@Override
	protected void initData() {

	}
}
