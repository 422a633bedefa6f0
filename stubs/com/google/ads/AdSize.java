// Stand-in for the old AdMob SDK, which no registry serves: it serves no ad.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
