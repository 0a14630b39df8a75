/*
 * Lets the user pick a phone contact and hands the name and number back to the caller through
 * setResult. Reading contacts needs READ_CONTACTS. If it is already granted, the list loads at
 * once. Otherwise it is requested, and the list loads on grant or the screen finishes on denial.
 * names, numbers and the displayed rows are built in the same loop, so a list position indexes all
 * three.
 */
package com.syriria.fenqi.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syriria.fenqi.R;
import com.syriria.fenqi.base.BaseActivity;
import com.syriria.fenqi.config.FQApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择手机联系人：返回 name、number
 */
public class ContactActivity extends BaseActivity {

    /**
     * Request code that onRequestPermissionsResult checks to recognise its own permission request.
     */
    private static final int PERMISS = 100;
    private ListView lv_contact;
    /**
     * These are parallel lists. Entry i in names and entry i in numbers belong to the same
     * displayed row, so they must always be appended together.
     */
    private List<String> names = new ArrayList<>();
    private List<String> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ContactActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ContactActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initData() {
        FQApplication.getInstance().addActivity(this);
    }

    @Override
    protected void initView() {
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvTitle)).setText("选择联系人");
        lv_contact = (ListView) findViewById(R.id.lv_contact);
    }

    @Override
    protected void initEvent() {
        // The listener is set before any contacts load. A tap uses the row position to index both
        // parallel lists.
        lv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("name", names.get(position));
                intent.putExtra("number", numbers.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, PERMISS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are ignored here.
        if (requestCode != PERMISS) return;
        // An empty grantResults array, which occurs when the request is interrupted, is treated as
        // a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            showToast("请允许读取通讯录");
            finish();
        }
    }

    private void loadContacts() {
        // Queries phone-number rows sorted by display name. Each row is one number, so a contact
        // with two numbers appears twice.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        List<String> rows = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                // A null number becomes an empty string. Spaces and hyphens are removed, so
                // "010-1234 5678" becomes "01012345678".
                String number = cursor.getString(1) == null ? "" : cursor.getString(1).replace(" ", "").replace("-", "");
                names.add(name);
                numbers.add(number);
                rows.add(name + "  " + number);
            }
            cursor.close();
        }
        // When there are no contacts, a toast is shown, but the adapter is still set, so the list
        // is simply empty.
        if (rows.isEmpty()) {
            showToast("通讯录中没有联系人");
        }
        lv_contact.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
