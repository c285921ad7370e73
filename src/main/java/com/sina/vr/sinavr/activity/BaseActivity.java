package com.sina.vr.sinavr.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Activity基类,子类自行注入布局(x.view().inject)
 */
public class BaseActivity extends AppCompatActivity {
}
