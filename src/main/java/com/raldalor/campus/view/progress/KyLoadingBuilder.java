package com.raldalor.campus.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldalor.campus.R;

/**
 * Loading indicator: a small dialog with an icon and a line of text, shown while a request runs.
 */
public class KyLoadingBuilder {

    private Dialog dialog;
    private ImageView icon;
    private TextView text;

    public KyLoadingBuilder(Context context) {
        // The dialog's look comes from the vs_ky_loading style.
        dialog = new Dialog(context, R.style.vs_ky_loading);
        dialog.setContentView(R.layout.ky_loading);
        // The ky_loading layout must have both ids, or setIcon and setText throw a
        // NullPointerException.
        icon = (ImageView) dialog.findViewById(R.id.ky_loading_icon);
        text = (TextView) dialog.findViewById(R.id.ky_loading_text);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setText(String message) {
        text.setText(message);
    }

    /** Whether a touch outside the loader closes it. */
    public void setOutsideTouchable(boolean touchable) {
        // Off, the dialog stays up until dismiss() or the back key.
        dialog.setCanceledOnTouchOutside(touchable);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
