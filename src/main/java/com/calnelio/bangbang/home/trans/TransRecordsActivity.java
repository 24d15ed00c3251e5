/*
 * Reads the from and to format extras of its Intent into fields, then shows the conversion records
 * layout.
 */
package com.calnelio.bangbang.home.trans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calnelio.bangbang.R;

import app.ui.BaseActivity;

public class TransRecordsActivity extends BaseActivity {


    String fromType;
    String toType;

    @Override
    public Context getContext() {
        return TransRecordsActivity.this;
    }

    @Override
    public String getPageName() {
        return TransRecordsActivity.class.getName();
    }

    /**
     * 当Activity创建
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //从意图中获取数据
        Intent intent = getIntent();
        // When the screen is opened from the menu of CreateFileTransActivity, the Intent carries
        // no extras, so both fields stay null.
        fromType = intent.getStringExtra("from"); //从哪个文件格式中转换
        toType = intent.getStringExtra("to"); //转换成哪个文件格式

        setContentView(R.layout.activity_trans_records);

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

}
