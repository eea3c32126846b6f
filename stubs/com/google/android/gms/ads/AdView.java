/* Stand-in for the Google Mobile Ads SDK's banner view, which is not served here:
 * it keeps its size and unit id, and shows and loads no ads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View
{
	private	AdSize	adSize ;
	private	String	adUnitId ;

	public AdView( Context context )
	{
		super( context ) ;
	}

	public void setAdSize( AdSize argSize )		{ adSize	=	argSize ; }
	public void setAdUnitId( String argId )		{ adUnitId	=	argId ; }
	public String getAdUnitId()					{ return adUnitId ; }

	/**
	 * Empty here; the SDK's loadAd requests and shows an ad, and throws if the ad size or unit id
	 * has not been set.
	 */
	public void loadAd( AdRequest request )
	{
	}
}
