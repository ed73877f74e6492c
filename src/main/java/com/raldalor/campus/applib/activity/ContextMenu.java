package com.raldalor.campus.applib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.raldalor.campus.R;

/**
 * 长按/点击已选图片时弹出的菜单：查看大图或删除。
 * Started with the extras "position" (the picture's slot) and "type" (the menu; the picture menu
 * is the only one). Returns result 4 to view or 2 to delete, with "position"; cancelling
 * returns no data.
 */
public class ContextMenu extends Activity {

    /**
     * These codes differ from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell view,
     * delete and cancel apart.
     */
    private static final int RESULT_DELETE = 2;
    private static final int RESULT_VIEW = 4;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The position is -1 when the extra is missing; it is returned unchanged.
        position = getIntent().getIntExtra("position", -1);
        setContentView(R.layout.context_menu_for_picture);
    }

    public void view(View v) {
        setResult(RESULT_VIEW, new Intent().putExtra("position", position));
        finish();
    }

    public void delete(View v) {
        setResult(RESULT_DELETE, new Intent().putExtra("position", position));
        finish();
    }

    /**
     * No setResult here, so the caller gets RESULT_CANCELED with null data.
     */
    public void cancel(View v) {
        finish();
    }
}
