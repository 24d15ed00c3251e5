/*
 * Hosts the screen for creating a file conversion. It reads the source and target formats from the
 * launching Intent, exposes them through getters, and offers a menu entry that opens
 * TransRecordsActivity.
 */
package com.calnelio.bangbang.home.trans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;

public class CreateFileTransActivity extends BaseActivity {

    String fromType;
    String toType;

    @Override
    public Context getContext() {
        return CreateFileTransActivity.this;
    }

    @Override
    public String getPageName() {
        return CreateFileTransActivity.class.getName();
    }

    /**
     * 当Activity创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //从意图中获取数据
        Intent intent = getIntent();
        // Both extras are read before setContentView, so anything the layout builds can already
        // call getFromType and getToType. A missing extra leaves its field null.
        fromType = intent.getStringExtra("from"); //从哪个文件格式中转换
        toType = intent.getStringExtra("to"); //转换成哪个文件格式
        logInfo("from is "+fromType+" to is " + toType);
        setContentView(R.layout.activity_create_file_trans);
    }

    /**
     * 生成菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_file_trans_activity, menu);
        return true;
    }

    /**
     * 菜单项点击时，打开转换记录界面
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The records screen is started with no extras. The click then still falls through to the
        // superclass, and its return value is passed back.
        if (id == R.id.trans_record) {
                Intent intent = new Intent(CreateFileTransActivity.this, TransRecordsActivity.class);
                startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * onPause时
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * onResume时
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    public String getFromType() {
        return fromType;
    }

    public String getToType() {
        return toType;
    }
}
