/*
 * Holds three strings for one app, a name, an app url and an image url, each with a getter and
 * setter; nothing is checked or copied.
 */
package com.daltevo.glowpaint;

public class AppInfo
{
	private	String	appName ;
	private	String	appUrl ;
	private	String	imgUrl ;

	public	String	getAppName()	{ return appName ; }
	public	String	getAppUrl()		{ return appUrl ; }
	public	String	getImgUrl()		{ return imgUrl ; }

	public	void	setAppName( String argName )	{ appName	=	argName ; }
	public	void	setAppUrl( String argUrl )		{ appUrl	=	argUrl ; }
	public	void	setImgUrl( String argImgUrl )	{ imgUrl	=	argImgUrl ; }
}
