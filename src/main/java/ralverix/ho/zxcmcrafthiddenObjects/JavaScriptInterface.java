/*
 * Bridge whose public methods are called from the game pages' scripts. Every call casts the stored
 * context to zxcmcrafthiddenObjectsActivity, so the bridge must be built with that activity.
 * Score, status text, level-end and URL requests are wrapped in Message objects with a string in
 * obj and sent to that activity's handlers. again instead posts a page load to the activity's
 * WebView.
 */
package ralverix.ho.zxcmcrafthiddenObjects;

import android.content.Context;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class JavaScriptInterface {
    Context mContext;

    /** Instantiate the interface and set the context */
    JavaScriptInterface(Context c) {
        mContext = c;
    }

    public void setProgress(int no) 
    {
		final ProgressBar pb = ((zxcmcrafthiddenObjectsActivity)mContext).getProgressBar();
		// The bar's maximum is fixed at 5 on every call, so no is read on a 0 to 5 scale.
		pb.setMax(5);
		pb.setProgress(no);
    }
    
    public void found()
    {
		Message msg = new Message();
		// obj carries an empty string, so the message carries no value of its own.
		msg.obj = "";
		((zxcmcrafthiddenObjectsActivity)mContext).scoresHandler.sendMessage(msg);	
    }
    
    public void openUrl(String url)
    {
    	Message msg = new Message();
		msg.obj = url;
		((zxcmcrafthiddenObjectsActivity)mContext).openUrl.sendMessage(msg);  	
    }
    
    public void setStatusText(String outMessage)
    {
		Message msg = new Message();
		msg.obj = outMessage;
		((zxcmcrafthiddenObjectsActivity)mContext).statusTextHandler.sendMessage(msg); 	
    }
    
    public void again(final String levelToStartAgain)
    {
    	final WebView webView = ((zxcmcrafthiddenObjectsActivity)mContext).getBrowser();
    	// The load is posted to the WebView rather than run here, because bridge calls from
    	// scripts may run off the UI thread.
    	webView.post(new Runnable() { public void run() {
    	// The value "rings" restarts the bundled first level; any other value names a server level
    	// folder and restarts at its page 1.
    	if(levelToStartAgain.equals("rings"))
        	webView.loadUrl("file:///android_asset/lvl1.html");
    	else	
    		webView.loadUrl("http://m.hog-server.example/find/" + levelToStartAgain + "/1.html");	
    	}});
    }
    

    public void levelOver(int levelOver)
    {
    	// Once GameSettings.isGameOver is true, no level-end message is sent.
    	if(GameSettings.isGameOver == false)
    	{
    		Message msg = new Message();
    		// The level number travels as text in obj.
    		msg.obj = String.valueOf(levelOver);
    		((zxcmcrafthiddenObjectsActivity)mContext).levelOverHandler.sendMessage(msg);	
    	}    		
    }
    
    public String getServerUrl()
    {
    	return GameSettings.serverUrl;
    }

}
