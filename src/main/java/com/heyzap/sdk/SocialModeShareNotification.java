/*
 * Builds a full-width banner that slides down from the top of the screen as a floating window. It
 * shows one of two layouts, chosen once when the object is constructed from the stored Facebook
 * login state. The logged-out layout offers a Facebook login button; after login it opens a login
 * prompt and hides the banner. The logged-in layout shows the app's label and a settings cog, and
 * posts a share request to the server; the server's JSON reply can extend the token, reveal a
 * ribbon, or mark the user as logged out.
 */
package com.heyzap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class SocialModeShareNotification extends ClickableToast{
	/**
	 * Screen density factor used to turn dp figures into pixels; for example, at density 1.5 the
	 * value 5 * scale is 7.5, which the int casts below truncate to 7 px.
	 */
	protected final float scale = getContext().getResources().getDisplayMetrics().density; 
	protected LinearLayout dialogView;
	private View contentView;
	public SocialModeShareNotification(Context context){
		super(context);
		
		dialogView = new LinearLayout(getContext());
		
		dialogView.setOrientation(LinearLayout.VERTICAL);
    	int margin = Utils.dpToPx(context, 2);
    	dialogView.setPadding(margin, margin, margin, margin);

    	// Returns false, so this listener never consumes a key; the back key is handled in
    	// dispatchKeyEvent instead.
    	this.setOnKeyListener(new OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
    	});
		

		// The login state is read only here, so a later login or logout does not swap the layout
		// of an existing banner.
		if(FacebookPrep.isLoggedIn(context)){
			dialogView.addView(buildLoggedInView());
		}else{
			dialogView.addView(buildLoggedOutView());
		}
		// The chosen layout is wrapped in dialogView, so setView can later insert extra content
		// above it.
		this.addView(dialogView, new ViewGroup.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,		// width
                ViewGroup.LayoutParams.WRAP_CONTENT));			// height
	}

	protected View buildLoggedOutView() {
		HeyzapAnalytics.trackEvent(getContext(), "sm_banner_shown_logged_out");
		RelativeLayout dialogLayout = new RelativeLayout(getContext());
		
    	LinearLayout dialogContents = new LinearLayout(getContext());
    	RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogContents.setLayoutParams(rParams);
        dialogContents.setOrientation(LinearLayout.VERTICAL);
        Drawables.setBackgroundDrawable(dialogContents, "playing_header.9.png");
        dialogContents.setGravity(Gravity.CENTER_VERTICAL);
        dialogLayout.addView(dialogContents);
        
    	LinearLayout row = new LinearLayout(getContext());
    	row.setPadding((int)(5 * scale), 0, 0, 0);
    	LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    
		LinearLayout row1 = new LinearLayout(getContext());
		// A zero width with weight 1 makes this group take all of the row's width left over after
		// the fixed-size button or cog beside it.
		lParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER_VERTICAL;
		lParams.weight = 1;
		lParams.topMargin = (int)(5 * scale);
		row1.setLayoutParams(lParams);
		
		ImageView zLogo = new ImageView(getContext());
		lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER_VERTICAL;
		lParams.rightMargin = (int)(10 * scale);
		lParams.bottomMargin = (int)(3 * scale);
		zLogo.setLayoutParams(lParams);
		Drawables.setImageDrawable(zLogo, "z.png");

		TextView welcomeBack = new TextView(getContext());
		welcomeBack.setText("Welcome Back");
		welcomeBack.setTextColor(Color.WHITE);
		welcomeBack.setTextSize(16);
		welcomeBack.setGravity(Gravity.CENTER_VERTICAL);
		welcomeBack.setTypeface(Typeface.DEFAULT_BOLD);
		welcomeBack.setShadowLayer(0.001f, 0, -1, 0x88000000);
		
    	Button facebookLogin = new Button(getContext());
    	facebookLogin.setBackgroundDrawable(Drawables.getSmallFacebookButtonBackground(this.getContext()));
    	// FacebookPrep.load runs before login; the callback opens the login prompt and then hides
    	// this banner.
    	facebookLogin.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				FacebookPrep.load(getContext());
				// The context is cast to Activity, so clicking this button throws
				// ClassCastException if the banner was built with a non-Activity context.
				FacebookPrep.login((Activity) getContext(), "banner", new Runnable(){

					@Override
					public void run() {
						new SocialModeHeyzapPrompt(getContext(), "login").show();
						hide();
					}
					
				});
			}
    	});
		
    	row1.addView(zLogo);
		row1.addView(welcomeBack);
		row.addView(row1);
		row.addView(facebookLogin);
    	
    	dialogContents.addView(row);
    	
    	return dialogLayout;
    	
	}
	
	protected View buildLoggedInView(){
		HeyzapAnalytics.trackEvent(getContext(), "sm_banner_shown_logged_in");
		// The whole logged-in layout sits inside this wrapper, and the cog is registered with it
		// below.
		ClickThroughLayout clickThroughLayout = new ClickThroughLayout(getContext());
		
		RelativeLayout dialogLayout = new RelativeLayout(getContext());
		clickThroughLayout.addView(dialogLayout);
		
    	LinearLayout dialogContents = new LinearLayout(getContext());
    	RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogContents.setLayoutParams(rParams);
        dialogContents.setOrientation(LinearLayout.VERTICAL);
        
        Drawables.setBackgroundDrawable(dialogContents, "playing_header.9.png");
        dialogContents.setGravity(Gravity.CENTER_VERTICAL);
        dialogLayout.addView(dialogContents);
        
    	LinearLayout row = new LinearLayout(getContext());
    	row.setPadding((int)(5 * scale), 0, 0, 0);
    	LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    
		LinearLayout row1 = new LinearLayout(getContext());
		lParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER_VERTICAL;
		lParams.weight = 1;
		lParams.topMargin = (int)(5 * scale);
		row1.setLayoutParams(lParams);
		
		ImageView zLogo = new ImageView(getContext());
		lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER_VERTICAL;
		lParams.rightMargin = (int)(10 * scale);
		lParams.bottomMargin = (int)(3 * scale);
		zLogo.setLayoutParams(lParams);
		Drawables.setImageDrawable(zLogo, "z.png");
		row1.addView(zLogo);

		
		TextView playing = new TextView(getContext());
    	playing.setText("Playing ");
    	playing.setTextColor(Color.WHITE);
    	playing.setTextSize(16);
    	playing.setGravity(Gravity.CENTER_VERTICAL);
    	playing.setTypeface(Typeface.DEFAULT_BOLD);
    	
    	playing.setShadowLayer(0.001f, 0, -1, 0x44000000);
    	
		TextView gameName = new TextView(getContext());
		// The game name is the app label from the package manager, not a fixed string.
		gameName.setText(getContext().getPackageManager().getApplicationLabel(getContext().getApplicationInfo()));
		gameName.setTextColor(0xFFFEC220);
		gameName.setTextSize(16);
		gameName.setGravity(Gravity.CENTER_VERTICAL);
		gameName.setTypeface(Typeface.DEFAULT_BOLD);
		
		// Single line with an end ellipsis keeps a long app label from wrapping and growing the
		// banner's height.
		gameName.setSingleLine();
		gameName.setEllipsize(TextUtils.TruncateAt.END);
		gameName.setShadowLayer(0.001f, 0, -1, 0x44000000);
    	
		ImageView settings = new ImageView(this.getContext());
		LinearLayout.LayoutParams cogParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cogParams.gravity = Gravity.CENTER;
		settings.setLayoutParams(cogParams);
		settings.setImageDrawable(Drawables.getSettingsBackground(this.getContext()));
		settings.setClickable(true);
		settings.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				new SocialModeHeyzapPrompt(getContext(), "cog").show();
	            
			}
		});
		
		// The cog is registered here so the wrapper knows which child takes clicks.
		clickThroughLayout.setClickThroughElement(settings);
		
    	row1.addView(playing);
    	row1.addView(gameName);
    	row.addView(row1);
    	row.addView(settings);

		dialogContents.addView(row);
	
		
		
		RequestParams params = new RequestParams();

		// share_enabled is sent only when the stored preference is true; a missing key counts as
		// true, so the flag is sent until the preference is set to false.
		SharedPreferences prefs = getContext().getSharedPreferences("HeyzapSocialMode", Context.MODE_PRIVATE);
		boolean socialModeEnabled = prefs.getBoolean("socialModeEnabled", true);
		if(socialModeEnabled){
			params.put("share_enabled", "1");
		}
		// The ribbon starts GONE and becomes visible only after the server reports success.
		final ImageView ribbon = new ImageView(getContext());
		Drawables.setBackgroundDrawable(ribbon, "ribbon.png");
		
		
		RelativeLayout.LayoutParams ribbonParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ribbonParams.rightMargin = (int)(31 * scale);
        // The negative top margin lifts the ribbon 8 dp above the top edge of the banner, and
        // ALIGN_PARENT_RIGHT with a 31 dp right margin anchors it near the right side.
        ribbonParams.topMargin = (int) (-8 * scale);
        ribbonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ribbon.setLayoutParams(ribbonParams);
        
        ribbon.setVisibility(View.GONE);
        
        // This request is sent each time the logged-in view is built, that is, each time a
        // logged-in banner is constructed.
        SDKRestClient.post(getContext(), "facebook_share", params, new JsonHttpResponseHandler(){
        	@Override
        	public void onSuccess(JSONObject jobj){
        		Logger.log(jobj.toString());
        		
        		// Each of the three reply flags is checked on its own, and a missing key counts as
        		// false, so one reply can extend the token, show the ribbon and log out together.
        		if(jobj.optBoolean("extend_token", false)){
        			FacebookPrep.extendToken(SocialModeShareNotification.this.getContext(), jobj.optString("access_token"), jobj.optString("app_id"));
        		}
        		
        		if(jobj.optBoolean("success", false)){
        			// The ribbon starts 100 dp above its place and slides down over 500 ms with a
        			// slight overshoot; at density 2 it starts 200 px higher.
        			TranslateAnimation slide = new TranslateAnimation(0, 0, -100 *scale, 0);
        		    slide.setDuration(500);
        		    slide.setInterpolator(new OvershootInterpolator(0.95f));
        		   
        		    ribbon.startAnimation(slide);
        	        ribbon.setVisibility(View.VISIBLE);
        		}
        		
        		if(jobj.optBoolean("logout",false)){
        			FacebookPrep.setLoggedIn(SocialModeShareNotification.this.getContext(), false);
        		}
    		}
        	
        	@Override
        	public void onFailure(java.lang.Throwable e){
        		e.printStackTrace();
        	}
        });

		// The ribbon is added after dialogContents, so the RelativeLayout draws it on top of the
		// header.
		dialogLayout.addView(ribbon);
		
		return clickThroughLayout;
	}
	
	
	
	@Override
	public WindowManager.LayoutParams getWmParams(){
		WindowManager.LayoutParams params = super.getWmParams();
		
		// This assignment replaces any flags set by the superclass. NOT_TOUCH_MODAL passes touches
		// outside the window to the windows behind it, and WATCH_OUTSIDE_TOUCH still sends this
		// view an ACTION_OUTSIDE event for them.
		params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		
		
		params.windowAnimations = getSlideDownAnimation(this.getContext());
		
		// Full width with wrap-content height and TOP gravity pins the banner as a strip across
		// the top of the screen.
		params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
        params.verticalMargin = 0;
		params.gravity = Gravity.TOP;
		
		// dim background
		params.dimAmount = 0.5f;
		
		
		return params;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An ACTION_OUTSIDE event arrives because of WATCH_OUTSIDE_TOUCH, so tapping anywhere
		// outside the banner dismisses it.
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
			hide();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed here and only hides the banner; both its press and release
		// events reach this check, and each one calls hide.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			hide();
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Replaces any earlier content view, so at most one view added through this method is in
	 * dialogView at a time.
	 */
	public void setView(View newContentView){
		if(contentView != null){
			dialogView.removeView(contentView);
		}

		// Index 0 puts the new content above the banner layout that the constructor added.
		dialogView.addView(newContentView, 0);
		contentView = newContentView;
	}
}
