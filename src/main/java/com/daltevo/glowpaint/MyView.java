/*
 * Paints finger strokes into an off-screen ARGB bitmap, which onSizeChanged creates, and onDraw
 * copies that bitmap over the black background. The constructor picks a style once from
 * GlowPaintActivity.glowMode. The public style methods and erase() reconfigure the one shared
 * Paint. onTouchEvent passes every down, move and up point to strokeTo, which draws from the last
 * point either a line or evenly spaced dots, recolouring each segment for the rainbow and flash
 * styles.
 */
package com.daltevo.glowpaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/* The canvas: finger strokes are painted into an off-screen bitmap, shown over black,
 * in the style last chosen (GlowPaintActivity.glowMode). */
public class MyView extends View
{
	/**
	 * How strokeTo colours each segment: SINGLE keeps the colour setStyle gave, RAINBOW steps the
	 * hue, FLASH picks a random hue.
	 */
	private	static	final	int		SINGLE = 0, RAINBOW = 1, FLASH = 2 ;
	/**
	 * In pixels and degrees: line width, distance between dot centres, and hue added per segment;
	 * dots get 1.5 times the width (18) and the eraser twice (24).
	 */
	private	static	final	float	STROKE_WIDTH	=	12, DOT_SPACING	=	36, HUE_STEP	=	15 ;

	private	final	Paint	paint		=	new Paint( Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG ) ;
	private	final	Random	random		=	new Random() ;
	/**
	 * SOLID draws the shape itself opaque plus a blur of radius 14 outside it, which gives the
	 * glow.
	 */
	private	final	MaskFilter	glowFilter	=	new BlurMaskFilter( 14, BlurMaskFilter.Blur.SOLID ) ;
	/**
	 * Light comes from direction (1, 1, 1), with ambient 0.4, specular 6 and blur radius 3.5.
	 */
	private	final	MaskFilter	embossFilter	=	new EmbossMaskFilter( new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f ) ;

	private	Bitmap	bitmap ;
	private	Canvas	bitmapCanvas ;
	private	int		colours ;
	private	boolean	dots ;
	/**
	 * sinceDot is the distance covered since the last dot; hue is never reset, so a new rainbow
	 * stroke continues from where the last one stopped.
	 */
	private	float	lastX, lastY, sinceDot, hue ;

	public MyView( Context context )
	{
		super( context ) ;

		setBackgroundColor( Color.BLACK ) ;

		paint.setStyle( Paint.Style.STROKE ) ;
		paint.setStrokeJoin( Paint.Join.ROUND ) ;
		paint.setStrokeCap( Paint.Cap.ROUND ) ;

		// glowMode 0, 4 and any value not listed get singleGlow.
		switch ( GlowPaintActivity.glowMode )
		{
			case 1:	rainbowGlow( true ) ;		break ;
			case 2:	singleGlowdots( true ) ;	break ;
			case 3:	rainbowGlowdots( true ) ;	break ;
			case 5:	rainbow( true ) ;			break ;
			case 6:	rainbowEmboss( true ) ;		break ;
			case 7:	flash( true ) ;				break ;
			case 8:	flashEmboss( true ) ;		break ;
			default:	singleGlow( true ) ;
		}
	}

	/**
	 * With on false, setStyle returns at once and the current style stays.
	 */
	public void singleGlow( boolean on )		{ setStyle( on, SINGLE, false, glowFilter ) ; }
	public void rainbowGlow( boolean on )		{ setStyle( on, RAINBOW, false, glowFilter ) ; }
	public void singleGlowdots( boolean on )	{ setStyle( on, SINGLE, true, glowFilter ) ; }
	public void rainbowGlowdots( boolean on )	{ setStyle( on, RAINBOW, true, glowFilter ) ; }
	public void rainbow( boolean on )			{ setStyle( on, RAINBOW, false, null ) ; }
	public void rainbowEmboss( boolean on )		{ setStyle( on, RAINBOW, false, embossFilter ) ; }
	public void flash( boolean on )				{ setStyle( on, FLASH, false, null ) ; }
	public void flashEmboss( boolean on )		{ setStyle( on, FLASH, false, embossFilter ) ; }

	// the eraser: strokes clear the bitmap back to the black background until a style is chosen
	public void erase()
	{
		// setStyle clears the xfermode, so CLEAR has to be set after it; CLEAR makes the bitmap's
		// pixels transparent so the black background shows, and the next setStyle ends erasing.
		setStyle( true, SINGLE, false, null ) ;
		paint.setStrokeWidth( STROKE_WIDTH * 2 ) ;
		paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.CLEAR ) ) ;
	}

	private void setStyle( boolean on, int argColours, boolean argDots, MaskFilter filter )
	{
		if ( !on )
			return ;

		colours	=	argColours ;
		dots	=	argDots ;

		// Every style starts cyan; only SINGLE keeps it, the others recolour each segment.
		paint.setXfermode( null ) ;
		paint.setMaskFilter( filter ) ;
		paint.setStrokeWidth( dots ? STROKE_WIDTH * 1.5f : STROKE_WIDTH ) ;
		paint.setColor( Color.CYAN ) ;
	}

	@Override
	protected void onSizeChanged( int w, int h, int oldw, int oldh )
	{
		super.onSizeChanged( w, h, oldw, oldh ) ;

		// A new blank bitmap replaces the old one on every size change, so what was painted is not
		// carried over.
		bitmap			=	Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 ) ;
		bitmapCanvas	=	new Canvas( bitmap ) ;
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		// Transparent pixels, never painted or erased, let the black view background show.
		canvas.drawBitmap( bitmap, 0, 0, null ) ;
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		float	x	=	event.getX(), y	=	event.getY() ;

		// Only down, move and up draw; any other action returns false, so the event is not
		// consumed.
		switch ( event.getAction() )
		{
			case MotionEvent.ACTION_DOWN:
				lastX		=	x ;
				lastY		=	y ;
				// This makes the first `at` in strokeTo 0, so the first dot falls on the touch
				// point itself.
				sinceDot	=	DOT_SPACING ;
				// lastX and lastY equal x and y here, so this paints a zero-length stroke at the
				// touch point.
				strokeTo( x, y ) ;
				break ;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				strokeTo( x, y ) ;
				break ;
			default:
				return false ;
		}

		invalidate() ;
		return true ;
	}

	// paints the stroke from the last point to ( x, y ) onto the bitmap
	private void strokeTo( float x, float y )
	{
		if ( colours == RAINBOW )
		{
			// Wraps at 360, e.g. 350 goes to 5, so 24 segments make one full cycle.
			hue	=	( hue + HUE_STEP ) % 360 ;
			paint.setColor( Color.HSVToColor( new float[] { hue, 1, 1 } ) ) ;
		}
		else if ( colours == FLASH )
			paint.setColor( Color.HSVToColor( new float[] { random.nextInt( 360 ), 1, 1 } ) ) ;

		if ( dots )
		{
			float	length	=	(float) Math.hypot( x - lastX, y - lastY ) ;
			// at is how far into this segment the next dot falls: one spacing minus what was
			// covered since the last dot.
			float	at		=	DOT_SPACING - sinceDot ;

			for ( ; at <= length; at += DOT_SPACING )
			{
				// A zero-length segment would give 0/0, so its dot goes on the last point.
				float	part	=	length == 0 ? 0 : at / length ;
				bitmapCanvas.drawPoint( lastX + ( x - lastX ) * part, lastY + ( y - lastY ) * part, paint ) ;
			}
			// After the loop, at is one spacing past the last dot drawn (or past where none fell),
			// so sinceDot keeps the leftover distance; e.g. sinceDot 32 and an 8-pixel segment
			// give at 4, one dot 4 in, at 40, and sinceDot 4.
			sinceDot	=	length - ( at - DOT_SPACING ) ;
		}
		else
			bitmapCanvas.drawLine( lastX, lastY, x, y, paint ) ;

		// The end point becomes the next segment's start, so segments join into one stroke.
		lastX	=	x ;
		lastY	=	y ;
	}
}
