package com.raldalor.campus.view.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.raldalor.campus.R;

/**
 * Toast的封装，更加方便使用
 */
public class MyToast {
	private Toast toast ;
	/**
	 * Shows the inflated toast layout with the string loaded from resId placed on that view.
	 */
	public MyToast(Context context,int resId){
		toast=new Toast(context);
		toast.setGravity(Gravity.CENTER_HORIZONTAL,0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		String text=context.getResources().getString(resId);
		View view = initView(context);
		setMessage(view, text);
		toast.setView(view);
	}
	public MyToast(Context context,String text){
		toast=new Toast(context);
		toast.setGravity(Gravity.CENTER_HORIZONTAL,0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		// The text is placed on the inflated layout, which is then set as the toast's view.
		View view = initView(context);
		setMessage(view, text);
		toast.setView(view);
	}
	
	private View initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_layout,null);
		return view ;
	}
	
	private boolean setMessage(View view, CharSequence text) {
		if (view instanceof TextView) {
			((TextView) view).setText(text);
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (setMessage(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 调用展示
	 */
	public void show(){
		toast.show();
	}
	

}
