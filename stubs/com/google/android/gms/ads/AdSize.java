/* Stand-in for the Google Mobile Ads SDK's ad size: only the banner size the app asks for. */
package com.google.android.gms.ads;

public class AdSize
{
	/**
	 * Carries no dimensions, unlike the SDK's BANNER, which is 320 by 50 dp.
	 */
	public	static	final	AdSize	BANNER	=	new AdSize() ;
}
