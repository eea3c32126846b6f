/*
 * Tells whether the device has an active network that is connected, by asking the given context's
 * ConnectivityManager; having no active network counts as not connected.
 */
package com.daltevo.glowpaint;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker
{
	private	Context	context ;

	public NetworkChecker( Context argContext )
	{
		context	=	argContext ;
	}

	public boolean isConnectingToInternet()
	{
		ConnectivityManager	manager	=	(ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE ) ;
		NetworkInfo			info	=	manager.getActiveNetworkInfo() ;

		return info != null && info.isConnected() ;
	}
}
