/*
 * A dialog built in code: a centred vertical panel with padding and the loading background,
 * holding a spinner above the loading text, which a touch outside it does not close.
 */
package com.raldalor.campus.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldalor.campus.R;

/**
 * 加载中对话框：转圈和“加载中…”，点外面不关闭。
 */
public class KyLoadingDialog extends Dialog {

    public KyLoadingDialog(Context context) {
        super(context, R.style.vs_ky_loading);
        // 16 dp turned into pixels, e.g. 48 at density 3.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundResource(R.color.vs_loading);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.vs_loading);
        // The text colour is read from the resources, so it follows the app's panel colour.
        text.setTextColor(context.getResources().getColor(R.color.vs_panel));
        content.addView(text);
        setContentView(content);
        // Only outside touches are blocked here; other ways of cancelling are left as Dialog sets
        // them.
        setCanceledOnTouchOutside(false);
    }
}
