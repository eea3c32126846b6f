/*
 * Shows one image across the whole screen, decoded from the file path passed in the starting
 * intent's final_image_path extra.
 */
package com.daltevo.glowpaint;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public class FinalScreenActivity extends AppCompatActivity
{
	ImageView	finalImage ;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState ) ;

		finalImage	=	new ImageView( this ) ;
		// If the file cannot be decoded, decodeFile gives null and the view stays empty.
		finalImage.setImageBitmap( BitmapFactory.decodeFile( getIntent().getStringExtra( "final_image_path" ) ) ) ;

		setContentView( finalImage ) ;
	}
}
