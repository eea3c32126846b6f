/*
 * Static lists shared by every class: appList and pendingList start null, undownloadedApps and
 * installedAppIds start empty and are filled at run time.
 */
package com.daltevo.glowpaint;

import java.util.ArrayList;

public class AppLists
{
	public	static	ArrayList<AppInfo>	appList ;
	public	static	ArrayList<AppInfo>	pendingList ;
	public	static	ArrayList<AppInfo>	undownloadedApps	=	new ArrayList<AppInfo>() ;

	// package names of the apps installed on this device
	public	static	ArrayList<String>	installedAppIds		=	new ArrayList<String>() ;
}
