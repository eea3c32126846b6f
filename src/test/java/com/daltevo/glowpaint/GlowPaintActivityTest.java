/*
 * Robolectric tests of the main screen, launched through GlowPaintLauncher.launch with the catalog
 * pointed at local files under stubs/catalog, so the app lists load without a network. Tests that
 * read the featured or undownloaded apps first wait with idleUntil until appsLoadStage reaches 2,
 * because the lists are filled by work posted back to the main looper. menu() picks toolbar items
 * and returns the intent they started, or null if they started none; names() turns app lists into
 * names for comparing.
 */
package com.daltevo.glowpaint;

import static com.daltevo.glowpaint.GlowPaintLauncher.idleUntil;
import static com.daltevo.glowpaint.GlowPaintLauncher.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith( RobolectricTestRunner.class )
public class GlowPaintActivityTest
{
	/**
	 * A file: URI of stubs/catalog relative to the working directory; launch appends file names to
	 * it, which works because File.toURI ends an existing directory's URI with a slash.
	 */
	static	final	String	STUB_CATALOG	=	new File( "stubs/catalog" ).toURI().toString() ;

	@Test
	public void startsOnThePaintScreen()
	{
		GlowPaintActivity	activity	=	launch( STUB_CATALOG ) ;

		assertEquals( "GlowPaint", activity.getSupportActionBar().getTitle().toString() ) ;
		LinearLayout	holder	=	activity.findViewById( R.id.lin ) ;
		// The paint holder is square, screenWidth on both sides.
		assertEquals( GlowPaintActivity.screenWidth, holder.getWidth() ) ;
		assertEquals( GlowPaintActivity.screenWidth, holder.getHeight() ) ;
		assertSame( activity.paintView, holder.getChildAt( 0 ) ) ;
		FrameLayout	banner	=	activity.findViewById( R.id.banner_main ) ;
		// The first child of the banner frame is an AdView carrying the Banner_Ad_id string as its
		// unit id.
		assertEquals( activity.getString( R.string.Banner_Ad_id ), ( (AdView) banner.getChildAt( 0 ) ).getAdUnitId() ) ;
	}

	@Test
	public void loadsTheCatalogAndLeavesOutInstalledApps() throws Exception
	{
		PackageInfo	installed	=	new PackageInfo() ;
		installed.packageName	=	"com.daltevo.starsketch" ;
		// The shadow package manager now reports this package as installed, so it has to be left
		// out of the undownloaded list.
		shadowOf( RuntimeEnvironment.getApplication().getPackageManager() ).installPackage( installed ) ;

		launch( STUB_CATALOG ) ;
		idleUntil( () -> GlowPaintActivity.appsLoadStage >= 2 ) ;

		// featuredApps keeps all four catalog apps in catalog order, installed or not; the
		// undownloaded list is compared as a set, so its order is not checked.
		assertEquals( Arrays.asList( "Neon Notes", "Star Sketch", "Color Match", "Pixel Garden" ), names( GlowPaintActivity.featuredApps ) ) ;
		// this app and Star Sketch are installed
		assertEquals( new HashSet<>( Arrays.asList( "Color Match", "Pixel Garden" ) ), new HashSet<>( names( AppLists.undownloadedApps ) ) ) ;
	}

	@Test
	public void backOpensTheExitDialogWithFeaturedApps() throws Exception
	{
		GlowPaintActivity	activity	=	launch( STUB_CATALOG ) ;
		idleUntil( () -> GlowPaintActivity.appsLoadStage >= 2 ) ;

		// Once the apps are loaded, Back shows the exit dialog instead of finishing.
		activity.onBackPressed() ;
		Dialog	exitDialog	=	ShadowDialog.getLatestDialog() ;
		assertEquals( "Neon Notes", ( (TextView) exitDialog.findViewById( R.id.firstText ) ).getText().toString() ) ;
		assertEquals( "Pixel Garden", ( (TextView) exitDialog.findViewById( R.id.fourthText ) ).getText().toString() ) ;

		// The first icon opens the first featured app's market page by its package id.
		exitDialog.findViewById( R.id.firstImage ).performClick() ;
		Intent	view	=	shadowOf( activity ).getNextStartedActivity() ;
		assertEquals( Intent.ACTION_VIEW, view.getAction() ) ;
		assertEquals( "market://details?id=com.daltevo.neonnotes", view.getDataString() ) ;

		// Cancel closes the dialog and keeps the activity running.
		exitDialog.findViewById( R.id.cancelImage ).performClick() ;
		assertFalse( exitDialog.isShowing() ) ;
		assertFalse( activity.isFinishing() ) ;

		( (Toolbar) activity.findViewById( R.id.toolbar ) ).getChildAt( 1 ).performClick() ;	// the up arrow
		// The up arrow shows a new exit dialog; its exit button finishes the activity.
		exitDialog	=	ShadowDialog.getLatestDialog() ;
		assertTrue( exitDialog.isShowing() ) ;
		exitDialog.findViewById( R.id.exitImage ).performClick() ;
		assertTrue( activity.isFinishing() ) ;
	}

	@Test
	public void moreAppsAndRateOpenTheMarketWhenConnected()
	{
		GlowPaintActivity	activity	=	launch( STUB_CATALOG ) ;

		// More opens the publisher search and action_like opens this app's own page; this relies
		// on Robolectric's default connected network.
		assertEquals( "market://search?q=pub:Sample+Publisher", menu( activity, R.id.more ).getDataString() ) ;
		assertEquals( "market://details?id=com.daltevo.glowpaint", menu( activity, R.id.action_like ).getDataString() ) ;
	}

	@Test
	public void offlineMenusSayNoInternetAndBackFinishes()
	{
		Context	app	=	RuntimeEnvironment.getApplication() ;
		// With no active network, NetworkChecker reports offline.
		shadowOf( (ConnectivityManager) app.getSystemService( Context.CONNECTIVITY_SERVICE ) ).setActiveNetworkInfo( null ) ;
		GlowPaintActivity	activity	=	launch( STUB_CATALOG ) ;

		for ( int item : new int[] { R.id.more, R.id.action_like } )
		{
			// Offline, each item starts nothing and shows the alert instead; dismissing it keeps
			// the next round's latest alert a fresh one.
			assertNull( menu( activity, item ) ) ;
			AlertDialog	dialog	=	ShadowAlertDialog.getLatestAlertDialog() ;
			assertEquals( "Sorry No Internet Connection please try again later", shadowOf( dialog ).getMessage().toString() ) ;
			dialog.dismiss() ;
		}
		// Offline, Back finishes at once, with no exit dialog.
		activity.onBackPressed() ;
		assertTrue( activity.isFinishing() ) ;
	}

	// picks the item from the toolbar's menu; returns the activity started by it
	static Intent menu( GlowPaintActivity activity, int itemId )
	{
		( (Toolbar) activity.findViewById( R.id.toolbar ) ).getMenu().performIdentifierAction( itemId, 0 ) ;
		// getNextStartedActivity removes the intent it returns, so each call sees only what was
		// started since the last one.
		return shadowOf( activity ).getNextStartedActivity() ;
	}

	static List<String> names( List<AppInfo> apps )
	{
		List<String>	names	=	new ArrayList<>() ;
		for ( AppInfo app : apps )
			names.add( app.getAppName() ) ;
		return names ;
	}
}
