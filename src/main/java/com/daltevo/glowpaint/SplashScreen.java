/*
 * Turns dp into pixels by the system density: 10 dp at density 2.0 is 20.
 */
package com.daltevo.glowpaint;

import android.content.res.Resources;

public class SplashScreen
{
	public static float dpToPx( int dp )
	{
		return dp * Resources.getSystem().getDisplayMetrics().density ;
	}
}
