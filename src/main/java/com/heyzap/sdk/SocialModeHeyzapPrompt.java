/*
 * Shows a dimmed square window with a Social Mode on/off switch and a promotion that sends the
 * player to the Heyzap app's store page. The constructor logs an analytics event tagged with the
 * caller's source and builds the switch, intro image, headlines and button through
 * buildDialogView. It then sets dialogView's background through Drawables. The switch reads and
 * writes the socialModeEnabled flag in the HeyzapSocialMode shared preferences. Both the image and
 * the button call getHeyzap, which opens the market listing and hides the prompt. Touches outside
 * the window and the back key also hide it.
 */
package com.heyzap.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SocialModeHeyzapPrompt extends ClickableToast {
	protected int side = 300;
	
	protected final float scale;
	protected LinearLayout dialogView;

	/**
	 * Caller tag appended to every analytics event name in this class, e.g. "login" gives
	 * sm_heyzap_prompt_shown_from_login.
	 */
	protected String source;
	
	public SocialModeHeyzapPrompt(Context context, String source) {
		super(context);
		this.source = source;
		
		// The event name depends only on source; String.format turns a null source into the text
		// "null".
		HeyzapAnalytics.trackEvent(getContext(), String.format("sm_heyzap_prompt_shown_from_%s", source));
		scale = getContext().getResources().getDisplayMetrics().density;

		dialogView = new LinearLayout(getContext());
		dialogView.setOrientation(LinearLayout.VERTICAL);
		int padding = Utils.dpToPx(context, 2);
		dialogView.setPadding(padding, padding, padding, padding);
		
		// Returning false consumes no key here; the back key is handled in dispatchKeyEvent.
		this.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
	    
		dialogView.addView(buildDialogView());

		Drawables.setBackgroundDrawable(
				dialogView.getContext(),
				dialogView, 
				"heyzap_social_dialog_bg.9.png",
				new Runnable(){

					@Override
					public void run() {
						// Once the background is applied, the 2 dp padding grows to 8 dp, e.g. 12
						// px per side at density 1.5.
						int p = (int)(8 * scale);
						dialogView.setPadding(p, p, p, p);
					}});
		
	    addView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	
	protected View buildDialogView(){
		// vertical layout
		LinearLayout dialogContents = new LinearLayout(getContext());
		dialogContents.setOrientation(LinearLayout.VERTICAL);
		
		// TITLE SECTION
		
		// Wrapper
		LinearLayout title = new LinearLayout(getContext());
		LinearLayout.LayoutParams t_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		t_params.gravity = Gravity.CENTER_HORIZONTAL;
		// The one-dp negative top margin nudges the title upward; at density 1.5, (int)(-1.5)
		// truncates to -1 px.
		t_params.topMargin = (int)(-1 * scale);
		title.setLayoutParams(t_params);
		title.setGravity(Gravity.CENTER);

		// Padding around title section
		int p = (int)(0*scale);
		title.setPadding(p, p, p,p);

		// "Social Mode is"
		TextView socialMode = new TextView(getContext());
		socialMode.setText("Social Mode is");
		socialMode.setTextColor(Color.WHITE);
		socialMode.setTextSize(18);
		socialMode.setShadowLayer(0.001f, 0, -1, 0x44000000);
		socialMode.setTypeface(Typeface.DEFAULT_BOLD);
		
		// toggle is checked when social mode is disabled
		ToggleSwitch socialToggle = new ToggleSwitch(getContext());
		LinearLayout.LayoutParams paramsT = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsT.leftMargin = (int)(0*scale);
		paramsT.topMargin = (int)(1*scale);
		socialToggle.setLayoutParams(paramsT);
		SharedPreferences prefs = getContext().getSharedPreferences("HeyzapSocialMode",
                Context.MODE_PRIVATE);
		// A missing key counts as enabled, so a player with no stored choice sees the switch
		// unchecked.
		boolean enabled = prefs.getBoolean("socialModeEnabled", true);
		// The state is set before the listener is attached, so loading the stored value logs no
		// analytics and writes nothing back.
		socialToggle.setChecked(!enabled);
		 
		socialToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Logger.log("isChecked", isChecked);
				if (isChecked){
					HeyzapAnalytics.trackEvent(getContext(), String.format("sm_disabled_from_%s", source));
					
				} else{
					HeyzapAnalytics.trackEvent(getContext(), String.format("sm_reenabled_from_%s", source));
				}
				 SharedPreferences settings = getContext().getSharedPreferences("HeyzapSocialMode", Context.MODE_PRIVATE);
                 // The inverse of the switch is stored; commit writes synchronously, so the flag
                 // is saved before the handler returns.
                 settings.edit().putBoolean("socialModeEnabled", !isChecked).commit();
			}});
		
	
		// Add them to your wrapper, and to the parent layout
		title.addView(socialMode);
		title.addView(socialToggle);
		dialogContents.addView(title);
		

		// Intro image
		ImageView intro = new ImageView(getContext());
		LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		introParams.gravity = Gravity.CENTER;
		introParams.topMargin = (int)(4 * scale);
		intro.setLayoutParams(introParams);
		Drawables.setBackgroundDrawable(intro, "gamesintro.png");
		intro.setAdjustViewBounds(true);
		// Tapping the image does the same as the Get Heyzap button below.
		intro.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				getHeyzap();
			}});
        
		dialogContents.addView(intro);
		
		
		// promptWrap groups the two headlines vertically between the intro image and the button.
		LinearLayout promptWrap = new LinearLayout(getContext());
		promptWrap.setOrientation(LinearLayout.VERTICAL);
		
		dialogContents.addView(promptWrap);
		
		
		// DESCRIPTION SECTION
		LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    	textLP.gravity = Gravity.CENTER;
        TextView headline = new TextView(getContext());
        headline.setText("Share, Discover, Play");
        headline.setTypeface(Typeface.DEFAULT_BOLD);
        headline.setTextSize(18);
        headline.setTextColor(Color.WHITE);

        headline.setGravity(Gravity.CENTER);
        headline.setShadowLayer(0.001f, 0, -1, 0x44000000);
        
        LinearLayout.LayoutParams paramsHead = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The negative top margins pull each headline 3 dp toward the view above, e.g. -4 px at
		// density 1.5 after truncation.
		paramsHead.topMargin = (int)(-3 * scale);
		paramsHead.gravity = Gravity.CENTER;
        headline.setLayoutParams(paramsHead);
        promptWrap.addView(headline);
        
        // The variable is reused for the second line; the first TextView is already held by
        // promptWrap, so reassigning it does not affect that line.
        headline = new TextView(getContext());
        headline.setText("More with the Heyzap App");
        headline.setTypeface(Typeface.DEFAULT_BOLD);
        headline.setTextSize(18);
        headline.setTextColor(0xfffec938);
        headline.setGravity(Gravity.CENTER);
        headline.setShadowLayer(0.001f, 0, -1, 0x44000000);
        
        paramsHead = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsHead.topMargin = (int)(-3 * scale);
		paramsHead.gravity = Gravity.CENTER;
        headline.setLayoutParams(paramsHead);
        promptWrap.addView(headline);

		
		// ACTION BUTTON
		Button getHeyzapButton = new Button(getContext());
		getHeyzapButton.setBackgroundDrawable(Drawables.getHeyzapButtonBackground(getContext()));
	    getHeyzapButton.setText("Get Heyzap"); 
	    getHeyzapButton.setTextColor(Color.WHITE);
	    getHeyzapButton.setShadowLayer(0.01f, 0, -1, 0x44000000);
	    getHeyzapButton.setTextSize(18);
	    getHeyzapButton.setTypeface(Typeface.DEFAULT_BOLD);
	    getHeyzapButton.setGravity(Gravity.CENTER);
	    getHeyzapButton.setPadding(0, 0, 0, (int)(3 * scale));
	    getHeyzapButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				getHeyzap();
			}});

	    // create the layout parameters
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(190 * scale), LayoutParams.WRAP_CONTENT);
	    layoutParams.gravity = Gravity.CENTER;
	    int m = (int) (8 * scale);
	    layoutParams.setMargins(m, m, m, m);
	    dialogContents.addView(getHeyzapButton, layoutParams);
	    
		return dialogContents;
	}
	
	
	private void getHeyzap() {
		// The package id is fixed and the referrer comes from HeyzapAnalytics with action=sm, so
		// only the referrer part can vary between calls.
		String uri = String.format("market://details?id=%s&referrer=%s", "com.heyzap.android", HeyzapAnalytics.getAnalyticsReferrer(getContext(), "action=sm"));
		Log.d("Heyzap SDK", "Sending player to market, uri: "+uri);
		HeyzapAnalytics.trackEvent(getContext(), String.format("sm_get_heyzap_clicked_from_%s", source));

		Intent popup = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// NEW_TASK is needed because getContext need not be an Activity; with MULTIPLE_TASK the
		// store opens as a separate task.
		popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// If nothing handles market: URIs, the prompt just hides.
		try {
			getContext().startActivity(popup);
		} catch (ActivityNotFoundException e) {
		}
		// This runs whether or not the store opened, so any tap on the image or button closes the
		// prompt.
		hide();
	}


	@Override
	public WindowManager.LayoutParams getWmParams(){
    	WindowManager.LayoutParams params = super.getWmParams();
    	
    	// Touches outside the window pass through to what lies behind it but still arrive as
    	// ACTION_OUTSIDE, which onTouchEvent turns into hide.
    	params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    	params.windowAnimations = android.R.style.Animation_Dialog;
    	params.width = (int) (side * scale);
    	params.height = (int) (side * scale);
    	params.verticalMargin = 0;
    	// No gravity is set here, so the window's placement is whatever super.getWmParams
    	// returned.
    	params.dimAmount = 0.5f;
		
		return params;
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
		// Only the previously set view is removed, and the new one always goes above the built
		// contents at index 0.
		if (contentView != null){
			dialogView.removeView(contentView);
		}
		dialogView.addView(view, 0);
		contentView = view;
	}
}
