package com.galmeren.jysdklib.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the SDK's screens: sets the layout, then runs initViews, initListener and initData in
 * that order; every click set through setOnClick goes to processClick.
 */
public abstract class SdkBaseActivity extends Activity implements View.OnClickListener {

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListener();

    public abstract void initData();

    public abstract void processClick(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, so lookups there find their views.
        setContentView(getLayoutId());
        initViews();
        initListener();
        initData();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException at
        // the caller's assignment.
        return (T) findViewById(id);
    }

    public void setOnClick(View view) {
        view.setOnClickListener(this);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        processClick(v);
    }
}
