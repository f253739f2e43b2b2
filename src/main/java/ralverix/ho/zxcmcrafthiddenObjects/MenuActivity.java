/*
 * Main menu of the game. On creation it stores the user id in GameSettings, asks the server for a
 * recommended game to show on the recommend button, starts an analytics session and wires four
 * buttons. The two play buttons set GameSettings.isRelaxedMode and start
 * zxcmcrafthiddenObjectsActivity. The badges and highscores buttons start HShowActivity with a
 * "type2" extra naming the page. Activity results go to HeyzapLib before the default handling.
 */
package ralverix.ho.zxcmcrafthiddenObjects;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.heyzap.sdk.HeyzapLib;

import ralverix.ho.HoLibrary.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MenuActivity extends Activity {

	/**
	 * Obtained through getInstance in onCreate, where its session is also started.
	 */
	GoogleAnalyticsTracker tracker;

	/**
	 * Sends a GET and returns the body stream only for HTTP 200. Any other status, or any
	 * exception during the cast, connect or response read, gives null, so callers must check for
	 * null. A malformed URL or a failure in openConnection still throws, because those calls sit
	 * before the try.
	 */
	private InputStream OpenHttpConnection(String urlString)
			throws IOException {
		InputStream in = null;
		int response = -1;

		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		try {
			// The cast is inside the try, so a non-HTTP URL also ends as null rather than an
			// exception.
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		} catch (Exception ex) {
		}

		return in;
	}
	
    // asks the server for a recommended game and puts its image on the recommend button
    public void showAds()
    	{
    		String res;
    		// Used as the reply when the request fails, so parsing still succeeds but finds no url
    		// element, and the button is hidden.
    		String errorFallBack = "<results status=\"error\"><msg>Can't connect to server</msg></results>";
    		try
    		{
    			String url = GameSettings.serverUrl + "api-start.php?" + "uuq=" + GameSettings.userUq + "&gid=" + GameSettings.gameId + "&ver=2";
    		
    		PackageManager pm = getPackageManager();
    		List<PackageInfo> packages = pm.getInstalledPackages(0);
    		// Every installed package is scanned for the Flash player; if it is found, flash=yes
    		// is added to the query.
    		boolean hasFlash = false;
    		for (PackageInfo packageInfo : packages) {
    			if(packageInfo.packageName.equals("com.adobe.flashplayer"))
    				hasFlash = true;
    		}
    		if(hasFlash)
    			url += "&flash=yes";
    		
    		DefaultHttpClient httpClient = new DefaultHttpClient();

    		HttpPost httpPost = new HttpPost(url);

    	     // A POST with all parameters in the query string and no body; the whole reply is read
    	     // into one string.
    	     res = EntityUtils.toString(httpClient.execute(httpPost).getEntity());
    		}
    		catch (UnsupportedEncodingException e) 
    		{
        		res = errorFallBack;	
       		}
    		catch (MalformedURLException error) 
    		{
        		res = errorFallBack;	
    		}
    		catch (IOException e) 
    		{ 
    	 	   res = errorFallBack;	
    	 	}  
    		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    		Document doc = null;
    		try
    		{
    			DocumentBuilder builder = factory.newDocumentBuilder();
    		
    			InputSource is = new InputSource();
			
    			is.setCharacterStream(new StringReader(res));
			
    			// Any parse failure prints the error and returns, leaving the button as the layout
    			// defines it, with no click listener.
    			doc = builder.parse(is);			
    		} 
    		catch(ParserConfigurationException pce) 
    		{
    			System.out.println("XML parse error: " + pce.getMessage());
    			return;
    		}
    		catch(SAXException se) 
    		{
    			System.out.println("Wrong XML file structure: " + se.getMessage());
    			return;
    		}
    		catch(java.io.IOException ioe) 
    		{
    			System.out.println("I/O exeption: " + ioe.getMessage());
    			return;
    		}
    	
    		NodeList nodeList = doc.getElementsByTagName("url");
    		final Button btnRecommend = (Button) findViewById(R.id.btnRecommend);
    		// Exactly one url element is needed. Zero, as in the error fallback, or several hide
    		// the button.
    		if (nodeList.getLength() != 1)
    		{
    			btnRecommend.setVisibility(View.INVISIBLE);
    		}
    		else
    		{
    			// Both values are read as the text of each element's first child node.
    			final String url = nodeList.item(0).getChildNodes().item(0).getNodeValue();			
    			nodeList = doc.getElementsByTagName("img_url");
    			String imageUrl = nodeList.item(0).getChildNodes().item(0).getNodeValue();
    			// A mutable ARGB copy of the default recommend image serves as the canvas that the
    			// downloaded icon is drawn onto.
    			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.btns_0000_recommend) // set default background
    					.copy(Bitmap.Config.ARGB_8888, true);
    			Bitmap bm;
    			try
    			{
    				InputStream in = OpenHttpConnection(imageUrl);
    				if (in == null)
    				{
    					btnRecommend.setVisibility(View.INVISIBLE);
    					return;
    				}
    				BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
    				// A sample size of 1 decodes the icon at full resolution.
    				btmapOptions.inSampleSize = 1;
						
    				bm = BitmapFactory.decodeStream(in, null, btmapOptions);
    				in.close();
    				if (bm == null)
    				{
    					btnRecommend.setVisibility(View.INVISIBLE);
    					return;
    				}
    				// The click listener is set only after the icon has decoded, and it opens the
    				// recommended url in a browser.
    				btnRecommend.setOnClickListener(new Button.OnClickListener() 
    				{  
					
    					public void onClick(View v) 
    					{
    						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    						startActivity(browserIntent);
    					}
    				});
    			}
    			catch (IOException e)
    			{
    				// hide the button when the image can't be loaded
    				btnRecommend.setVisibility(View.INVISIBLE);
    				return;
    			} 
    			
    			Canvas canvas = new Canvas(bitmap);
    			// Source rectangle: only the top-left 163 by 163 pixels of the downloaded icon are
    			// drawn.
    			Rect rect = new Rect();
    			rect.left = 0;
    	 		rect.top = 0;
    			rect.right = 163;
    			rect.bottom = 163;
    			// The destination scales with the background width in units of 179, multiplying
    			// before the integer division. For a 358-pixel-wide background, the icon covers
    			// 326 pixels starting 16 pixels in from the top-left corner.
    			int sizeOfBmIconNormalized = bitmap.getWidth() * 163/179;
    			int marginOfBmIconNormalized = bitmap.getWidth() * 8/179;
    			Rect bounds = new Rect();
    			bounds.left = marginOfBmIconNormalized;
    	 		bounds.top = marginOfBmIconNormalized;
    			bounds.right = marginOfBmIconNormalized + sizeOfBmIconNormalized;
    			bounds.bottom = marginOfBmIconNormalized + sizeOfBmIconNormalized;
    			canvas.drawBitmap(bm, rect, bounds, new Paint());
    			
    			// The composed bitmap replaces the button's background.
    			Drawable drawable = new BitmapDrawable(bitmap);
	   			btnRecommend.setBackgroundDrawable(drawable);
    	 	}
    	}
    	
 	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
        {
        	// Results are passed to HeyzapLib first, then to the default handling.
        	HeyzapLib.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu);
        
        HeyzapLib.load(this);
        
    	// userUq must be set before showAds, because the server query and the score pages include
    	// it.
    	GameSettings.userUq = new Utils().getUq(this);
    	// showAds runs on the main thread, so the menu waits for the server reply and the image
    	// download before the tracker and buttons are set up.
    	showAds();
    	
		tracker = GoogleAnalyticsTracker.getInstance();
		
		tracker.startNewSession("UA-00000000-0", this);
		tracker.trackPageView("/start");
    	// Sends the queued start page view immediately instead of waiting for a later dispatch.
    	tracker.dispatch();
		
        Button next = (Button) findViewById(R.id.button1);
        next.setOnClickListener(new Button.OnClickListener() {  
            public void onClick(View v) { 
            	// Each play button sets the shared mode flag just before starting the game, so the
            	// flag always reflects the button pressed last.
            	GameSettings.isRelaxedMode = false;
            	Intent myIntent = new Intent(v.getContext(), zxcmcrafthiddenObjectsActivity.class); 
                startActivityForResult(myIntent, 0);
            }
        });
        
        Button btnRelaxed = (Button) findViewById(R.id.btnRelaxed);
        btnRelaxed.setOnClickListener(new Button.OnClickListener() {  
            public void onClick(View v) { 
            	GameSettings.isRelaxedMode = true;
            	Intent myIntent = new Intent(v.getContext(), zxcmcrafthiddenObjectsActivity.class); 
                startActivityForResult(myIntent, 0);
            }
        });
        Button btnBadges = (Button) findViewById(R.id.btnBadges);
        btnBadges.setOnClickListener(new Button.OnClickListener() {  
            public void onClick(View v) { 
            	Intent myIntentBa = new Intent(v.getContext(), HShowActivity.class); 
            	// type2 selects the page in HShowActivity: "badges" here and "highscores" in the
            	// next listener.
            	myIntentBa.putExtra("type2", "badges");
                startActivityForResult(myIntentBa, 0);
            }
        });
        
        Button btnHighscores = (Button) findViewById(R.id.btnHighscores);
        btnHighscores.setOnClickListener(new Button.OnClickListener() {  
            public void onClick(View v) { 
            	Intent myIntentHi = new Intent(v.getContext(), HShowActivity.class); 
            	myIntentHi.putExtra("type2", "highscores");
                startActivityForResult(myIntentHi, 0);
            }
        }); 
    }
}
