/*
 * Opens the app. On first use it sends the user to the guide screen. Otherwise it fades in a
 * splash image and, after two seconds, checks the network and the server's version record. Every
 * outcome ends at Main_Activity except two: a newer server version shows an update dialog, and
 * opening the download link closes the app's flow. The failure paths (no network, a request error,
 * an unreadable answer, a false status, or a version that is not newer) all lead to the main
 * screen as well.
 */
package com.syriria.fenqi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.VersionBean;
import com.syriria.fenqi.util.SPUtil;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SplashActivity extends BaseActivity {
	
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A missing key defaults to true, so a fresh install goes to the guide. Nothing here sets
        // the key to false.
        Boolean isFirstOpen = (Boolean)SPUtil.getKey(this, "firstuse", true);
        if(isFirstOpen){
        	//跳转引导页
        	Intent intent = new Intent(this, GuideActivity.class);
        	startActivity(intent);
            this.finish();
        } else {
        	// initView must run first, because initEvent uses the view it finds.
        	setContentView(R.layout.activity_welcome);
        	initView();
        	initEvent();
        	initData();
        }

	}
	
	@Override
	protected void initView() {
		view = findViewById(R.id.ll_welcome);
		
	}

	@Override
	protected void initEvent() {
		view.setBackgroundResource(R.mipmap.start);
		// The background fades from 20% to full opacity over one second. Navigation is delayed two
		// seconds, so the fade finishes first.
		AlphaAnimation animation = new AlphaAnimation(0.2f, 1.0f);
		animation.setDuration(1000);
		view.setAnimation(animation);
		
	}

	@Override
	protected void initData() {
		toStart(2000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void toStart(long delay){
		// onCreate runs on the main thread, so this Handler posts to the main looper. run() can
		// then start activities and show dialogs.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (checkNet(context)){
					appUpgrade();
				} else {
					enterHomeActivity();
				}
			}
		}, delay);
	}

	/**
	 * 进入Home
	 */
	private void enterHomeActivity() {
		Intent intent = new Intent(SplashActivity.this, Main_Activity.class);
		startActivity(intent);
		finish();
	}
	
	// 跟新验证
	private void appUpgrade() {
		OkHttpUtils
				.post()
				.url("https://service.lender.example:8080/appUpgrade/android.json")
				.tag(this)
				.build()
				.connTimeOut(3000)
				.execute(new StringCallback() {
					
					@Override
					public void onError(Call call, Exception e, int id) {
						enterHomeActivity();
					}

					@Override
					public void onResponse(String response, int id) {
						System.out.println("appUpgrade==" + response);
						Gson gson = new Gson();
						VersionBean bean = null;
						// A JsonParseException leaves bean null, and the next check then sends the
						// user home.
						try {
							bean = gson.fromJson(response, VersionBean.class);
						} catch (JsonParseException e) {
							e.printStackTrace();
						}
						// an empty or unreadable answer is no update: the app goes on as on a network error
						if (bean == null || bean.getMeta() == null) {
							enterHomeActivity();
						} else if (bean.getMeta().getStatus()) {
							String title = bean.getData().getTitle();
							String intro = bean.getData().getIntro();
							String url = bean.getData().getUrl();
							String status = bean.getData().getStatus();
							int versionCode = bean.getData().getVersionCode();
							// getSysVersionCode returns -1 on failure, which makes any server
							// version of 0 or more count as newer. For example, installed 12
							// against server 13 shows the dialog, while server 12 goes home.
							int vcode = getSysVersionCode();
							if (vcode < versionCode){
								showHint(title,intro,status,url);
							} else {
								enterHomeActivity();
							}
						} else {
							showToast(bean.getMeta().getMessage());
							enterHomeActivity();
						}
						
					}
					
				});
	}
	
	// 获取versionCode
	public int getSysVersionCode(){
		// -1 stays the result if the package lookup throws.
		int versionCode = -1;
		try {
		//获取软件版本号，对应AndroidManifest.xml下android:versionCode
		PackageManager manager = getPackageManager();
		PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
		versionCode = info.versionCode;
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void showHint(String title, String intro, String status, final String url) {
		boolean isCancel;
		// Status "1" gives a dialog with only the update button, so the user cannot reach the main
		// screen. Any other status, including null, adds an ignore button that goes home.
		if("1".equals(status)){
			isCancel = false;
		}else{
			isCancel = true;
		}
		if (isCancel){
			showHintDialog(title, intro, false, "立即更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					toWeb(url);
				}
			}, "忽略", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					enterHomeActivity();
				}
			});
		} else {
			showHintDialog(title, intro, false, "立即更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					toWeb(url);
				}
			});
		}
		
		
	}

	// 跳转web下载Apk
	private void toWeb(String url){
		Intent intent = new Intent();
		// The VIEW action hands the URL to whatever app handles it. finish() then closes the
		// splash so the app does not go on to the main screen.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
		finish();
	}

	/**
	 * 屏蔽返回键、菜单键、主页键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back, menu and home key codes are consumed by returning true. Other keys return false
		// without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		} else {
			return false;
		}
	}

}
