/*
 * Builds a dialog from a full-screen PopupWindow over an inflated layout with a title panel, a
 * message, an area for added views and up to three buttons. The setters record settings or write
 * them onto the views and return this for chaining. show() applies the recorded state, shows the
 * popup centred on the parent and plays a scale-and-fade entry. A button click calls dismiss()
 * unless its listener returns false, and dismiss() plays a shrink-and-fade exit and posts the real
 * PopupWindow dismissal after that animation ends. inint() clears the button and title flags and
 * resets height and text size so an instance can be reused.
 */
package com.raldalor.campus.view.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.raldalor.campus.R;

/**
 * 自定义弹出对话框
 */
public class MyDialog {
	private Context mContext = null;
	/**
	 * Created on the first show() and reused by every later show() and dismiss().
	 */
	private PopupWindow mDialog = null;
	/**
	 * Static, so a newer instance's inflate replaces this shared reference; each instance builds
	 * its PopupWindow from its own view.
	 */
	protected static View mContentView = null;
	private View mDialogContentView = null;
	private LinearLayout fillView = null;
	private View parent = null;
	private RelativeLayout contentLayout = null;
	private LinearLayout buttonPanel=null;
	private LinearLayout titlePanel=null;
	
	/**
	 * show() sets this to true and dismiss() sets it to false when the exit animation starts, so
	 * isShowing() reports false for the roughly 150 ms while the popup is still fading out.
	 */
	private boolean mIsShowing = false;
	/**
	 * Set by the matching button setters and cleared only by inint(); checkShowButtonCounts()
	 * picks the button layout from these three flags.
	 */
	private boolean isShowButton1 = false;
	private boolean isShowButton2 = false;
	private boolean isShowButton3 = false;
	/**
	 * Set by setTitle() and cleared only by inint(); checkDialogTitle() reads it on each show().
	 */
	private boolean isShowTitlePan = false;
	private Button button1, button2, button3;// 三个button
	
	private TextView mDialogTitle = null;//TITLE
	private TextView mDialogMessage=null;//MESSAGE
	
	private String mTitle = null;//标题
	private String mMessage = null;//消息内容
	/**
	 * Applied in show() through TextView.setTextSize(float), which treats the number as scaled
	 * pixels.
	 */
	private int mMessageTextsize = 14;
	private Drawable mPositiveBgDrawable = null;//button1 背景
	private Drawable mNegativeBgDrawable = null;//button2 背景
	private Drawable mNeutralBgDrawable = null;//button3 背景
	private int dialog_height = -2;//默认-2 为WRAP_CONTENT
	
	/**
	 * The layout is inflated here, so the setters can write to its views at once; parentview is
	 * the anchor for showAtLocation, and with a null parent show() never displays anything.
	 */
	public MyDialog(Context context, View parentview) {
		mContext = context;
		parent = parentview;
		inIntDialogContentView();
	}
	
	/**
	 * The casts require the layout's views to have exactly these types; the message view stays
	 * hidden until a setMessage overload is called.
	 */
	private void inIntDialogContentView(){
		mContentView = View.inflate(mContext, R.layout.mydialog, null);
		mDialogContentView = mContentView;
		mDialogTitle=(TextView) mContentView.findViewById(R.id.dialog_title);
		mDialogMessage=(TextView) mContentView.findViewById(R.id.dialog_message);
		mDialogMessage.setVisibility(View.GONE);
		fillView = (LinearLayout) mContentView.findViewById(R.id.addParent);
		button1 = (Button) mContentView.findViewById(R.id.dialog_button1);
		button2 = (Button) mContentView.findViewById(R.id.dialog_button2);
		button3 = (Button) mContentView.findViewById(R.id.dialog_button3);
		buttonPanel=(LinearLayout) mContentView.findViewById(R.id.dialog_buttonPanel);
		contentLayout=(RelativeLayout) mContentView.findViewById(R.id.dialog_content_baselayout);
		titlePanel=(LinearLayout) mContentView.findViewById(R.id.dialog_topPanel);
	}
	
	/**
	 * A null listener, or one whose handleClick() returns true, closes the dialog; a false return
	 * keeps it open. Calling this again replaces both the text and the listener.
	 */
	public MyDialog setPositiveButton(String text,
			final ButtonClickListener clickListener) {
		isShowButton1 = true;
		button1.setText(text);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener == null || clickListener.handleClick()) {						
					dismiss();
				}
			}
		});
		
		return this;
	}

	/**
	 * Follows the same close rule as setPositiveButton, but for button2.
	 */
	public MyDialog setNegativeButton(String text,
			final ButtonClickListener clickListener) {
		isShowButton2 = true;
		button2.setText(text);
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener == null || clickListener.handleClick()) {					
					dismiss();
				}
			}
		});
		return this;
	}

	/**
	 * Follows the same close rule as setPositiveButton, but for button3.
	 */
	public MyDialog setNeutralButton(String text,
			final ButtonClickListener clickListener) {
		isShowButton3 = true;
		button3.setText(text);
		button3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener == null || clickListener.handleClick()) {
					dismiss();
				}
			}
		});
		return this;
	}
	
	/**
	 * Read at every show(); when the title is hidden, show() applies a height 40 lower.
	 */
	public MyDialog setDialogHeight(int height){
		dialog_height=height;
		return this;
	}
	/**
	 * Each call appends another child, and inint() does not remove any, so repeated calls stack
	 * the views.
	 */
	public MyDialog setFillView(View v) {
		fillView.addView(v);
		return this;
	}
	public MyDialog setTitle(String title){
		mTitle=title;
		mDialogTitle.setText(mTitle);
		isShowTitlePan=true;
		return this;
	}
	public MyDialog setMessage(String message){
		mMessage=message;
		mDialogMessage.setVisibility(View.VISIBLE);
		mDialogMessage.setText(mMessage);
		return this;
	}
	/**
	 * Unlike setMessage(String), this does not store mMessage.
	 */
	public MyDialog setMessage(Spanned htmlMessage){
		mDialogMessage.setVisibility(View.VISIBLE);
		mDialogMessage.setText(htmlMessage);
		return this;
	}
	public MyDialog setMessageTextSize(int tsize){
		mMessageTextsize=tsize;
		return this;
	}
	/**
	 * The drawable is resolved now; a null value here simply leaves the layout's own background in
	 * place at show().
	 */
	public MyDialog setPozitiveDrawable(int resid){
		mPositiveBgDrawable=mContext.getResources().getDrawable(resid);
		return this;
	}
	public MyDialog setNegativeDrawable(int resid){
		mNegativeBgDrawable=mContext.getResources().getDrawable(resid);
		return this;
	}
	public MyDialog setNeutralDrawable(int resid){
		mNeutralBgDrawable=mContext.getResources().getDrawable(resid);
		return this;
	}
	public boolean isShowing(){
		return mIsShowing;
	}
	/**
	 * The cast requires contentLayout's parent to be a RelativeLayout. WRAP_CONTENT (-2) is never
	 * positive, so it passes through unchanged whether or not the title shows.
	 */
	private void setDialogLayoutHeight(){
		LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();  
		layoutParams.height= (!isShowTitlePan && dialog_height > 0) ? dialog_height - 40 : dialog_height;
		contentLayout.setLayoutParams(layoutParams);
	}
	private void setButtonBgDrawable(){
		if(mPositiveBgDrawable!=null)
			button1.setBackgroundDrawable(mPositiveBgDrawable);
		if(mNegativeBgDrawable!=null)
			button2.setBackgroundDrawable(mNegativeBgDrawable);
		if(mNeutralBgDrawable!=null)
			button3.setBackgroundDrawable(mNeutralBgDrawable);
	}
	/**
	 * Sets the height to a fixed 160 rather than back to WRAP_CONTENT. The popup closes
	 * immediately with no exit animation, and mIsShowing is left unchanged.
	 */
	public void inint() {
		isShowButton1 = false;
		isShowButton2 = false;
		isShowButton3 = false;
		dialog_height=160;
		mMessageTextsize=14;
		isShowTitlePan=false;
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

	}
	/**
	 * The branches cover all three buttons, button1 alone, button2 alone, and a final catch-all
	 * for any other combination, including button3 alone or no buttons at all.
	 */
	private void checkShowButtonCounts(){
		// 根据不同情况显示button
		System.out.println("isShowButton1:"+isShowButton1+"|isShowButton2:"+isShowButton2+"|isShowButton3:"+isShowButton3);
		if (isShowButton1 && isShowButton2 && isShowButton3) {
			// 3个按钮
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button1.getLayoutParams();
			// With three buttons, button1 gets a right margin of 30 and the panel width is fixed
			// at 310 pixels.
			LayoutParams params_bp=(LayoutParams) buttonPanel.getLayoutParams();
			params.rightMargin = 30;
			button1.setLayoutParams(params);			
			params_bp.width=310;			
			buttonPanel.setLayoutParams(params_bp);
			
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			button3.setVisibility(View.VISIBLE);

		} else if (isShowButton1 && !isShowButton2 && !isShowButton3) {
			// A lone button gets width 130 and weight 0, so it keeps that width instead of
			// stretching.
			button1.setWidth(130);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button1.getLayoutParams();
			params.rightMargin = 0;
			params.weight=0;
			button1.setLayoutParams(params);

			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.GONE);
			button3.setVisibility(View.GONE);
		} else if (!isShowButton1 && isShowButton2 && !isShowButton3) {//显示一个按钮
			button2.setWidth(130);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button1.getLayoutParams();
			params.rightMargin = 0;
			params.weight=0;
			button2.setLayoutParams(params);

			button1.setVisibility(View.GONE);
			button2.setVisibility(View.VISIBLE);
			button3.setVisibility(View.GONE);
		} else {// 显示2个按钮
			// Any pair gets a right margin of 40 on button1; each button's visibility then follows
			// its own flag.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button1.getLayoutParams();
			params.rightMargin = 40;
			button1.setLayoutParams(params);

			button1.setVisibility(isShowButton1 ? View.VISIBLE : View.GONE);
			button2.setVisibility(isShowButton2 ? View.VISIBLE : View.GONE);
			button3.setVisibility(isShowButton3 ? View.VISIBLE : View.GONE);
		}
	}
	public void show() {
		if(mDialog==null){
			// Both dimensions match the parent with a transparent background, so the visible box
			// is whatever the layout draws around contentLayout.
			mDialog = new PopupWindow(mDialogContentView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);	
			ColorDrawable dw = new ColorDrawable(0x00000000);
			mDialog.setBackgroundDrawable(dw);
		}
		
		// These steps run on every show(), so setters called after an earlier show() take effect
		// on the next one.
		setButtonBgDrawable();
		checkShowButtonCounts();		
		checkDialogTitle();
		// Follows checkDialogTitle(); takes 40 off a fixed height when the title is hidden.
		setDialogLayoutHeight();
		mDialogMessage.setTextSize(mMessageTextsize);
		// The popup's dismiss callback is rebuilt here, which is why a listener passed to
		// setDialogDismissListn is used only from the next show().
		setMyDialogDismissListn(mDialogDismissListener);
		// If the popup is already up, the state is reapplied but neither showAtLocation nor the
		// entry animation runs again.
		if (mDialog != null && !mDialog.isShowing()&&parent!=null) {
			mDialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
			setDialogInAnimation();			
		}
		mIsShowing = true;
	}	
	/**
	 * With no title the panel is hidden; the applied height is then 40 lower, for example 160
	 * becomes 120.
	 */
	private void checkDialogTitle(){
		if(!isShowTitlePan){
			titlePanel.setVisibility(View.GONE);
		}else{
			titlePanel.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * The content grows from 0.8 to full scale around its centre while fading from 0.6 to opaque
	 * over 300 ms. The popup is then made focusable and updated so it receives key presses such as
	 * back.
	 */
	private void setDialogInAnimation(){
		AnimationSet anim_in = new AnimationSet(true);
		anim_in.setInterpolator(new DecelerateInterpolator());
		ScaleAnimation scale = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(300);
		AlphaAnimation alpha = new AlphaAnimation(0.6f, 1.0f);
		alpha.setDuration(300);
		anim_in.addAnimation(scale);
		anim_in.addAnimation(alpha);
		contentLayout.startAnimation(anim_in);
		
		mDialog.setFocusable(true);
		mDialog.update();
	}
	/**
	 * The content shrinks to half size while fading to transparent over 150 ms; animend runs only
	 * when the animation finishes.
	 */
	private void setDialogOutAnimation(final IAnimEnd animend){
	
		AnimationSet anim_out = new AnimationSet(true);
		anim_out.setInterpolator(new AccelerateInterpolator());
		ScaleAnimation scale = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(150);
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setDuration(150);
		anim_out.addAnimation(scale);
		anim_out.addAnimation(alpha);
		anim_out.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (animend != null)
					animend.handlerAnimEnd();
			}
		});
		contentLayout.startAnimation(anim_out);
		
	}
	
	/**
	 * Only acts while the popup is showing. PopupWindow.dismiss() is posted through a Handler on
	 * the current thread's Looper, so it runs after the animation-end callback has returned.
	 */
	public void dismiss() {		
		if (mDialog != null && mDialog.isShowing()) {
			setDialogOutAnimation(new IAnimEnd(){

				@Override
				public void handlerAnimEnd() {									
					new Handler().post(new Runnable(){
						public void run() {
							mDialog.dismiss();														
						}						
					});
				}				
			});			
			mIsShowing=false;
		}
	}
	private DialogDismissListener mDialogDismissListener=null;
	/**
	 * The listener is stored only; show() attaches it to the popup.
	 */
	public MyDialog setDialogDismissListn(DialogDismissListener dismissListn){
		mDialogDismissListener=dismissListn;
		return this;
	}
	/**
	 * 点击back 辅助处理dialog消失的监听事件
	 * @param dismissListn
	 */
	private void setMyDialogDismissListn(final DialogDismissListener dismissListn){
		if(mDialog==null)
			return;
		mDialog.setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss() {
				if(dismissListn!=null)
					dismissListn.handleDismiss();
				mDialog.setFocusable(false);
				mDialog.update();
			}			
		});		
	}
	
	/**
	 * Return true, or pass no listener, to close the dialog after the click.
	 */
	public interface ButtonClickListener {
		public boolean handleClick();

	}
	public interface DialogDismissListener{
		public boolean handleDismiss();
	}
	public interface IAnimEnd{
		void handlerAnimEnd();
	}
}
