/*
 * Helpers shared by the other tests, plus start(), which runs the app and saves pictures of it.
 * launch sets the static catalog urls and only then builds the activity, then runs what start-up
 * posted to the main looper. idleUntil then advances that looper in 20 ms steps while background
 * loading finishes. picture and writePicture draw a view or a window into a bitmap or a PNG file.
 */
package com.daltevo.glowpaint;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/* Starts GlowPaint the way Android's launcher does, with Robolectric as the host:
 *   mvn -q test -Dtest=GlowPaintLauncher [-Dcatalog=http://127.0.0.1:8000/]
 * It prints the toolbar title and writes the screen to target/screen.png; given a catalog,
 * it loads the app lists from there, presses Back and writes the exit dialog to target/exit.png. */
@RunWith( RobolectricTestRunner.class )
public class GlowPaintLauncher
{
	@Test
	public void start() throws Exception
	{
		// Null unless -Dcatalog is given; then the app keeps its own urls and the catalog steps
		// are skipped.
		String				catalog		=	System.getProperty( "catalog" ) ;
		GlowPaintActivity	activity	=	launch( catalog ) ;

		System.out.println( activity.getSupportActionBar().getTitle() ) ;
		writePicture( activity.getWindow(), "target/screen.png" ) ;

		if ( catalog != null )
		{
			idleUntil( () -> GlowPaintActivity.appsLoadStage >= 2 ) ;
			for ( AppInfo app : GlowPaintActivity.featuredApps )
				System.out.println( "featured: " + app.getAppName() ) ;

			activity.onBackPressed() ;
			// Three seconds of real time, with the looper running, before the dialog's first
			// drawing.
			long	end	=	System.currentTimeMillis() + 3000 ;
			idleUntil( () -> System.currentTimeMillis() > end ) ;
			// the icons cross-fade in from the first drawing on: draw, let the fade run, draw again
			writePicture( ShadowDialog.getLatestDialog().getWindow(), "target/exit.png" ) ;
			// Moves the looper clock on one second so the fade can finish; the second write
			// replaces the first file.
			shadowOf( getMainLooper() ).idleFor( Duration.ofSeconds( 1 ) ) ;
			writePicture( ShadowDialog.getLatestDialog().getWindow(), "target/exit.png" ) ;
		}
	}

	// starts the activity from the manifest's launcher intent; a catalog base url replaces the app list urls
	static GlowPaintActivity launch( String catalog )
	{
		if ( catalog != null )
		{
			// The urls are plain concatenations, so catalog has to end in a slash.
			GlowPaintActivity.toolsUrl		=	catalog + "tools1.xml" ;
			GlowPaintActivity.latestAppsUrl	=	catalog + "latestapps.xml" ;
		}
		// The intent the manifest marks as the launcher entry, the same one the home screen would
		// use.
		Intent	intent	=	RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage( "com.daltevo.glowpaint" ) ;

		// setup takes the activity from creation to resumed; idle then runs what was posted to the
		// main looper during that.
		GlowPaintActivity	activity	=	Robolectric.buildActivity( GlowPaintActivity.class, intent ).setup().visible().get() ;
		shadowOf( getMainLooper() ).idle() ;
		return activity ;
	}

	// runs the main looper, for background work that posts to it, until the condition holds
	static void idleUntil( BooleanSupplier condition ) throws InterruptedException
	{
		// After ten seconds it returns without failing, so a timeout shows up as a failed
		// assertion in the caller.
		long	end	=	System.currentTimeMillis() + 10000 ;
		while ( !condition.getAsBoolean() && System.currentTimeMillis() < end )
		{
			// The sleep lets background threads run in real time; idleFor then runs what they
			// posted and moves the looper clock on by 20 ms.
			Thread.sleep( 20 ) ;
			shadowOf( getMainLooper() ).idleFor( Duration.ofMillis( 20 ) ) ;
		}
	}

	static void writePicture( Window window, String path ) throws Exception
	{
		try ( FileOutputStream out = new FileOutputStream( path ) )
		{
			// PNG is lossless and ignores the quality value; try-with-resources closes the file
			// even if compress throws.
			picture( window.getDecorView() ).compress( Bitmap.CompressFormat.PNG, 100, out ) ;
		}
	}

	// the view as it draws itself
	static Bitmap picture( View view )
	{
		// Sized by the view's current layout; createBitmap throws on a width or height of 0, so
		// the view must already be laid out.
		Bitmap	picture	=	Bitmap.createBitmap( view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888 ) ;
		view.draw( new Canvas( picture ) ) ;
		return picture ;
	}
}
