/*
 * Plain AppCompatActivity that only sets a layout, with no page name or page-view logging.
 */
package com.calnelio.bangbang.home;

import android.os.Bundle;

public class HPersonInfoActivity extends androidx.appcompat.app.AppCompatActivity
{


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131493066);
    }
}
