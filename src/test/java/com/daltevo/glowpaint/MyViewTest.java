/*
 * Robolectric tests of the drawing canvas: they drive MyView with synthetic touch strokes along
 * one row and read pixels back through picture(). Each test sets GlowPaintActivity.glowMode before
 * a MyView is built, because the constructor reads the style from it. paint() builds a bare 320 by
 * 320 view for each mode to compare styles. stroke() always sends a down at FROM_X, a move every 8
 * pixels and an up at TO_X on row Y, and the pixel checks assume that path.
 */
package com.daltevo.glowpaint;

import static com.daltevo.glowpaint.GlowPaintActivityTest.STUB_CATALOG;
import static com.daltevo.glowpaint.GlowPaintLauncher.launch;
import static com.daltevo.glowpaint.GlowPaintLauncher.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith( RobolectricTestRunner.class )
public class MyViewTest
{
	/**
	 * Row 160 from x 40 to x 280, inside the 320-pixel views of paint().
	 */
	static	final	int	Y	=	160, FROM_X	=	40, TO_X	=	280 ;

	@Test
	public void paintsAStrokeInTheDefaultGlow()
	{
		// glowMode is static and outlives each test, so the default style has to be set before
		// launching.
		GlowPaintActivity.glowMode	=	0 ;
		GlowPaintActivity	activity	=	launch( STUB_CATALOG ) ;

		stroke( activity.paintView ) ;

		Bitmap	picture	=	picture( activity.paintView ) ;
		for ( int x = FROM_X; x <= TO_X; x += 20 )
			assertEquals( Color.CYAN, picture.getPixel( x, Y ) ) ;
		// 40 pixels below the line, past both the stroke and its glow, stays black.
		assertEquals( Color.BLACK, picture.getPixel( 160, Y + 40 ) ) ;
	}

	@Test
	public void paintsInTheStyleChosenFromItsSubMenu()
	{
		GlowPaintActivity	activity	=	launch( STUB_CATALOG ) ;

		// The rainbow colours button shows its style submenu and hides paint1.
		touch( activity.findViewById( R.id.rainbowcolors ) ) ;
		assertEquals( View.VISIBLE, activity.findViewById( R.id.menutypes ).getVisibility() ) ;
		assertEquals( View.GONE, activity.findViewById( R.id.paint1 ).getVisibility() ) ;
		// The Rainbow entry stores glowMode 5, which the canvas turns into a plain rainbow line.
		activity.findViewById( R.id.Rainbow ).performClick() ;
		stroke( activity.paintView ) ;

		assertEquals( 5, GlowPaintActivity.glowMode ) ;
		Bitmap	picture	=	picture( activity.paintView ) ;
		// The hue moves 15 degrees per segment, so points far apart along the line differ in
		// colour.
		assertNotEquals( picture.getPixel( FROM_X + 20, Y ), picture.getPixel( TO_X - 20, Y ) ) ;
	}

	@Test
	public void eraseClearsWhatWasPainted()
	{
		GlowPaintActivity	activity	=	launch( STUB_CATALOG ) ;
		stroke( activity.paintView ) ;

		// The eraser retraces the same path with CLEAR, after which every pixel must be black
		// again.
		touch( activity.findViewById( R.id.erase ) ) ;
		stroke( activity.paintView ) ;

		assertTrue( isBlank( picture( activity.paintView ) ) ) ;
	}

	@Test
	public void clearAsksThenGivesAnEmptyCanvasOnYesOnly()
	{
		GlowPaintActivity	activity	=	launch( STUB_CATALOG ) ;
		MyView				painted		=	activity.paintView ;
		stroke( painted ) ;

		touch( activity.findViewById( R.id.clearscr ) ) ;
		// Cancel keeps the same view with its painting.
		ShadowDialog.getLatestDialog().findViewById( R.id.btn_cancel ).performClick() ;
		assertSame( painted, activity.paintView ) ;
		assertFalse( isBlank( picture( painted ) ) ) ;

		touch( activity.findViewById( R.id.clearscr ) ) ;
		Dialog	dialog	=	ShadowDialog.getLatestDialog() ;
		// Yes puts a new MyView in as the holder's only child.
		dialog.findViewById( R.id.btn_exit ).performClick() ;
		assertFalse( dialog.isShowing() ) ;
		LinearLayout	holder	=	activity.findViewById( R.id.lin ) ;
		assertNotSame( painted, activity.paintView ) ;
		assertSame( activity.paintView, holder.getChildAt( 0 ) ) ;
		assertEquals( 1, holder.getChildCount() ) ;
	}

	@Test
	public void stylesLookApart()
	{
		// One picture per glowMode the canvas handles; each comes from a fresh view.
		Bitmap	glow	=	paint( 0 ), rainbowGlow	=	paint( 1 ), glowDots	=	paint( 2 ), rainbowDots	=	paint( 3 ) ;
		Bitmap	rainbow	=	paint( 5 ), rainbowEmboss	=	paint( 6 ), flash	=	paint( 7 ), flashEmboss	=	paint( 8 ) ;

		// glow spreads past the stroke's width, a plain line does not
		assertTrue( brightness( glow.getPixel( 160, Y + 12 ) ) > 64 ) ;
		// 12 below the centre is 6 past the edge of a 12-wide line: the glow reaches it, a plain
		// line leaves it black.
		assertEquals( Color.BLACK, rainbow.getPixel( 160, Y + 12 ) ) ;

		// dots leave gaps between them (one every 36 pixels from the start)
		for ( Bitmap dots : new Bitmap[] { glowDots, rainbowDots } )
		{
			// FROM_X + 36 is the second dot's centre; FROM_X + 18 lies midway, 18 from each centre
			// and 9 past each dot's 18-wide edge.
			assertTrue( brightness( dots.getPixel( FROM_X + 36, Y ) ) > 200 ) ;
			assertTrue( brightness( dots.getPixel( FROM_X + 18, Y ) ) < 64 ) ;
		}

		// rainbow strokes change colour along their length, single ones do not
		assertEquals( glow.getPixel( FROM_X, Y ), glow.getPixel( TO_X, Y ) ) ;
		assertNotEquals( rainbowGlow.getPixel( FROM_X, Y ), rainbowGlow.getPixel( TO_X, Y ) ) ;
		// Dotted colours are compared at dot centres 6 dots apart, because the gaps between dots
		// are dark.
		assertNotEquals( rainbowDots.getPixel( FROM_X, Y ), rainbowDots.getPixel( FROM_X + 6 * 36, Y ) ) ;

		// flash jumps to other colours than the rainbow's steps
		int	differ	=	0 ;
		// 31 samples 8 apart; random hues seldom equal the rainbow's, so more than 10 must differ.
		for ( int x = FROM_X; x <= TO_X; x += 8 )
			if ( flash.getPixel( x, Y ) != rainbow.getPixel( x, Y ) )
				differ++ ;
		assertTrue( differ > 10 ) ;

		// emboss lights one side of the line and shades the other
		assertEquals( 0, litUnevenly( rainbow ) + litUnevenly( flash ) ) ;
		assertTrue( litUnevenly( rainbowEmboss ) > 10 ) ;
		assertTrue( litUnevenly( flashEmboss ) > 10 ) ;
	}

	static int brightness( int pixel )
	{
		// The largest channel, 0 to 255; cyan or any fully saturated hue gives 255.
		return Math.max( Color.red( pixel ), Math.max( Color.green( pixel ), Color.blue( pixel ) ) ) ;
	}

	// how many points along the stroke differ between the two sides of the line
	static int litUnevenly( Bitmap picture )
	{
		int	uneven	=	0 ;
		// The same 31 samples as the flash check, 3 pixels either side of the centre.
		for ( int x = FROM_X; x <= TO_X; x += 8 )
			if ( picture.getPixel( x, Y - 3 ) != picture.getPixel( x, Y + 3 ) )
				uneven++ ;
		return uneven ;
	}

	// a fresh canvas in the given glowMode, with the test stroke painted on it
	static Bitmap paint( int mode )
	{
		GlowPaintActivity.glowMode	=	mode ;
		MyView	view	=	new MyView( RuntimeEnvironment.getApplication() ) ;
		// Layout calls onSizeChanged, which creates the bitmap the stroke is drawn into; strokes
		// need it.
		view.layout( 0, 0, 320, 320 ) ;
		stroke( view ) ;
		return picture( view ) ;
	}

	// a finger stroke across the view from ( FROM_X, Y ) to ( TO_X, Y )
	static void stroke( View view )
	{
		// All events share one timestamp, since MyView reads only the action and the position.
		long	time	=	SystemClock.uptimeMillis() ;
		view.dispatchTouchEvent( MotionEvent.obtain( time, time, MotionEvent.ACTION_DOWN, FROM_X, Y, 0 ) ) ;
		// The moves stop before TO_X and the up draws the last segment: 29 moves plus the up give
		// 30 segments after the down's zero-length one.
		for ( int x = FROM_X + 8; x < TO_X; x += 8 )
			view.dispatchTouchEvent( MotionEvent.obtain( time, time, MotionEvent.ACTION_MOVE, x, Y, 0 ) ) ;
		view.dispatchTouchEvent( MotionEvent.obtain( time, time, MotionEvent.ACTION_UP, TO_X, Y, 0 ) ) ;
	}

	static void touch( View button )
	{
		// A single down at (1, 1) in the button's own coordinates; no up follows, so the tests
		// rely on the buttons acting on touch down.
		button.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0 ) ) ;
	}

	static boolean isBlank( Bitmap picture )
	{
		// Any pixel that is not exactly black, even a faint one, counts as painted.
		for ( int x = 0; x < picture.getWidth(); x++ )
			for ( int y = 0; y < picture.getHeight(); y++ )
				if ( picture.getPixel( x, y ) != Color.BLACK )
					return false ;
		return true ;
	}
}
