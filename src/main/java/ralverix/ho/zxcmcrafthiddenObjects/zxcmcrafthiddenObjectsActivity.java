/*
 * Runs a hidden-object game whose levels are bundled HTML pages shown in a WebView, while the
 * native side keeps the score, a five-minute countdown and a hint cooldown. onCreate shuffles the
 * level numbers into GameSettings.randQueue, loads the first level and creates public Handlers
 * that other code can post messages to: scoresHandler counts finds, levelOverHandler moves to the
 * next queued level and openUrl navigates the WebView. Timed mode starts TimeCount and HintCount
 * only once the intro dialog is dismissed, and relaxed mode runs untimed up to 50 objects. The
 * GameSettings flags isGameOver and isHintActive are shared by the timers, the handlers and the
 * hint button.
 */
package ralverix.ho.zxcmcrafthiddenObjects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.heyzap.sdk.HeyzapLib;

import java.util.LinkedList;

public class zxcmcrafthiddenObjectsActivity extends Activity {
    RelativeLayout aLayout;
    Button btnHint;
    public Handler statusTextHandler;
    public Handler openUrl;
    public Handler levelOverHandler;
    public Handler scoresHandler;

    ImageView img = null;
    ImageView p2 = null;
	int status = 0;
	public int scores = 0;
	public TimeCount counter = null;
	public HintCount hintCo = null;


	TextView txtTimer;

	@Override
	public void onBackPressed() {
		// Stops both timers before leaving so their ticks no longer update views; the fields stay
		// null in relaxed mode, hence the checks.
		if (this.counter != null) {
			this.counter.cancel();
		}
		if (this.hintCo != null) {
			this.hintCo.cancel();
		}
super.onBackPressed();
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
   
        // Build a random order of all levels, each level once
        GameSettings.randQueue = new LinkedList<Integer>();
        // Draws a number by rejection until it is one not yet queued. Each pass has at least one
        // unused value, so the loop ends, but the last slots may need many draws: with maxLevel 3,
        // the final level is hit with odds of about 1 in 3 per draw.
        for (int i = 0; i < GameSettings.maxLevel; i++) {
        	 boolean valid = false;
        	 int j = 0;
        	 while (!valid) {
        		 // Math.ceil of a value in [0, maxLevel) yields 1..maxLevel, except when
        		 // Math.random returns exactly 0.
        		 j = (int)Math.ceil(Math.random() * GameSettings.maxLevel);
        		 if (!GameSettings.randQueue.contains(j))
        			 valid = true;
        	 }
        	 GameSettings.randQueue.add(j);
        }
        
        txtTimer = (TextView) findViewById(R.id.txtTimer);
        btnHint = (Button) findViewById(R.id.btnHint);
       
        WebView wv = (WebView) findViewById(R.id.webView1);
        wv.getSettings().setDatabaseEnabled(false);
        wv.getSettings().setPluginsEnabled(true);
        wv.getSettings().setBuiltInZoomControls(false);
        wv.getSettings().setSupportMultipleWindows(false);
        wv.getSettings().setSupportZoom(false);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setUserAgentString("ralverix.hog");     
        wv.addJavascriptInterface(new JavaScriptInterface(this), "jsAndroid");
        
        // Taking the head and re-adding it at the tail turns the queue into a cycle, so once every
        // level has been played they repeat in the same shuffled order.
        int newLvl = GameSettings.randQueue.poll();
        GameSettings.randQueue.add(newLvl);
        wv.loadUrl(getGameUrl() + "lvl" + newLvl + ".html");
	
		
		 // Puts a banner ad into frameLayout1 and requests one generic ad.
		 AdView adView = new AdView(this, AdSize.BANNER, GameSettings.adMobId);
		   FrameLayout layout = (FrameLayout) findViewById(R.id.frameLayout1);

		   // Add the adView to it
		   layout.addView(adView);

		   // Initiate a generic request to load it with an ad
		   AdRequest adRequest = new AdRequest();

			adView.loadAd(adRequest);
		   

        // Fades the status bar and the WebView in to 95% opacity over 2.5 seconds; fillAfter keeps
        // that opacity once the fade ends.
        AlphaAnimation alpha = new AlphaAnimation(0.00f, 0.95f );
        alpha.setDuration(2500);
        alpha.setFillAfter(true); // Tell it to persist after the animation

        // This local RelativeLayout hides the int field of the same name within onCreate.
        RelativeLayout status = (RelativeLayout) findViewById(R.id.RelativeLayout1);     
        status.startAnimation(alpha);
        wv.startAnimation(alpha);

	btnHint.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View arg0) { 
				// The hint is usable only after HintCount.onFinish sets the flag. It then runs the
				// page's showHint, takes 10 points off with a floor of zero (score 7 becomes 0),
				// clears the flag and restarts the cooldown.
				if (GameSettings.isHintActive) {
				WebView wv = (WebView) findViewById(R.id.webView1);							
				wv.loadUrl("javascript:showHint()");	
				scores = scores - 10;
				if (scores < 0)
					scores = 0;
				GameSettings.isHintActive = false;
			
				hintCo.start();
				}
			}
        });
       

		// Relaxed mode creates no timers and hides the hint button, so counter and hintCo stay
		// null.
		if (GameSettings.isRelaxedMode) {
			((TextView) findViewById(R.id.txtScore)).setText("Objects: 0/50");
			txtTimer.setText("Relaxed Mode");
			
			GameSettings.isGameOver = false;

			this.btnHint.setVisibility(View.INVISIBLE);
			
		} else {
			// The game stays disabled until the dialog closes. The OK and cancel paths do the same
			// setup: a 300000 ms (five-minute) game timer and a 60000 ms hint cooldown, each
			// ticking every second.
			wv.setEnabled(false);
		AlertDialog.Builder alert =	new AlertDialog.Builder(this)
			.setMessage("Hint button is available every 60 sec. It costs 10 points. Ready?")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
			GameSettings.isGameOver = false;
		
	        counter = new TimeCount(300000, 1000);
			counter.start();
			
			hintCo = new HintCount(60000, 1000);
			hintCo.start();
			GameSettings.isHintActive = false;
			WebView wv = (WebView) findViewById(R.id.webView1);
			wv.setEnabled(true);
			((TextView) findViewById(R.id.txtScore)).setText("Score: 0");
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					GameSettings.isGameOver = false;
					
					  
			        counter = new TimeCount(300000, 1000);
					counter.start();					
					hintCo = new HintCount(60000, 1000);
					hintCo.start();
					GameSettings.isHintActive = false;
					WebView wv = (WebView) findViewById(R.id.webView1);
					wv.setEnabled(true);
					((TextView) findViewById(R.id.txtScore)).setText("Score: 0");
									}
			});
			alert.show();
		
						
		}
	

        
        
        statusTextHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }            
        };
        
        openUrl = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	WebView w = getBrowser();
            	String url = (String) msg.obj;
            	if (url.indexOf("http") == -1) {
            		String fullpath = getGameUrl() + url;
            		w.loadUrl(fullpath);
            	} else {
            	w.loadUrl(url);
            	}
            	
            } 
        };
        
        levelOverHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	WebView wv = getBrowser();
            	// Relaxed mode ends once the object count reaches 50; OK closes the activity and
            	// returns to the previous screen.
            	if (GameSettings.isRelaxedMode && scores > 49) {
            		wv.setEnabled(false);
            		AlertDialog.Builder alert =	new AlertDialog.Builder(getActivity())
            		.setMessage("Game Over\n\nPress OK to return to the menu.")
        			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        				
        				@Override
        				public void onClick(DialogInterface arg0, int arg1) {
            	
        				finish();
        				}
        			});
		    alert.show();
            	} else {
			// msg.obj must be a numeric String, or Integer.valueOf throws NumberFormatException
			// before the next level loads.
			String level = (String) msg.obj;
			int current = Integer.valueOf(level);			
        	// Same cycling of the queue as at startup.
        	int newLvl = GameSettings.randQueue.poll();
        	GameSettings.randQueue.add(newLvl);
        	
        	wv.loadUrl(getGameUrl() + "lvl" + newLvl + ".html");
            	}
            }            
        };
        
        scoresHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	// After TimeCount.onFinish sets isGameOver, further finds no longer change the
            	// score.
            	if (!GameSettings.isGameOver) {
        		  scores++;
        		  TextView tv = (TextView) findViewById(R.id.txtScore);
        		  
        		  if (GameSettings.isRelaxedMode)
        		  tv.setText("Objects: " + String.valueOf(scores) + "/50");
        		  else
        			  tv.setText("Score: " + String.valueOf(scores));  
        		 
            	}
            }            
        };
    }
    
    /**
     * Base of every level and relative page URL, pointing at the app's bundled assets.
     */
    public String getGameUrl() {
    	return "file:///android_asset/";
    }

	public WebView getBrowser() {
		return (WebView) findViewById(R.id.webView1);
	}
	
	public Activity getActivity() {
		return this;
		
	}
	
	public ProgressBar getProgressBar() {
		return (ProgressBar) findViewById(R.id.progressBar1);
	}

	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Passes results on to HeyzapLib before the default handling.
		 HeyzapLib.onActivityResult(requestCode, resultCode, data);
		 super.onActivityResult(requestCode, resultCode, data);
	 }

	 @Override
	    public void onDestroy() {
		// Cancels the timers so they do not fire after the activity is gone.
		if (this.counter != null) {
			this.counter.cancel();
		}
		if (this.hintCo != null) {
			this.hintCo.cancel();
		}
	        super.onDestroy();
	}
	 
	 public class HintCount extends CountDownTimer {
	        public HintCount(long millisInFuture, long countDownInterval) {
	            super(millisInFuture, countDownInterval);
	        }

	        @Override
	        public void onFinish() {
	            GameSettings.isHintActive =  true;
	          
	          // Swapping the countdown digits for the label shows the player that a hint is ready.
	          btnHint.setText("HINT");
	        }

	        @Override
	        public void onTick(long millisUntilFinished) {
	            // Integer division truncates, so 59900 ms remaining shows as 59.
	            int sec = (int)(millisUntilFinished / 1000);
	           btnHint.setText(String.valueOf(sec));
	        }
	    }

	 

	 public class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
	            super(millisInFuture, countDownInterval);
	        }

	        @Override
	        public void onFinish() {
	            // On timeout the game is marked over and the WebView opens the server's score
	            // page, with the user, the game id and the final score passed in the query.
	            txtTimer.setText("Time: ---");
	       
	            GameSettings.isGameOver = true;
	            WebView wv = (WebView) findViewById(R.id.webView1);
	            wv.loadUrl(GameSettings.serverUrl + "show-score.php?uuq=" + GameSettings.userUq + "&gid=" + GameSettings.gameId + "&score=" + scores);
	        	
	            // Stopping the cooldown and clearing the flag keeps the hint button from firing or
	            // costing points once the game has ended.
	            if (hintCo != null) {
	            	hintCo.cancel();
	            	
	            }
	            GameSettings.isHintActive =  false;
	        }

	        @Override
	        public void onTick(long millisUntilFinished) {
	            int sec = (int)(millisUntilFinished / 1000);
	            // Splits the remaining time into minutes and seconds: 125000 ms gives sec 125, min
	            // 2, sec 5, shown as "Time: 2m 5s".
	            int min = sec / 60;
	            sec = sec - (min * 60);
	            txtTimer.setText("Time: "  + min + "m " + sec + "s");
	        }
	    }
	 
	 public void onHeyzapButtonClicked(View v) {
		 //get the main layout to check in
		 LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		 //request a bitmap of its contents
		 mainLayout.setDrawingCacheEnabled(true);
		 // The bitmap is built from the drawing cache before caching is turned off again, and is
		 // then sent with the check-in message.
		 Bitmap screenshotBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
		 mainLayout.setDrawingCacheEnabled(false);

		 //and display the Heyzap dialog
		 HeyzapLib.checkin(this, "Anybody see cat on this image?", screenshotBitmap);

		 }
}
