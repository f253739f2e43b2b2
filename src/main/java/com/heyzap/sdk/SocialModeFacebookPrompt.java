/*
 * Builds a fixed-size, dimmed square window that asks the player to sign in with Facebook to turn
 * on Social Mode. The constructor logs an analytics event and calls FacebookPrep.load. It then
 * builds the title, banner and sign-in button through buildDialogView, wraps them in dialogView
 * and sets that view's background through Drawables with a padding callback. getWmParams supplies
 * the window geometry and flags, and onAttachedToWindow starts the banner image. Touches outside
 * the window and the back key call hide, while a completed Facebook login opens a
 * SocialModeHeyzapPrompt tagged "login" and hides this one.
 */
package com.heyzap.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SocialModeFacebookPrompt extends ClickableToast {
	/**
	 * Window edge length in dp, multiplied by scale in getWmParams, so a change only takes effect
	 * if made before those params are requested.
	 */
	protected int side = 300;
	
	/**
	 * Screen density factor, e.g. 1.5; the dp sizes below are multiplied by it and truncated to
	 * int.
	 */
	protected final float scale;
	protected LinearLayout dialogView;
	/**
	 * Assigned inside buildDialogView, so it stays null until the constructor has called that
	 * method; onAttachedToWindow depends on it being set.
	 */
	GamesIntroImageView banner;
	
	public SocialModeFacebookPrompt(Context context) {
		super(context);
		scale = getContext().getResources().getDisplayMetrics().density;
		
		dialogView = new LinearLayout(getContext());
		dialogView.setOrientation(LinearLayout.VERTICAL);
		int padding = Utils.dpToPx(context, 2);
		dialogView.setPadding(padding, padding, padding, padding);
		
		// Returning false consumes no key here; the back key is handled in dispatchKeyEvent
		// instead.
		this.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
	    
		HeyzapAnalytics.trackEvent(getContext(), "sm_facebook_prompt_shown");
		FacebookPrep.load(context);
	    
		// The built contents are added first, so a view passed to setView at index 0 sits above
		// them.
		dialogView.addView(buildDialogView());
		
		Drawables.setBackgroundDrawable(
				dialogView.getContext(),
				dialogView, 
				"heyzap_social_dialog_bg_large_header.9.png",
				new Runnable(){

					@Override
					public void run() {
						// Once Drawables runs this callback, the 2 dp padding grows to 10 dp, e.g.
						// 20 px per side at density 2.
						int p = (int)(10 * scale);
						dialogView.setPadding(p, p, p, p);
					}});
	    // FILL_PARENT makes dialogView fill the whole window, whose size getWmParams fixes.
	    addView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	
	protected View buildDialogView(){
		// vertical layout
		LinearLayout dialogContents = new LinearLayout(getContext());
		dialogContents.setOrientation(LinearLayout.VERTICAL);
		dialogContents.setGravity(Gravity.CENTER_HORIZONTAL);

		
		// TITLE SECTION
		
		// Wrapper
		LinearLayout title = new LinearLayout(getContext());
		title.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams t_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		t_params.gravity = Gravity.CENTER_HORIZONTAL;
		title.setLayoutParams(t_params);
		title.setGravity(Gravity.CENTER);

		// Padding around title section
		int p = (int)(6*scale);
		title.setPadding(p, p, p, (int)(1*scale));

		// "Turn on Social Mode"
		TextView turnOn = new TextView(getContext());
		turnOn.setText("Turn on Social Mode");
		turnOn.setShadowLayer(0.01f, 0, -1, 0x44000000);
		turnOn.setTextColor(0xffa1c501);
		turnOn.setTextSize(18);
		turnOn.setTypeface(Typeface.DEFAULT_BOLD);
		turnOn.setGravity(Gravity.CENTER_HORIZONTAL);

		// "to share with your friends"
		TextView toShare = new TextView(getContext());
		toShare.setText("to share with your friends");
		toShare.setTextColor(Color.WHITE);
		toShare.setShadowLayer(0.01f, 0, -1, 0x44000000);
		toShare.setTextSize(16);
		toShare.setTypeface(Typeface.DEFAULT_BOLD);
		toShare.setGravity(Gravity.CENTER_HORIZONTAL);


		// Add them to your wrapper, and to the parent layout
		title.addView(turnOn);
		title.addView(toShare);
		dialogContents.addView(title);
		
		// BANNER SECTION
		banner = new GamesIntroImageView(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int)(18 * scale);
        // The negative bottom margin pulls the sign-in button up over the banner's lower edge,
        // e.g. -6 px at density 1.5.
        params.bottomMargin = (int)(-4 * scale);
		banner.setLayoutParams(params);
		banner.setAdjustViewBounds(true);
        
		dialogContents.addView(banner);
		
		
		// FACEBOOK SIGN IN
		Button signIn = new Button(getContext());
		signIn.setBackgroundDrawable(Drawables.getFacebookButtonBackground(getContext()));
	    signIn.setText("Sign in with Facebook"); 
	    signIn.setTextColor(Color.WHITE);
	    signIn.setShadowLayer(0.01f, 0, -1, 0x44000000);
	    signIn.setTextSize(18);
	    signIn.setTypeface(Typeface.DEFAULT_BOLD);
	    signIn.setGravity(Gravity.CENTER);
	    int ph = (int)(22 * scale);
	    int pv = (int)(8 * scale);
	    signIn.setPadding(ph, pv, ph, pv);
	    signIn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Logger.log("sign in clicked");
				// The cast requires the prompt to be built with an Activity context; any other
				// Context throws ClassCastException when the button is tapped.
				FacebookPrep.login((Activity) getContext(), "dialog", new Runnable(){

					@Override
					public void run() {
						// The follow-up prompt is shown before this one hides, and its analytics
						// events are tagged with the source "login".
						SocialModeHeyzapPrompt p = new SocialModeHeyzapPrompt(getContext(), "login");
						p.show();
						SocialModeFacebookPrompt.this.hide();
					}
				});
				
			}});

	    // create the layout parameters
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    layoutParams.gravity = Gravity.CENTER;
	    int m = (int) (8 * scale);
	    layoutParams.setMargins(m, (int)(10 * scale), m, (int)(5 * scale));
	    dialogContents.addView(signIn, layoutParams);
	    
		return dialogContents;
	}
	
	
	@Override
	public WindowManager.LayoutParams getWmParams(){
    	WindowManager.LayoutParams params = super.getWmParams();
    	
    	// NOT_TOUCH_MODAL lets touches outside the window reach what lies behind it, while
    	// WATCH_OUTSIDE_TOUCH still delivers an ACTION_OUTSIDE event, which onTouchEvent turns
    	// into hide.
    	params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    	params.windowAnimations = android.R.style.Animation_Dialog;
    	// A square of side dp, 300 by default, e.g. 450 px at density 1.5.
    	params.width = (int) (side * scale);
    	params.height = (int) (side * scale);
    	params.verticalMargin = 0;
    	params.dimAmount = 0.5f;
    	params.gravity = Gravity.CENTER;
		
		return params;
	}
	
	
	
	// dialog lifecycle
	public void onAttachedToWindow (){
		super.onAttachedToWindow();
		// The banner image is created only once the view is in a window, by which point
		// buildDialogView has assigned banner.
		banner.createImage();
	}
	

    // dismiss when user touches outside the dialog
    public boolean onTouchEvent(MotionEvent event){
    	if (event.getAction() == MotionEvent.ACTION_OUTSIDE){
    		hide();
    	}
    	return super.onTouchEvent(event);
    }

    // allow the dialog to be dismissed with the back button
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dismiss = false;
        // Back is consumed (returns true) after hiding; every other key follows normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hide();
            dismiss = true;
        } else {
            dismiss = super.dispatchKeyEvent(event);
        }
		return dismiss;
    }

    

    /*
	 * setView hack
	 */
	
	private View contentView;
	public void setView(View view){
		// Only the view from the previous call is removed, so the first call removes nothing and
		// the built contents always stay below the new view.
		if (contentView != null){
			dialogView.removeView(contentView);
		}
		dialogView.addView(view, 0);
		contentView = view;
	}
}
