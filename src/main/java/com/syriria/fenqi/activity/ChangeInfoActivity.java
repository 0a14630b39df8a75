/*
 * Lets the signed-in user change their profile picture and nickname. initData loads the token,
 * stored picture name and nickname from preferences. The picture is stored as a name that is
 * appended to HEAD_URL. A picked image goes through onActivityResult and readImage (a scaled JPEG
 * encoded as Base64) to modifyHeadIcon. A nickname change uses two chained requests:
 * checkNickname, then modifyNickname only when the name is free. Each confirmed change updates
 * both the field and the preferences. onDestroy cancels the requests tagged with this activity.
 */
package com.syriria.fenqi.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.bean.CommonBean;
import com.syriria.fenqi.config.FQApplication;
import com.syriria.fenqi.config.SpConst;
import com.syriria.fenqi.util.BaseString;
import com.syriria.fenqi.util.SPUtil;
import com.syriria.fenqi.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import okhttp3.Call;

/**
 * 修改个人资料：头像、昵称
 */
public class ChangeInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the image picker's result.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Base address for the profile picture. The stored headicon value is only the part appended
     * after it.
     */
    private static final String HEAD_URL = "https://img.lender.example:8082/user/headicon/";

    private LinearLayout ll_head;
    private SimpleDraweeView sv_head;
    private ClearEditText et_nick;
    private TextView btn_commit;

    /**
     * nickname holds the last saved value, and newNickname holds the typed value that is carried
     * from checkNickname into modifyNickname.
     */
    private String token, headicon, nickname, newNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        initBackButton();
        setTitleBar("个人资料");
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChangeInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangeInfoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
        token = (String) SPUtil.getKey(this, SpConst.KEY_TOKEN, "");
        headicon = (String) SPUtil.getKey(this, SpConst.KEY_HEADICON, "");
        nickname = (String) SPUtil.getKey(this, SpConst.KEY_NICKNAME, "");
    }

    @Override
    protected void initView() {
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        sv_head = (SimpleDraweeView) findViewById(R.id.sv_head);
        et_nick = (ClearEditText) findViewById(R.id.et_nick);
        btn_commit = (TextView) findViewById(R.id.btn_commit);
    }

    @Override
    protected void initEvent() {
        // An empty stored name skips setImageURI and leaves the view's default image.
        if (!BaseString.isEmpty(headicon)) {
            sv_head.setImageURI(Uri.parse(HEAD_URL + headicon));
        }
        et_nick.setText(nickname);
        ll_head.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_head:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Accepts any image MIME type from whatever picker the system offers.
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
                break;
            case R.id.btn_commit:
                goneSoftInput();
                newNickname = et_nick.getText().toString().trim();
                if (BaseString.isEmpty(newNickname)) {
                    showToast("请输入昵称");
                } else if (newNickname.equals(nickname)) {
                    showToast("昵称未修改");
                } else {
                    checkNickname();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a URI is ignored silently.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String image = readImage(data.getData());
            if (image == null) {
                showToast("图片读取失败");
            } else {
                modifyHeadIcon(image);
            }
        }
    }

    /**
     * 读取所选图片，宽度大于400时等比缩小，转为JPEG的Base64字符串
     */
    private String readImage(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            // decodeStream returns null for data that is not a decodable image, and the null check
            // below turns that into a failed read.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return null;
            }
            // Images wider than 400 pixels are scaled to a width of 400, with the height scaled in
            // proportion using integer division. For example, 1200x900 becomes 400 x
            // (900*400/1200) = 400x300. Narrower images keep their size.
            if (bitmap.getWidth() > 400) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 400, bitmap.getHeight() * 400 / bitmap.getWidth(), true);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Uses JPEG at quality 90. NO_WRAP keeps line breaks out of the Base64 text, which is
            // sent as a single form parameter.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void modifyHeadIcon(String image) {
        OkHttpUtils.post().url("https://service.lender.example:8080/user/modifyHeadIcon.json").addParams("token", token)
                .addParams("headIcon", image).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(getString(R.string.net_cannot_use));
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("modifyHeadIcon==" + response);
                CommonBean bean = new Gson().fromJson(response, CommonBean.class);
                // Success needs both a true status and non-empty data. The data is the new picture
                // name, and it is saved and shown with HEAD_URL.
                if (bean.getMeta().getStatus() && !BaseString.isEmpty(bean.getData())) {
                    headicon = bean.getData();
                    SPUtil.put(context, SpConst.KEY_HEADICON, headicon);
                    sv_head.setImageURI(Uri.parse(HEAD_URL + headicon));
                    showToast("头像修改成功");
                } else {
                    showToast(bean.getMeta().getMessage());
                }
            }
        });
    }

    private void checkNickname() {
        OkHttpUtils.post().url("https://service.lender.example:8080/checkNickname.json").addParams("nickname", newNickname)
                .tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(getString(R.string.net_cannot_use));
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("checkNickname==" + response);
                CommonBean bean = new Gson().fromJson(response, CommonBean.class);
                // There are three outcomes: a failed status shows the server message, data "exist"
                // means the name is taken, and anything else continues to the update request.
                if (!bean.getMeta().getStatus()) {
                    showToast(bean.getMeta().getMessage());
                } else if ("exist".equals(bean.getData())) {
                    showToast("该昵称已被使用");
                } else {
                    modifyNickname();
                }
            }
        });
    }

    private void modifyNickname() {
        OkHttpUtils.post().url("https://service.lender.example:8080/user/modifyNickname.json").addParams("token", token)
                .addParams("nickname", newNickname).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(getString(R.string.net_cannot_use));
            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println("modifyNickname==" + response);
                CommonBean bean = new Gson().fromJson(response, CommonBean.class);
                if (bean.getMeta().getStatus()) {
                    // The local and stored nickname change only after the server confirms, so the
                    // unchanged-name check in onClick compares against what was actually saved.
                    nickname = newNickname;
                    SPUtil.put(context, SpConst.KEY_NICKNAME, nickname);
                    showToast("昵称修改成功");
                } else {
                    showToast(bean.getMeta().getMessage());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged with this activity, so their callbacks do not run against a
        // finished screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
