/*
 * Robolectric tests of saving the painting. The save item asks first in a dialog. On yes, the app
 * writes a JPEG into the GlowPaint folder of external storage, tells the media scanner, shows a
 * toast and starts FinalScreenActivity with the file path. The tests follow that path step by
 * step, check that no does none of it, check that a plain file in the folder's place makes the
 * save fail with a toast, and check that the two save helpers refuse missing input.
 */
package com.daltevo.glowpaint;

import static com.daltevo.glowpaint.GlowPaintActivityTest.STUB_CATALOG;
import static com.daltevo.glowpaint.GlowPaintActivityTest.menu;
import static com.daltevo.glowpaint.GlowPaintLauncher.launch;
import static com.daltevo.glowpaint.MyViewTest.FROM_X;
import static com.daltevo.glowpaint.MyViewTest.Y;
import static com.daltevo.glowpaint.MyViewTest.stroke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith( RobolectricTestRunner.class )
public class SaveTest
{
	@Test
	public void saveWritesTheJpegAndShowsItOnTheFinalScreen()
	{
		GlowPaintActivity.glowMode	=	0 ;
		GlowPaintActivity	activity	=	launch( STUB_CATALOG ) ;
		stroke( activity.paintView ) ;

		// Save only shows the confirmation dialog at first and starts nothing yet.
		assertNull( menu( activity, R.id.action_save ) ) ;
		ShadowDialog.getLatestDialog().findViewById( R.id.btn_exit ).performClick() ;

		File[]	saved	=	folder().listFiles() ;
		// Exactly one file, named Image- followed by digits and .jpg.
		assertEquals( 1, saved.length ) ;
		assertTrue( saved[0].getName().matches( "Image-\\d+\\.jpg" ) ) ;
		Bitmap	image	=	BitmapFactory.decodeFile( saved[0].getPath() ) ;
		// The image has the size of the square holder, screenWidth on each side.
		assertEquals( GlowPaintActivity.screenWidth, image.getWidth() ) ;
		assertEquals( GlowPaintActivity.screenWidth, image.getHeight() ) ;
		int		stroked	=	image.getPixel( FROM_X + 100, Y ) ;
		// JPEG is lossy, so the cyan stroke at x 140 is checked within a margin: red under 40,
		// green and blue over 215.
		assertTrue( Color.red( stroked ) < 40 && Color.green( stroked ) > 215 && Color.blue( stroked ) > 215 ) ;
		assertEquals( " Image saved successfully ", ShadowToast.getTextOfLatestToast() ) ;
		// the gallery gets the saved file once, from the media scanner, and no copy of it
		List<Intent>	scans	=	shadowOf( RuntimeEnvironment.getApplication() ).getBroadcastIntents() ;
		// One broadcast carrying the file's uri; the empty MediaStore query shows the image was
		// not also inserted there.
		assertEquals( 1, scans.size() ) ;
		assertEquals( Uri.fromFile( saved[0] ), scans.get( 0 ).getData() ) ;
		assertEquals( 0, RuntimeEnvironment.getApplication().getContentResolver().query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null ).getCount() ) ;

		Intent	next	=	shadowOf( activity ).getNextStartedActivity() ;
		assertEquals( FinalScreenActivity.class.getName(), next.getComponent().getClassName() ) ;
		// The final screen gets the absolute path of that same file.
		assertEquals( saved[0].getAbsolutePath(), next.getStringExtra( "final_image_path" ) ) ;

		FinalScreenActivity	finalScreen	=	Robolectric.buildActivity( FinalScreenActivity.class, next ).setup().get() ;
		Bitmap	shown	=	( (BitmapDrawable) finalScreen.finalImage.getDrawable() ).getBitmap() ;
		// The final screen shows the decoded file, with the same pixel at the sampled point.
		assertEquals( stroked, shown.getPixel( FROM_X + 100, Y ) ) ;
	}

	@Test
	public void saveNoWritesNothing()
	{
		GlowPaintActivity	activity	=	launch( STUB_CATALOG ) ;
		stroke( activity.paintView ) ;

		menu( activity, R.id.action_save ) ;
		ShadowDialog.getLatestDialog().findViewById( R.id.btn_cancel ).performClick() ;

		// After choosing no, there is no file and no started activity.
		assertEquals( 0, folder().listFiles().length ) ;
		assertNull( shadowOf( activity ).getNextStartedActivity() ) ;
	}

	@Test
	public void saveThatCannotWriteSaysSoAndStays() throws Exception
	{
		GlowPaintActivity	activity	=	launch( STUB_CATALOG ) ;
		// The launch comes first, then the folder is swapped for a plain file, so writing the
		// image inside it fails.
		folder().delete() ;
		folder().createNewFile() ;	// a file where the folder should be, so the image can't be written

		menu( activity, R.id.action_save ) ;
		ShadowDialog.getLatestDialog().findViewById( R.id.btn_exit ).performClick() ;

		assertEquals( " Image couldn't be saved ", ShadowToast.getTextOfLatestToast() ) ;
		// Nothing is started after the failure, so the app stays on the paint screen.
		assertNull( shadowOf( activity ).getNextStartedActivity() ) ;
	}

	@Test
	public void saveRefusesAMissingBitmapOrFile()
	{
		GlowPaintActivity	activity	=	launch( STUB_CATALOG ) ;

		// A null bitmap and a file that does not exist both throw IllegalArgumentException.
		assertThrows( IllegalArgumentException.class, () -> activity.saveImageToGallery( new File( folder(), "a.jpg" ), null ) ) ;
		assertThrows( IllegalArgumentException.class, () -> GlowPaintActivity.notifySystemGallery( RuntimeEnvironment.getApplication(), new File( folder(), "missing.jpg" ) ) ) ;
	}

	// the folder that save() writes to; external storage is new for each test
	static File folder()
	{
		return new File( Environment.getExternalStorageDirectory(), "GlowPaint" ) ;
	}
}
