// Stand-in for the AdMob ad sizes (an ad service that is not rebuilt here).
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
