/*
 * Hosts a square drawing canvas with buttons that switch the paint mode, a confirm-then-save flow
 * that writes the canvas to a JPEG and opens a result screen, and an exit dialog that shows four
 * promoted apps. A connectivity check, taken once in onCreate, decides whether the app catalog is
 * fetched, whether the banner ad loads, and whether back and the store menu items go online. The
 * catalog loads in two chained AppLoader runs. The first fills featuredApps. The second fills
 * moreApps and filters it against installed package ids. Both runs hand data through static
 * fields, so onCreate must reset those lists and collect the installed ids before starting the
 * first run.
 */
package com.daltevo.glowpaint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class GlowPaintActivity extends AppCompatActivity 
{
	/**
	 * Built in onCreate from the application context. Only its answer at that moment is kept, in
	 * connected.
	 */
	private NetworkChecker networkChecker ;
	
	public 	CharSequence[] 		brushSizes	=	{ "8", "18", "28" } ;
	public	ArrayList<CharSequence>	labelList	=	new ArrayList<CharSequence>() ;
	
	ArrayList<AppInfo>	appsList	=	new ArrayList<AppInfo>() ;
	
	MyView	paintView;
	LinearLayout canvasContainer; 
	
	/**
	 * screenWidth and screenHeight come from initViews and size the canvas, buttons and confirm
	 * dialogs, so those dialogs rely on initViews having run. The exitScreen values are refreshed
	 * each time exit() builds its dialog.
	 */
	public	static int exitScreenWidth, exitScreenHeight, screenWidth, screenHeight ;
	
	private		int   exitLayoutWidth, exitLayoutHeight ;
	
	private Dialog exitDialog; 
    
	/**
	 * Static references assigned in initViews, each sized to a sixth of the screen width and
	 * driven by an ACTION_DOWN touch listener.
	 */
	public static Button  glowColorsButton, rainbowColorsButton, eraseButton, clearScreenButton
	
	, 			flashColorsButton;
	
	LinearLayout menuLayout, glowMenuLayout, rainbowMenuLayout,
				 
				flashMenuLayout;
	
	/**
	 * Catalog fetched by the first loader stage; its app entries go into featuredApps.
	 */
	static	String	toolsUrl	=	"http://catalog.example/tools1.xml" ;
	/**
	 * Catalog fetched by the second loader stage; its entries go into moreApps and, once filtered
	 * against installed apps, into AppLists.undownloadedApps.
	 */
	static	String	latestAppsUrl	=	"http://catalog.example/latestapps.xml" ; 
	/**
	 * Fallback text returned by getNodeText for a missing or childless tag, and used as the app id
	 * when an app url contains no '='.
	 */
	static	String	defaultText=	"" ;
	
	/**
	 * Created once in the static block below and cleared in onCreate whenever a connection is
	 * found, so their contents never carry over into a new load.
	 */
	static ArrayList<AppInfo>  moreApps, pendingApps ;
	
	/**
	 * Stays null until onCreate sees a connection. The exit dialog checks for null and for at
	 * least four entries before it reads from it.
	 */
	public static ArrayList<AppInfo>  featuredApps = null;
	
	/**
	 * Shared by the clear and save confirm dialogs; each call to either dialog overwrites this
	 * field and the button and title fields below.
	 */
	Dialog confirmDialog ;
	Button yesButton, noButton ;
	TextView dialogTitleView ;
	
	/**
	 * Static handoff from doInBackground, which runs on a worker thread, to onPostExecute, which
	 * runs on the UI thread.
	 */
	static NodeList appNodes  ;
       
    /**
     * Records the last mode picked. Values 0 to 3 come from the glow menu, 5 and 6 from the
     * rainbow menu, and 7 and 8 from the flash menu. This file writes the value but never reads
     * it.
     */
    public static int glowMode ;
    
    static
    {
    	moreApps		=	new ArrayList<AppInfo>() ;
    	pendingApps		=	new ArrayList<AppInfo>() ;
    }
    
    private Animation blinkAnimation ;
	
	/**
	 * Loader stage: 0 while featured apps load, 1 while the latest list loads, then 2. In any
	 * later stage, incoming entries are skipped.
	 */
	static	int		appsLoadStage ; 
	
	/**
	 * Set once in onCreate. initViews, onBackPressed, exit and the menu items all branch on this
	 * snapshot.
	 */
	private	Boolean		connected = false ;
	
	final	Handler 	handler  = new Handler() ;
	
	Toolbar toolbar ; 
	
	/**
	 * Filled by save() with the folder named after the app_name string on external storage.
	 */
	File saveFolder ;
	String saveFolderPath ;
    
	/**
	 * initViews points this at a GlowPaint folder, creating it if missing. save() then reassigns
	 * it to each new JPEG file.
	 */
	public	File	currentFile;
	/**
	 * Set only after a save succeeds, then passed to FinalScreenActivity by startIntent.
	 */
	String	savedImagePath ;
	
	/**
	 * Registers an already written file with MediaStore by inserting a row with its path, a JPEG
	 * MIME type and the current time as DATE_TAKEN. It does not write any image bytes itself.
	 */
	public	static	void	addImageToGallery( String filePath, Context context   )  
	{
		ContentValues values = new ContentValues() ;  
	    values.put( MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() ) ;  
	    values.put( MediaStore.Images.Media.MIME_TYPE, "image/jpeg" ) ;  
	    
	    values.put( MediaStore.MediaColumns.DATA, filePath ) ;  
	    
	    context.getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values ) ;  
	}
	
    /**
     * Each instance runs one catalog stage: it fetches and parses the XML off the UI thread, then
     * builds AppInfo entries on the UI thread. When stage 0 finishes, it starts the stage 1
     * instance itself.
     */
    public static class AppLoader extends AsyncTask<String, Void, Void> 
    {
		
    	@Override
		protected void onPreExecute() 
		{
			super.onPreExecute() ;
			 
		}
		
		@Override
		protected Void doInBackground( String... params ) 
		{
			Document			xmlDoc ; 
			URL					urlObj ; 
			DocumentBuilder		builder ; 
			InputSource			is ;
			String				urlText = "" ;
		
			try	
			{
				// Cleared first so that a failed fetch leaves null behind, rather than the
				// previous stage's nodes, and onPostExecute adds nothing.
				appNodes	=	null ;
				urlText = params[0] ;
				urlObj	=	new URL( urlText ) ;
	
				builder	=	DocumentBuilderFactory.newInstance().newDocumentBuilder() ;
				// The network read happens here, inside doInBackground, because openStream blocks.
				is		=	new InputSource( urlObj.openStream() ) ;
				
				xmlDoc	= builder.parse( is ) ;
				// normalize merges adjacent text nodes. getNodeText reads only the first child, so
				// this lets it see the whole text of a tag.
				xmlDoc.getDocumentElement().normalize() ;
				
				// Collects every descendant element named app, at any depth, in document order.
				appNodes	=	xmlDoc.getElementsByTagName( "app" ) ;
			}
			catch ( Exception ex )
			{
				// Any failure (a bad URL, a network error or a parse error) is only logged.
				// appNodes then stays null and the stage still advances in onPostExecute.
				Log.e( "Error",  ex.getMessage() ) ;
				ex.printStackTrace() ;
			}
			return null;
		}	
		
		@Override
		protected void onPostExecute( Void noop )
		{
			ArrayList<AppInfo>  tmpAppsList ;
			AppInfo				appData ;
			Node				appNode ;
			Element 			appElement ;
			
			try
			{
				// A null appNodes means the fetch failed. No entries are added, but the stage
				// counter still moves on below.
				if ( appNodes != null )
				{
					for ( int ctr=0; ctr < appNodes.getLength(); ctr++ )
					{
						appNode		=	appNodes.item( ctr ) ;
						
						if ( appNode.getNodeType() == Node.ELEMENT_NODE )
						{
							appElement	 =	(Element) appNode ;
						
							appData		=	new AppInfo() ;
							
							// Each field is read from the first matching child tag. A missing tag
							// yields defaultText instead of failing the entry.
							appData.setAppName( getNodeText( "name", appElement ) ) ;
							appData.setAppUrl( getNodeText( "url", appElement ) ) ;
							appData.setImgUrl( getNodeText( "image", appElement ) ) ;
							
							// The target list is chosen per entry from the stage. Stage 0 writes
							// into featuredApps, which onCreate makes non-null before starting the
							// loader. Stage 1 writes into moreApps. Any other stage drops the
							// entry.
							if(appsLoadStage == 0 )
								tmpAppsList = featuredApps ;
							else if ( appsLoadStage == 1 )
							{
									tmpAppsList = moreApps ;
							}
							else
								continue ;
							
							tmpAppsList.add( appData ) ;
		
						}
					
					}
					
					
					if ( appsLoadStage == 1 )  // keep only the apps that are not installed
					{
						// addAll appends to the shared list, which is why onCreate clears
						// AppLists.undownloadedApps before a new load starts.
						AppLists.undownloadedApps.addAll( loadUndowloadedApp( moreApps ) ) ;
						
					}
				}
				
				// Advances even after a failed fetch. A failed first stage still triggers the
				// second, and after the second run the stage reaches 2, so no third loader is
				// started.
				appsLoadStage++; 
				
				if ( appsLoadStage == 1 )  // featured apps done, fetch the latest apps list
					new AppLoader().execute( latestAppsUrl ) ;
			
			}
			catch ( Exception ex ) 
			{
				// An exception here is swallowed, so a partly built list stays as it is and the
				// chain stops if the stage had not yet advanced.
				ex.printStackTrace() ; 
			} 
		}
    }
	
	/**
	 * Returns a new list holding the apps whose id is not among AppLists.installedAppIds, which
	 * onCreate fills with installed package names. The input list is left unchanged, and an empty
	 * input gives an empty result.
	 */
	public static ArrayList<AppInfo>  loadUndowloadedApp( ArrayList<AppInfo> allApps )
	{
		ArrayList<AppInfo>  retApps =  new ArrayList<AppInfo>() ;
		String 				appId ;
		String[]			urlParts ;
		
		if ( allApps.size() > 0 )
		{
			for ( int ctr=0; ctr < allApps.size(); ctr++ )
			{
				// The id is the text between the first and second '='. For example,
				// "details?id=pkg.name" splits into ["details?id", "pkg.name"], giving "pkg.name";
				// a url such as "a=b&c=d" gives "b&c".
				urlParts	= allApps.get( ctr ).getAppUrl().split("=") ;
				appId	= urlParts.length > 1 ? urlParts[1] : defaultText ;
				Log.e( "info ", "URl==>" + appId ) ;
				if ( !( AppLists.installedAppIds.contains( appId )  ) )
					retApps.add( allApps.get( ctr ) ) ;
			}
		}
		
		return retApps ;
	}
	
    /**
     * Looks up the first descendant element with the given tag and returns the node value of that
     * element's first child. For example, <name>Foo</name> gives "Foo". Under the DOM standard, a
     * first child that is itself an element has a null node value, so that case returns null.
     */
    private static String getNodeText( String tagName, Element xmlElement )
    {
    	NodeList	allNodes	= xmlElement.getElementsByTagName( tagName ) ;
    	
    	Node	node	=	allNodes.item(0) ;
    	
    	// A missing tag or an empty element, such as <url/>, falls back to defaultText.
    	if ( node == null || !node.hasChildNodes() )
    		return defaultText ;
    	
    	return node.getChildNodes().item(0).getNodeValue() ;
    }
	
	/**
	 * Builds a custom confirm dialog from dialog_title, screenWidth/1.2 wide (a 1080-pixel screen
	 * gives 900). Because it is not cancelable, only its two buttons close it.
	 */
	private void showClearDialog()
	{
		confirmDialog =	new Dialog( this);
	    
		confirmDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
	    confirmDialog.setContentView( R.layout.dialog_title );
	    
		confirmDialog.getWindow().setLayout( (int) ( screenWidth/1.2 ), ViewGroup.LayoutParams.WRAP_CONTENT );
	
		confirmDialog.getWindow().setBackgroundDrawableResource( R.drawable.dialog_round ) ;
	    
		confirmDialog.show();
	    // Called after show(), yet it still takes effect, so back and outside touches leave the
	    // dialog open.
	    confirmDialog.setCancelable(false);
	    
	    dialogTitleView = ( TextView ) confirmDialog.findViewById( R.id.txt_title ) ;
	    dialogTitleView.setText( "Do you want to clear?" ) ;
	    
		noButton 	=	(Button) confirmDialog.findViewById( R.id.btn_cancel ) ;
		noButton.setText( "No" );
		
		yesButton	=	(Button) confirmDialog.findViewById( R.id.btn_exit ) ;
		yesButton.setText( "Yes" );
		
		yesButton.setOnClickListener( new OnClickListener() 
		{ 	
            public void onClick( View argView )
            {
            	// replace the drawing view with a fresh one
            	canvasContainer.removeView( paintView ) ;
            	
        		// Clearing works by discarding the old view and adding a new one. Because the
        		// paintView field is reassigned, later mode and erase buttons act on the new view.
        		paintView	= new MyView(GlowPaintActivity.this) ;
        		
        		canvasContainer.addView( paintView ) ;

            	confirmDialog.dismiss();
            }
         });
		
		noButton.setOnClickListener( new OnClickListener() 
		{ 	
            public void onClick( View argView )
            {
            	
            	confirmDialog.dismiss();
            }
         });
	    
	  }
	
	/**
	 * Shows the banner container, sets the spacer to 5 dp converted by SplashScreen.dpToPx, then
	 * creates an AdView in code, adds it to banner_main and requests a banner. initViews calls
	 * this only when connected.
	 */
	private void loadBannerAd()
	{
		try 
        {
        	(	(LinearLayout) findViewById( R.id.banner_lay )	).setVisibility( View.VISIBLE ); 
             
        	int mainSpace = (int) SplashScreen.dpToPx( 5 );

        	(	 
        			(RelativeLayout) findViewById( R.id.bannerspace_main )	
        	).getLayoutParams().height =	mainSpace ; 
          
        	AdView adView	=	new AdView( this ) ;
        	adView.setAdSize( AdSize.BANNER ) ; 
			// The ad unit id comes from string resources, so it can change without touching code.
			adView.setAdUnitId( getResources().getString( R.string.Banner_Ad_id ) ) ;
			
			
			FrameLayout bannerLay = 	(FrameLayout) findViewById( R.id.banner_main  ) ;
			
			bannerLay.addView( adView ) ;

			AdRequest  adReq  =	new AdRequest.Builder().build() ;
			
			adView.loadAd( adReq ) ;
			
			Log.e( "adview", adView.getAdUnitId() ) ;
        } 
        catch( Exception ex )
        {
           // Any failure, such as a missing layout view, is only logged, and the rest of the
           // screen still works.
           Log.e( "Info", "MainActivity Ad Display Error" + ex.getMessage() ) ;
        } 
	}
	
	/**
	 * Asks the system media scanner to index one file through the ACTION_MEDIA_SCANNER_SCAN_FILE
	 * broadcast. A null or missing file throws IllegalArgumentException, which save() catches and
	 * reports as a failed save.
	 */
	public static void notifySystemGallery( Context argContext, File argImageFile  ) 
	{
        if ( argImageFile == null || ! argImageFile.exists() ) 
        {
            throw new IllegalArgumentException( "bmp should not be null" ) ;
        }
 
        argContext.sendBroadcast(	new Intent	(	Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
        													Uri.fromFile( argImageFile )
        												)
        							); 
    }
	
 	/**
 	 * Builds the exit dialog at full size from the display metrics and fills its four tiles from
 	 * featuredApps. The dialog finishes the activity only through its exit button.
 	 */
 	public void exit()
	{    
		exitDialog =	new Dialog( this);
	    exitDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
	    exitDialog.setContentView( R.layout.exit_layout1 );
	    
	    
	    exitScreenWidth = getResources().getDisplayMetrics().widthPixels ;
	    exitScreenHeight = getResources().getDisplayMetrics().heightPixels ;
	  
	    // The width keeps 90% of the screen, and the height drops a 24th. A 1080x1920 screen gives
	    // 972 and 1840.
	    exitLayoutWidth =  exitScreenWidth - exitScreenWidth/10;
	    exitLayoutHeight =  exitScreenHeight - exitScreenHeight/24;
	  
		LinearLayout exitLayout =	(LinearLayout)exitDialog.findViewById(R.id.exitlinear);
		exitLayout.getLayoutParams().height = (int) (exitLayoutHeight/1.3) ;
		
		LinearLayout exitLayout442 =	(LinearLayout)exitDialog.findViewById(R.id.linear442);
		exitLayout442.getLayoutParams().width = exitLayoutWidth ;
		// Integer division runs before the multiply. With a height of 1840, 1840/10 = 184, and
		// (1840/12)*4.5 = 153*4.5 = 688.5, which is cut to 688, for 872 in total.
		exitLayout442.getLayoutParams().height = (exitLayoutHeight/10) + (int) ((exitLayoutHeight / 12)*4.5) ;
		
		LinearLayout exitLayout442real =	(LinearLayout)exitDialog.findViewById(R.id.linear22);
		exitLayout442real.getLayoutParams().width = exitLayoutWidth ;
		exitLayout442real.getLayoutParams().height = exitLayoutHeight/12  * 6;
		
		
		RelativeLayout exitLayout4 =	(RelativeLayout)exitDialog.findViewById(R.id.real12);
		exitLayout4.getLayoutParams().width = exitLayoutWidth ;
        exitLayout4.getLayoutParams().height = (int) ((exitLayoutHeight / 15)* 1.8);
        
        RelativeLayout exitLayout5 =	(RelativeLayout)exitDialog.findViewById(R.id.real22);
        exitLayout5.getLayoutParams().width = exitLayoutWidth ;
        exitLayout5.getLayoutParams().height = (int) ((exitLayoutHeight / 15)* 1.5);
        
        View borderLayout =	exitDialog.findViewById(R.id.view2);
        borderLayout.getLayoutParams().width = exitLayoutWidth ;
        borderLayout.getLayoutParams().height = exitLayoutHeight/11;
        
        final ImageView firstImage =	(ImageView)exitDialog.findViewById(R.id.firstImage);
        // Each icon is a square of a third of the layout width less 20 pixels, so a width of 972
        // gives 304.
        firstImage.getLayoutParams().width = exitLayoutWidth / 3 - 20;
        firstImage.getLayoutParams().height = exitLayoutWidth / 3 - 20;
        
        final ImageView secondImage =	(ImageView)exitDialog.findViewById(R.id.secondImage);
        secondImage.getLayoutParams().width = exitLayoutWidth / 3 - 20;
        secondImage.getLayoutParams().height = exitLayoutWidth / 3 - 20;
        
        final ImageView thirdImage =	(ImageView)exitDialog.findViewById(R.id.thirdImage);
        thirdImage.getLayoutParams().width = exitLayoutWidth / 3 - 20;
        thirdImage.getLayoutParams().height = exitLayoutWidth / 3 - 20;
        
        final ImageView fourthImage =	(ImageView)exitDialog.findViewById(R.id.fourthImage);
        fourthImage.getLayoutParams().width = exitLayoutWidth / 3 - 20;
        fourthImage.getLayoutParams().height = exitLayoutWidth / 3 - 20;
        
        Button exitImage =	(Button)exitDialog.findViewById(R.id.exitImage);
        // Both buttons are a quarter of the layout width wide and a sixth of it high, so 972 gives
        // 243 by 162.
        exitImage.getLayoutParams().width = exitLayoutWidth / 4;
        exitImage.getLayoutParams().height = exitLayoutWidth / 6;
        
        Button cancelImage =	(Button)exitDialog.findViewById(R.id.cancelImage);
        cancelImage.getLayoutParams().width = exitLayoutWidth / 4;
        cancelImage.getLayoutParams().height = exitLayoutWidth / 6;
        
        // blinkAnimation is created at the end of onCreate. exit() is reached only from a back
        // press after that, so the animation already exists here.
        firstImage.startAnimation(blinkAnimation);
        secondImage.startAnimation(blinkAnimation);
        thirdImage.startAnimation(blinkAnimation);
        fourthImage.startAnimation(blinkAnimation);
        
        final TextView firstText =	(TextView)exitDialog.findViewById(R.id.firstText);
        final TextView secondText =	(TextView)exitDialog.findViewById(R.id.secondText);
        final TextView thirdText =	(TextView)exitDialog.findViewById(R.id.thirdText);
        final TextView fourthText =	(TextView)exitDialog.findViewById(R.id.fourthText);
        
        // Names are filled only when at least four featured apps have loaded; otherwise the
        // layout's own text stays.
        if(featuredApps != null && featuredApps.size() >= 4 )
        {
        	firstText.setText(featuredApps.get(0).getAppName());
        	secondText.setText(featuredApps.get(1).getAppName());
        	thirdText.setText(featuredApps.get(2).getAppName());
        	fourthText.setText(featuredApps.get(3).getAppName());
        }
        
        if(featuredApps != null && featuredApps.size() >= 4 )
        {
	       // Glide shows ic_stub while the image loads and if it fails. Using the application
	       // context ties these loads to the application rather than to the dialog.
	       Glide.with( getApplicationContext())
	        .load( featuredApps.get(0).getImgUrl())
	        .placeholder(R.drawable.ic_stub)
	        .error(R.drawable.ic_stub)
	        .into(firstImage) ;
	     
	       Glide.with( getApplicationContext())
	        .load( featuredApps.get(1).getImgUrl())
	        .placeholder(R.drawable.ic_stub)
	        .error(R.drawable.ic_stub)
	        .into(secondImage) ;
     	
	       Glide.with( getApplicationContext())
	        .load( featuredApps.get(2).getImgUrl())
	        .placeholder(R.drawable.ic_stub)
	        .error(R.drawable.ic_stub)
	        .into(thirdImage) ;
     
     	  Glide.with( getApplicationContext())
	        .load( featuredApps.get(3).getImgUrl())
	        .placeholder(R.drawable.ic_stub)
	        .error(R.drawable.ic_stub)
	        .into(fourthImage) ;
     	
     	 firstImage.startAnimation(blinkAnimation);
     	 secondImage.startAnimation(blinkAnimation);
     	 thirdImage.startAnimation(blinkAnimation);
     	 fourthImage.startAnimation(blinkAnimation);
        }
        
        // Tiles become clickable only with a connection and four apps. Each click re-checks the
        // size because featuredApps is a static list that onCreate can replace, and then opens the
        // app's url through ACTION_VIEW.
        if( connected)
        {
	        if(featuredApps != null && featuredApps.size() >= 4 )
	        {
		        firstImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(featuredApps != null && featuredApps.size() >= 1)	
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(featuredApps.get(0).getAppUrl())));
						
					}
				});
		        
		        secondImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(featuredApps != null && featuredApps.size() >= 2)
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(featuredApps.get(1).getAppUrl())));
						
					}
				});
		        
		        thirdImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(featuredApps != null && featuredApps.size() >= 3)
							 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(featuredApps.get(2).getAppUrl())));
						
					}
				});
		        
		        fourthImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(featuredApps != null && featuredApps.size() >= 4)
							  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(featuredApps.get(3).getAppUrl())));
						
					}
				});
		     }
        }
        
	        // Cancel only closes the dialog; the activity stays open.
	        cancelImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
					
				}
			});
	        
	        exitImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
					// The dialog is dismissed before finish() so it is not still attached when the
					// activity closes.
					finish();
				}
			});

	    // The back key does not close this dialog, so the cancel and exit buttons are the only way
	    // out.
	    exitDialog.setCancelable(false);
	    exitDialog.show();
	    
	}
 	
	/**
	 * Must run after setContentView, because every view here is looked up by id. It also resets
	 * appsLoadStage to 0 before onCreate starts the first loader.
	 */
	public void initViews() 
	{
		appsLoadStage = 0 ;  // featured apps
			
		DisplayMetrics 	displaymetrics	=	new DisplayMetrics() ;
		
		getWindowManager().getDefaultDisplay().getMetrics( displaymetrics ) ;    
			
		screenWidth		=	displaymetrics.widthPixels ; 
		screenHeight	=	displaymetrics.heightPixels ;
		
             
              // External storage root plus GlowPaint. save() writes into a different folder, named
              // after the app_name string.
              currentFile = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                           + "GlowPaint" );
              
              
             if( !currentFile.exists() ) 
		    	  currentFile.mkdirs() ;
            
            paintView	= new MyView( this ) ;
            
		
		canvasContainer = (LinearLayout) findViewById( R.id.lin ) ;
		 
		canvasContainer.getLayoutParams().width  = screenWidth  ;
		// Height is set to screenWidth, so the drawing area is always square and as wide as the
		// screen.
		canvasContainer.getLayoutParams().height =  screenWidth ;

		canvasContainer.addView( paintView ) ;
		 
		glowColorsButton	=	(Button) findViewById( R.id.glowcolors ) ;
    	// Tool buttons are a sixth of the screen width square; a 1080-pixel screen gives 180.
    	glowColorsButton.getLayoutParams().height	=	screenWidth/6 ; 
    	glowColorsButton.getLayoutParams().width	=	screenWidth/6 ; 
    	
    	rainbowColorsButton	=	(Button) findViewById( R.id.rainbowcolors ) ;
    	rainbowColorsButton.getLayoutParams().height	=	screenWidth/6 ; 
    	rainbowColorsButton.getLayoutParams().width		= screenWidth/6 ; 
    	
    	flashColorsButton	=	(Button) findViewById( R.id.memboss1 ) ;
    	flashColorsButton.getLayoutParams().height	=	screenWidth/6 ; 
    	flashColorsButton.getLayoutParams().width	=	screenWidth/6 ; 
    		 
    	eraseButton	=	(Button) findViewById( R.id.erase ) ;
    	eraseButton.getLayoutParams().height	=	screenWidth/6 ; 
    	eraseButton.getLayoutParams().width		=	screenWidth/6 ; 
    		 
    	clearScreenButton	=	(Button) findViewById( R.id.clearscr ) ;
    	clearScreenButton.getLayoutParams().height	=	screenWidth/6 ; 
    	clearScreenButton.getLayoutParams().width	=	screenWidth/6 ; 
    	
    	menuLayout	=	(LinearLayout) findViewById(R.id.menutypes) ;
    	glowMenuLayout	=	(LinearLayout) findViewById(R.id.paint1) ;
    	// The submenu row is an eighth of the screen height, so 1920 gives 240.
    	menuLayout.getLayoutParams().height	=	screenHeight/8 ;
    	rainbowMenuLayout	=	(LinearLayout) findViewById(R.id.paint2) ;
    	menuLayout.getLayoutParams().height	=	screenHeight/8 ;
    	flashMenuLayout	=	(LinearLayout) findViewById(R.id.paint3) ;
    	menuLayout.getLayoutParams().height	=	screenHeight/8 ;
    	
    	  // The work happens on ACTION_DOWN. Returning true consumes every touch event, so the
    	  // button's own click handling never runs. Each press shows only the glow submenu, sizes
    	  // its four icons and reattaches their click listeners, which replaces the previous ones.
    	  glowColorsButton.setOnTouchListener( new View.OnTouchListener() 
		  {

		           @SuppressWarnings( "deprecation" )
		           public boolean onTouch( View v, MotionEvent event )
		           {             
		              if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
		              { 
		            
		            	  menuLayout.setVisibility( View.VISIBLE) ;
		            	  glowMenuLayout.setVisibility( View.VISIBLE);
		            	  rainbowMenuLayout.setVisibility( View.GONE);
		            	  flashMenuLayout.setVisibility( View.GONE);
		            	  
		            	  ImageView glow, glowRainbow, glowDots, rainbowDots;
		            	  
		            	  glow =  (ImageView) findViewById(R.id.glow);
		            	  // Submenu icons are screenHeight/14 high and screenHeight/8 wide; on a
		            	  // 1920-pixel screen that is 137 by 240.
		            	  glow.getLayoutParams().height	= screenHeight/14 ;
		            	  glow.getLayoutParams().width	=	screenHeight/8 ; 
		            	  
		            	  glowRainbow =  (ImageView) findViewById(R.id.glowrainbow);
		            	  glowRainbow.getLayoutParams().height	= screenHeight/14 ;
		            	  glowRainbow.getLayoutParams().width	=	screenHeight/8 ; 
		            	  
		            	  glowDots =  (ImageView) findViewById(R.id.glowdots);
		            	  glowDots.getLayoutParams().height	= screenHeight/14 ;
		            	  glowDots.getLayoutParams().width	=	screenHeight/8 ; 
		            	  
		            	  rainbowDots =  (ImageView) findViewById(R.id.rainbowdots);
		            	  rainbowDots.getLayoutParams().height	= screenHeight/14 ;
		            	  rainbowDots.getLayoutParams().width	=	screenHeight/8 ; 
		            	  
		            	  glow.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Each icon records its mode number and then switches paintView.
								// Because paintView is read at click time, a canvas replaced by
								// clear still gets the change.
								glowMode = 0;
								paintView.singleGlow(true);
								
							}
						});

		            	  glowRainbow.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								glowMode = 1;
								paintView.rainbowGlow(true);
								
							}
						});
		            	  
		            	  glowDots.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								glowMode = 2;
								paintView.singleGlowdots(true);
								
							}
						});
		            	  
		            	  
		            	  rainbowDots.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								glowMode = 3;
								paintView.rainbowGlowdots(true);
								
							}
						});
		              } 
		           
		              
		              return true;   
		           }
		   });
		   
    	  
    	  // Same pattern as the glow button: shows only the rainbow submenu and wires its two
    	  // icons to modes 5 and 6.
    	  rainbowColorsButton.setOnTouchListener( new View.OnTouchListener() 
		  {

		           @SuppressWarnings( "deprecation" )
		           public boolean onTouch( View v, MotionEvent event )
		           {             
		              if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
		              { 
		            	  menuLayout.setVisibility( View.VISIBLE) ;
		            	  rainbowMenuLayout.setVisibility( View.VISIBLE);
		            	  glowMenuLayout.setVisibility( View.GONE);
		            	  flashMenuLayout.setVisibility( View.GONE);
		            	  
		            	  ImageView rainbow, rainbowEmboss;
		            	  
		            	  rainbow =  (ImageView) findViewById(R.id.Rainbow);
		            	  rainbow.getLayoutParams().height	= screenHeight/14 ;
		            	  rainbow.getLayoutParams().width	=	screenHeight/8 ; 
		            	  
		            	  rainbowEmboss =  (ImageView) findViewById(R.id.RainbowEmboss);
		            	  rainbowEmboss.getLayoutParams().height	= screenHeight/14 ;
		            	  rainbowEmboss.getLayoutParams().width	=	screenHeight/8 ; 
		            	  
		            	  rainbow.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								glowMode = 5;
								paintView.rainbow(true);
								
							}
						});

		            	  rainbowEmboss.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								glowMode = 6;
								paintView.rainbowEmboss(true);
								
							}
						});
		              } 
		           
		              
		              return true;   
		           }
		   });
		   
    	  
    	  // Same pattern again: shows only the flash submenu and wires its two icons to modes 7
    	  // and 8.
    	  flashColorsButton.setOnTouchListener( new View.OnTouchListener() 
		  {

		           @SuppressWarnings( "deprecation" )
		           public boolean onTouch( View v, MotionEvent event )
		           {             
		              if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
		              { 
		            	  menuLayout.setVisibility( View.VISIBLE) ;
		            	  flashMenuLayout.setVisibility( View.VISIBLE);
		            	  
		            	  glowMenuLayout.setVisibility( View.GONE);
		            	  rainbowMenuLayout.setVisibility( View.GONE);
		            	  
		            	  ImageView flash, flashEmboss;
		            	  
		            	  flash =  (ImageView) findViewById(R.id.flash);
		            	  flash.getLayoutParams().height	= screenHeight/14 ;
		            	  flash.getLayoutParams().width	=	screenHeight/8 ; 
		            	  
		            	  flashEmboss =  (ImageView) findViewById(R.id.flashEmboss);
		            	  flashEmboss.getLayoutParams().height	= screenHeight/14 ;
		            	  flashEmboss.getLayoutParams().width	=	screenHeight/8 ; 
		            	  
		            	  flash.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								glowMode = 7;
								paintView.flash(true);
								
							}
						});

		            	  flashEmboss.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								glowMode = 8;
								paintView.flashEmboss(true);
								
							}
						});
		              } 
		              return true;   
		           }
		   });

    	  
    	  // Erase acts at once on touch-down, with no confirmation, unlike clear below.
    	  eraseButton.setOnTouchListener( new View.OnTouchListener() 
		  {

		           @SuppressWarnings( "deprecation" )
		           public boolean onTouch( View v, MotionEvent event )
		           {             
		              if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
		              { 
		            	  paintView.erase();
		              } 
		              return true;   
		           }
		   });

    	  
    	  // Clear asks first through showClearDialog, because it throws away the whole drawing.
    	  clearScreenButton.setOnTouchListener( new View.OnTouchListener() 
		  {

		           @SuppressWarnings( "deprecation" )
		           public boolean onTouch( View v, MotionEvent event )
		           {             
		              if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
		              { 
		            	  showClearDialog();
		              } 
		              return true;   
		           }
		   });
    	  
    	 
    	  // The connection snapshot must already be set, which is why onCreate checks it before
    	  // calling initViews.
    	  if (connected)
	      {
	    	  loadBannerAd();	 
	      }
	}
	
	
	
	/**
	 * Shows a plain notice that there is no connection, with the Material alert theme on API 21
	 * and later and the default theme before that. Both buttons only dismiss it.
	 */
	public	void	no_Internet_Dialouge()
	{
			AlertDialog.Builder internetDialouge;
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
	        {
				internetDialouge= new AlertDialog.Builder(this,android.R.style.Theme_Material_Dialog_Alert);
	            
				  
	        }else
	        {
	        	internetDialouge =	new AlertDialog.Builder(this);

	        }
			
			internetDialouge.setMessage("Sorry No Internet Connection please try again later");
		    
			internetDialouge.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	           }
	        });
			internetDialouge.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			
			internetDialouge.create();
	        // show() builds and displays the dialog itself, so the result of create() on the line
	        // above is not needed.
	        internetDialouge.show();
	}
	
	
	/**
	 * With a connection, back opens the exit dialog, which lets the user finish the activity;
	 * without one, it finishes straight away. The toolbar's navigation icon routes here too.
	 */
	@Override
	public void onBackPressed ()
	{  
		if ( connected== true )
		{
			exit();
		}
		else
		{	
			this.finish();
		}
	}

    
	/**
	 * Order matters: the window features come before setContentView, the connection check comes
	 * before initViews (which reads it), and the list resets and installed ids come before the
	 * loader starts.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		// Android requires window features to be requested before content is set, so this call
		// must stay above setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		
		networkChecker  = new NetworkChecker( getApplicationContext() ) ;
		connected	= networkChecker.isConnectingToInternet() ;
		
		setContentView(R.layout.myview) ;
		
       
		 initViews() ;
		 
		 if( connected == true )
		 {
			 // featuredApps is created fresh here. Stage 0 of the loader adds to it without a null
			 // check.
			 featuredApps	= new ArrayList<AppInfo>() ;
			 AppLists.appList		=	new ArrayList<AppInfo>() ;
			 AppLists.pendingList		=	new ArrayList<AppInfo>() ;
			 
			 featuredApps.clear();
	     	 pendingApps.clear();
	     	 moreApps.clear();
	       	
	       	AppLists.undownloadedApps.clear() ;
	      		AppLists.pendingList.clear() ;
	      		AppLists.installedAppIds.clear() ;
	      		// Installed package names are gathered synchronously, before the loader starts, so
	      		// the stage 1 filter in loadUndowloadedApp already has them.
	      		for ( ApplicationInfo installedApp : getPackageManager().getInstalledApplications( 0 ) )
	      			AppLists.installedAppIds.add( installedApp.packageName ) ;
	      		
	      		// Starts stage 0. Its onPostExecute starts stage 1 itself.
	      		new AppLoader().execute( toolsUrl ) ;
		 }
		 
		 
		 toolbar = (Toolbar) findViewById( R.id.toolbar ) ;
         setSupportActionBar( toolbar ) ;

         getSupportActionBar().setTitle( new SpannableStringBuilder( getResources().getString(  R.string.app_name  )  ) ) ;  
         getSupportActionBar().setDisplayHomeAsUpEnabled( true );
         getSupportActionBar().setDisplayShowHomeEnabled( true );
         
         // The up arrow behaves exactly like the back key.
         toolbar.setNavigationOnClickListener( new View.OnClickListener() 
	         {
	             @Override
	             public void onClick( View v ) {
	               onBackPressed();
	            }
	     });
	         
	       // pulsing scale used on the exit dialog's app icons
	       blinkAnimation = new ScaleAnimation( 1f, 0.9f, 1f, 0.9f, 
        													ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
        													ScaleAnimation.RELATIVE_TO_SELF, 0.5f
        												) ; 
	       // The animation scales icons from 100% to 90% around their centre over 300 ms. With
	       // REVERSE and INFINITE repeats, each full pulse takes 600 ms and never ends on its own.
	       blinkAnimation.setDuration( 300 ) ;
	       blinkAnimation.setInterpolator( new LinearInterpolator() ) ;
	       blinkAnimation.setRepeatCount( Animation.INFINITE ) ;
	       blinkAnimation.setRepeatMode( Animation.REVERSE ) ;
		 
	}

	 @Override
	    public boolean onCreateOptionsMenu( Menu menu ) 
	    {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate( R.menu.main, menu );
	        return true ;
	    }
 
	 /**
	  * The more and like items open store pages only when connected, and otherwise show the
	  * no-internet notice; both return true. Save only opens the confirm dialog and then falls
	  * through to super.
	  */
	 @Override
	    public boolean onOptionsItemSelected( MenuItem item )
	    {
	    	int id ;
	    	 
		 id	= item.getItemId() ;
		 
		 if( id == R.id.more)  
	    	    {
	    		 if ( connected  == true )
	  		{
	 			Intent intent	=	new Intent( Intent.ACTION_VIEW ) ;
	 			intent.setData( Uri.parse( "market://search?q=pub:Sample+Publisher" ) ) ;
	    		    
	 			startActivity( intent ) ;
	  		}
	  		else
	  		{
	  			no_Internet_Dialouge() ;
	  		}
	    		 
	             return true ;
	    	    }
		 
		 if( id == R.id.action_like)  
 	    {
   		 if ( connected  == true )
 		{
 			startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id="  +  getPackageName() ) ) 	) ;
 		}
 		else
 		{
 			no_Internet_Dialouge() ;
 		}
   		 
            return true ;
 	         }
		 
		 if( id == R.id.action_save)  
 	    {
      			 saveDialog() ;
        }
	
	   return super.onOptionsItemSelected(item);
	 }

	
	/**
	 * Captures the canvas container into a bitmap and writes it as a JPEG into the app_name folder
	 * on external storage. It then asks the media scanner to index the file and opens the result
	 * screen. Any failure shows a toast and returns before the result screen opens.
	 */
	public void save()
	{
			saveFolderPath	= 		Environment.getExternalStorageDirectory().getAbsolutePath() +"/" + getString( R.string.app_name ) ;
			
			saveFolder	= new File( saveFolderPath ) ;
			
			if ( !saveFolder.exists() )
				saveFolder.mkdirs() ;
		
		 // Enabling and building the drawing cache renders the container, including the current
		 // paintView, into a bitmap. That bitmap is taken before the cache is destroyed.
		 canvasContainer.setDrawingCacheEnabled(true);
		 canvasContainer.buildDrawingCache();
		 
		 Bitmap b = Bitmap.createBitmap(canvasContainer.getDrawingCache());
		    
		 canvasContainer.destroyDrawingCache();
 		 
         // The name carries the current time in milliseconds, for example Image-1700000000000.jpg,
         // so repeated saves get distinct files.
         String imgName = "Image" + "-" + System.currentTimeMillis() + ".jpg";
         
     	 currentFile = new File( saveFolder.getAbsolutePath(), imgName ) ;
     	 
     	 if ( currentFile.exists() )
     		 currentFile.delete() ;
     	 
     	 try 
     	 {
     		 saveImageToGallery(currentFile, b );
     		
     		// This runs only after the bytes are written. If the file is missing, the exception
     		// lands in the catch below as a failed save.
     		notifySystemGallery( getApplicationContext(), currentFile  ) ; 
     		
     		
     		savedImagePath  = currentFile.getAbsolutePath() ;
     	   
         } 
     	 catch ( Exception e)
     	 {
      		e.printStackTrace() ;
    		Log.e(" Save ", " Errrrrrr " +  e.getMessage()  ) ;
    		Toast.makeText ( getApplicationContext(), " Image couldn't be saved ", Toast.LENGTH_SHORT ).show();
    		// Returning here skips startIntent, so the result screen never opens without a saved
    		// path.
    		return ;
         } 
     	   
     	  startIntent() ;
		
	}
	
	/**
	 * Uses the same layout, sizing and shared fields as showClearDialog. Yes runs save() on the UI
	 * thread and only then dismisses the dialog.
	 */
	public void saveDialog()
	{
		confirmDialog =	new Dialog( this);
	    
		confirmDialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
	    confirmDialog.setContentView( R.layout.dialog_title );
	    
		confirmDialog.getWindow().setLayout( (int) ( screenWidth/1.2 ), ViewGroup.LayoutParams.WRAP_CONTENT );
	
		confirmDialog.getWindow().setBackgroundDrawableResource( R.drawable.dialog_round ) ;
	    
		confirmDialog.show();
	    confirmDialog.setCancelable(false);
	    
	    dialogTitleView = ( TextView ) confirmDialog.findViewById( R.id.txt_title ) ;
	    dialogTitleView.setText( "Do you want to save?" ) ;
	    
		noButton 	=	(Button) confirmDialog.findViewById( R.id.btn_cancel ) ;
		noButton.setText( "No" );
		
		yesButton	=	(Button) confirmDialog.findViewById( R.id.btn_exit ) ;
		yesButton.setText( "Yes" );
		
		yesButton.setOnClickListener( new OnClickListener() 
		{ 	
            public void onClick( View argView )
            {
            	save() ;
            	
            	confirmDialog.dismiss();
            }
         });
		
		noButton.setOnClickListener( new OnClickListener() 
		{ 	
            public void onClick( View argView )
            {
            	
            	confirmDialog.dismiss();
            }
         });
	    
	  }
	
	 /**
	  * Writes the bitmap to the given file as a JPEG at quality 100 and returns the same File. A
	  * null bitmap throws IllegalArgumentException. A write error is rethrown as
	  * IllegalStateException with the cause attached, which save() catches.
	  */
	 public File saveImageToGallery( File f_argFilePath, Bitmap bmp_argImage) 
	 {
	        if( bmp_argImage == null )
	        {
		     throw new IllegalArgumentException("bmp should not be null");
	        }
		     // try-with-resources closes the stream even when compress or flush throws.
		     try ( FileOutputStream out = new FileOutputStream( f_argFilePath ) )
		     {
         		bmp_argImage.compress( Bitmap.CompressFormat.JPEG, 100, out ) ; 
         		out.flush();
		    } 
		    catch ( IOException e )
		    {
		    	throw new IllegalStateException( "Image couldn't be saved", e ) ;
		    }
		    
		    // The success toast is shown only after the stream is closed without error.
		    Toast.makeText ( getApplicationContext(), " Image saved successfully ", Toast.LENGTH_SHORT ).show();
		    
		    Log.e("Edit Screen", "saveImageToGallery: the path of bmp is "+f_argFilePath.getAbsolutePath());
		    return  f_argFilePath ;
	}



	@Override
	public void setContentView( View view )
    {
        super.setContentView( view ) ;
    }

	/**
	 * Opens FinalScreenActivity with the saved path under the extra key final_image_path. save()
	 * calls this only after savedImagePath is set.
	 */
	public void startIntent()
 	{
		Intent i	=	new Intent( this, FinalScreenActivity.class ) ;
		i.putExtra( "final_image_path", savedImagePath ) ;
		
    	startActivity( i ) ;  
    	
 	}
}
