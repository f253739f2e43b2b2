/*
 * Shows one server web page in a WebView under a banner ad: either the player's badges or the
 * game's highscores. The page is chosen by the "type2" extra that MenuActivity puts on the intent.
 * The URL is built from GameSettings serverUrl, gameId and userUq, so those must be set before
 * this activity starts.
 */
package ralverix.ho.zxcmcrafthiddenObjects;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class HShowActivity extends Activity {
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hshow);
		WebView mWebView = (WebView) findViewById(R.id.hWebView);
        
    	mWebView.getSettings().setDatabaseEnabled(false);
    	mWebView.getSettings().setPluginsEnabled(true);
    	mWebView.getSettings().setBuiltInZoomControls(false);
    	mWebView.getSettings().setSupportMultipleWindows(false);
    	mWebView.getSettings().setSupportZoom(false);
    	mWebView.getSettings().setJavaScriptEnabled(true);
    	mWebView.getSettings().setUserAgentString("ralverix.hog");
        
         // With no extras at all, no page is loaded and only the ad is shown.
         Bundle extras = getIntent().getExtras(); 

         // choose the page to show: badges or highscores
         if (extras != null) 
         {
             String value = extras.getString("type2");
             // Any value other than "badges", including "highscores", selects the highscore page,
             // which also sends the game id.
             if(value.equals("badges"))
                  mWebView.loadUrl(GameSettings.serverUrl + "view-badges.php?uuq=" + GameSettings.userUq);
             else
                 mWebView.loadUrl(GameSettings.serverUrl + "view-highscores.php?gid=" + GameSettings.gameId + "&uuq=" + GameSettings.userUq);
         }
         
   	     // A zero-duration animation with fill-after holds the WebView at 0.95 alpha from the
   	     // first frame instead of fading it.
   	     AlphaAnimation anim = new AlphaAnimation(0.00f, 0.95f);
 	        anim.setDuration(0);
 	        anim.setFillAfter(true);
 	        mWebView.startAnimation(anim);
 	        
 	   // The banner is built in code with the adMob id, added to the frAds frame, and then loaded
 	   // with a default request.
 	   AdView adView = new AdView(this, AdSize.BANNER, GameSettings.adMobId);
       FrameLayout layout = (FrameLayout)findViewById(R.id.frAds);
       layout.addView(adView);
       AdRequest request = new AdRequest();
       adView.loadAd(request);            
    }
}
