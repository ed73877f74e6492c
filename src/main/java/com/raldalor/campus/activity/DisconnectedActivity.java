package com.raldalor.campus.activity;

import android.app.Activity;
import android.os.Bundle;

import com.raldalor.campus.R;

/**
 * Shown by BaseActivity when no network is connected. It is a plain Activity, not a BaseActivity,
 * so it does not run the network check and open itself again.
 */
public class DisconnectedActivity extends Activity {
    /**
     * Nothing here watches the network, so this screen stays up until the user leaves it, even
     * after a connection returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disconnected);
    }
}
