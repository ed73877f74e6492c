/*
 * Splits its height into 27 equal cells, one per letter, draws each letter centred in its cell and
 * highlights the touched one in white. choose, the highlighted index or -1 for none, is shared by
 * onDraw and onTouchEvent; a touch sets it and reports each new letter once, and lifting or
 * cancelling clears it and hides the large letter.
 */
package com.raldalor.campus.view.friends;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 好友列表右侧的字母索引条: A-Z and '#', one cell each from top to bottom. Touching or sliding over a
 * letter reports it to the listener (which scrolls the list to that letter) and shows it large in
 * the TextView given by setTextView until the finger is lifted.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * -1 means no letter is touched, so onDraw draws every letter in dark grey.
     */
    private int choose = -1;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled pixels, so the letters follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a height of 540 gives cells of 20, and letter i sits on baseline 20(i+1) -
        // 5, so A at 15 and # at 535.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.WHITE : Color.DKGRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // A cancel, such as when a parent takes the gesture, clears the bar the same way as
        // lifting the finger.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            setBackgroundColor(Color.TRANSPARENT);
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        } else {
            setBackgroundColor(Color.GRAY);
            // The cast truncates toward zero, e.g. y 100 of 540 gives 5, F; a finger just above
            // the bar still counts as A, while one further outside gives an index that is ignored,
            // keeping the last letter.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            // Comparing with choose reports a letter only once while the finger stays in its cell.
            if (index != choose && index >= 0 && index < LETTERS.length) {
                choose = index;
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS[index]);
                }
                if (textView != null) {
                    textView.setText(LETTERS[index]);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }
        invalidate();
        // Claiming every event, ACTION_DOWN included, keeps the later moves and the lift coming to
        // this view.
        return true;
    }
}
