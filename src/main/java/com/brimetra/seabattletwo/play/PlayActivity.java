/*
 * Runs one level of a grid puzzle in which the player drops numbered tiles into five columns, then
 * drags marked pairs together to merge tiles or sink ships of matching value. The whole state
 * lives in the stakan grid and a few flags. massivUstanovka fills the grid for the current level,
 * save and load copy it to activity preferences around pause and resume, and GraphicsView both
 * draws it and changes it from touch events. In placement mode a press draws a random tile, a
 * release drops it into the column under the finger, and the neighbour check that follows can
 * switch the view into merge mode until no marked pair remains. When no ship is left the activity
 * raises the level and relaunches itself, and the new instance builds the next layout in load.
 */
package com.brimetra.seabattletwo.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.brimetra.seabattletwo.R;
import com.brimetra.seabattletwo.menu.MenuActivity;
import com.brimetra.seabattletwo.utils.Constants;

import java.util.Random;

/**
 * Главная активность с игрой
 */
public class PlayActivity extends Activity{

	Display display;
	DisplayMetrics metricsB;
	LinearLayout linearLayout1;
	GraphicsView myGraphicsView;
	Intent intent;
	Rect rectDisplay, rectSrcBackground, rectSrcCifra, rectTelega, rectShipPusto;
	Bitmap myBitmapStrelki, myBitmapTelega, myBitmapCifra, myBitmapCifraPodsv;
	Bitmap myBitmapCifra0, myBitmapCifra1, myBitmapCifra2, myBitmapCifra4, myBitmapCifra8, myBitmapCifra16, 
	myBitmapCifra32, myBitmapCifra64, myBitmapCifra128, myBitmapCifra256, myBitmapCifra512, myBitmapCifra1024;
	Bitmap myBitmapCifra2048, myBitmapCifra4096, myBitmapCifra8192, myBitmapCifra16384;
	Bitmap myBitmapShipPusto, myBitmapStrelkaQuit, myBitmapStrelkaRestart;
	Bitmap myBitmapShip4, myBitmapShip32, myBitmapShip256, myBitmapShip2048, myBitmapShip8192;
	/**
	 * Preference key for the level number; the play cells are stored under st0..st39 and the flag
	 * under newLevel.
	 */
	String level = "level";
	/**
	 * Set when the saved board should be replaced by a fresh layout for tekLevel; every level
	 * branch of massivUstanovka clears it, and the merge step sets it when no ship is left.
	 */
	boolean newLevel = true;
	/**
	 * True while the grid holds marked pairs; it switches both drawing and touch handling from
	 * placement mode to merge mode.
	 */
	boolean priznakRavenstvaSosedey = false;
	/**
	 * Cleared by a release that does not count as valid; while false, a press draws no new tile,
	 * so the tile already in hand is kept for the next valid release.
	 */
	boolean priznakPravilnogoOtpuskania = true;
	/**
	 * True from the press that drew a tile until that tile is dropped, so a valid release only
	 * writes a tile when one was actually drawn.
	 */
	boolean priznakNalichiaNovogoRandom = false;
	/**
	 * Scale factors from the 480 by 800 layout units used throughout to screen pixels.
	 */
	float kX = 1, kY = 1;
	SharedPreferences sPref;
	SharedPreferences mSharedPrefs;
	/**
	 * m is the column count and n the row count of stakan, each including one border cell on both
	 * sides.
	 */
	int n=10,m=7;
	/**
	 * Board indexed [column][row]: columns 1..5 and rows 1..8 are play cells, and the outer ring
	 * is a border that neighbour checks may read. 0 is empty, a positive power of two is a tile,
	 * its negative is a ship of that value, a tile plus 1000000 or a ship minus 1000000 is marked
	 * as mergeable, and -1000000000 marks the drop path while a finger is down.
	 */
	int [][] stakan = new int [m][n];
	/**
	 * Value of the tile in hand, written into the grid by massivOtpuskanieKvadratov2.
	 */
	int tekushiyKvadratik=0;
	int tekLevel;
	int touchX=0, touchY=0;
	/**
	 * X0 and Y0 hold the latest touch point, and X0 also places the tile in hand, starting at 200
	 * before any touch; X1 and Y1 hold the press point, used as the start cell in merge mode.
	 */
	int X0=200,X1=0,X2=0,X3=0,X4=0,Y0=0,Y1=0,Y2=0;
	private static final String TAG = "myLogs";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);

		
		// requestWindowFeature has to run before setContentView, otherwise the framework throws
		// when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		
		// Intent back to this same activity; starting it and finishing this instance is how both
		// restart and level advance reload the board.
		intent=new Intent(this, PlayActivity.class);
		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);		
        display = getWindowManager().getDefaultDisplay();	
        metricsB = new DisplayMetrics();
        display.getMetrics(metricsB);
        // Scale factors map the 480 by 800 reference layout onto the real screen; for a 1080 by
        // 1920 display kX is 2.25 and kY is 2.4.
        if (Build.VERSION.SDK_INT >=11)	{
        	kX=(float)metricsB.widthPixels/480;
    		kY=(float)metricsB.heightPixels/800;
        	
        }else{
        	kX=(float)metricsB.widthPixels/480;
    		kY=(float)metricsB.heightPixels/800;
        	
        }		
		
        setContentView(R.layout.play_activity);	    
		
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);	    
		
        // The game view is added in code to the layout's container rather than declared in XML.
        myGraphicsView = new GraphicsView(this);
        linearLayout1.addView(myGraphicsView);	    
			
		
			// Value 10 in the top border row of columns 1..5 stops the upward scan in
			// massivOtpuskanieKvadratov2, so a tile dropped into an empty column lands in row 1.
			// save and load skip border cells, so these must be set here on every creation.
			stakan[1][0]=10; 
			stakan[2][0]=10;  
			stakan[3][0]=10; 
			stakan[4][0]=10; 
			stakan[5][0]=10; 		

		
		// Requests an ad for the banner view declared in the layout.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Restarts the shared music player owned by the menu screen, if it exists.
		if(MenuActivity.myMediaPlayer!=null){
			MenuActivity.myMediaPlayer.start();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The board is reloaded from preferences on every resume, before the music resumes.
		load();
		if(MenuActivity.myMediaPlayer!=null){
			MenuActivity.myMediaPlayer.start();
		}
	}
	
	
	/**
	 * The default "0" means nothing was saved yet, so level 1 is built and written out at once.
	 * Otherwise the 40 play cells are read back in the same column-major order save uses, and a
	 * set newLevel flag replaces them with the layout for the saved level.
	 */
	void load() {
		sPref = getPreferences(MODE_PRIVATE);
		tekLevel = Integer.parseInt(sPref.getString(level, "0"));
		if(tekLevel==0){
			tekLevel=1;
			massivUstanovka();		
			save();
		}else{
			// k runs 0..39 as (i-1)*8+(j-1); cell [2][3] uses key st10.
			int k=0;
			for (int i=1;i<m-1;i++){
				for(int j=1;j<n-1;j++){
					stakan[i][j]=Integer.parseInt(sPref.getString("st"+k, "0"));		
					k++;
				}
			}
			// newLevel is stored as true by onPause after a level was cleared and tekLevel raised,
			// so this builds the board of the next level.
			newLevel =Boolean.parseBoolean(sPref.getString("newLevel", "false"));
			if(newLevel){
				massivUstanovka();	
			}					
			// Saving right away writes back the cleared newLevel flag, so a later resume does not
			// rebuild the layout again.
			save();
		}	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Board and level are saved whenever the activity pauses; restart and level advance depend
		// on this save happening before the new instance runs load.
		save();
		if (MenuActivity.myMediaPlayer !=null) 
			MenuActivity.myMediaPlayer.pause();
	}

	
	/**
	 * Writes the level, the 40 play cells as strings and the newLevel flag to this activity's
	 * private preferences; border cells are not written. commit writes synchronously, so the data
	 * is stored before onPause returns.
	 */
	void save() {
		sPref = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putString(level, ""+tekLevel);
		int k=0;
		for (int i=1;i<m-1;i++){
			for(int j=1;j<n-1;j++){
				ed.putString("st"+k, ""+stakan[i][j]);
				k++;
			}
		}
		ed.putString("newLevel", ""+newLevel);
		ed.commit();
	}
	
	
	/**
	 * Empties the play cells and places the ships of tekLevel as negative values of 4, 32, 256,
	 * 2048 or 8192; border cells, including the sentinel 10s, stay untouched. Levels 1 to 41 use
	 * fixed layouts within rows 1..6.
	 */
	void massivUstanovka() { 	
		
		for (int i=1;i<m-1;i++){
			for(int j=1;j<n-1;j++){
				stakan[i][j]=0; 
			}				
		}
				
		// Level 1 has two ships of value 4, in columns 2 and 4 of row 2; each needs a neighbouring
		// tile of 4 to be marked and then sunk by a drag.
		if (tekLevel==1){
			stakan[2][2]=-4;
			stakan[4][2]=-4;

			newLevel=false;
		}
		if (tekLevel==2){
			stakan[2][2]=-4;
			stakan[4][2]=-4;
			stakan[3][1]=-32;

			newLevel=false;
		}
		if (tekLevel==3){
			stakan[2][2]=-4;
			stakan[3][3]=-4;
			stakan[4][2]=-4;
			stakan[3][1]=-32;

			newLevel=false;
		}
		if (tekLevel==4){
			stakan[2][2]=-4;
			stakan[3][3]=-4;
			stakan[4][2]=-4;
			stakan[2][1]=-32;
			stakan[4][1]=-32;

			newLevel=false;
		}
		if (tekLevel==5){
			stakan[1][1]=-4;
			stakan[2][2]=-4;
			stakan[3][3]=-4;
			stakan[4][2]=-4;
			stakan[5][1]=-4;
			stakan[2][1]=-32;
			stakan[4][1]=-32;
			
			newLevel=false;
		}
		if (tekLevel==6){
			stakan[1][1]=-4;
			stakan[2][2]=-4;
			stakan[3][3]=-4;
			stakan[4][2]=-4;
			stakan[5][1]=-4;
			stakan[2][1]=-32;
			stakan[3][1]=-32;
			stakan[3][2]=-32;
			stakan[4][1]=-32;

			newLevel=false;
		}
		if (tekLevel==7){
			stakan[1][1]=-4;
			stakan[2][2]=-4;
			stakan[3][3]=-4;
			stakan[4][2]=-4;
			stakan[5][1]=-4;
			stakan[2][1]=-32;
			stakan[3][2]=-32;
			stakan[4][1]=-32;
			stakan[3][1]=-256;

			newLevel=false;
		}
		if (tekLevel==8){
			stakan[1][3]=-4;
			stakan[2][2]=-4;
			stakan[3][3]=-4;
			stakan[4][2]=-4;
			stakan[5][3]=-4;
			stakan[2][1]=-32;
			stakan[3][2]=-32;
			stakan[4][1]=-32;
			stakan[3][1]=-256;

			newLevel=false;
		}
		if (tekLevel==9){
			stakan[1][3]=-4;
			stakan[2][3]=-4;
			stakan[3][3]=-4;
			stakan[4][3]=-4;
			stakan[5][3]=-4;
			stakan[2][2]=-32;
			stakan[3][2]=-32;
			stakan[4][2]=-32;
			stakan[3][1]=-256;

			newLevel=false;
		}
		if (tekLevel==10){
			stakan[1][3]=-4;
			stakan[2][2]=-4;
			stakan[3][3]=-4;
			stakan[4][2]=-4;
			stakan[5][3]=-4;
			stakan[2][3]=-32;
			stakan[3][2]=-32;
			stakan[4][3]=-32;
			stakan[3][1]=-256;

			newLevel=false;
		}
		if (tekLevel==11){
			stakan[1][3]=-4;
			stakan[2][2]=-4;
			stakan[3][3]=-4;
			stakan[4][2]=-4;
			stakan[5][3]=-4;
			stakan[1][1]=-32;
			stakan[2][3]=-32;
			stakan[4][3]=-32;
			stakan[5][1]=-32;
			stakan[3][1]=-256;
			stakan[3][2]=-256;

			newLevel=false;
		}
		if (tekLevel==12){
			stakan[1][4]=-4;
			stakan[5][4]=-4;
			stakan[2][2]=-32;
			stakan[2][3]=-32;
			stakan[4][2]=-32;
			stakan[4][3]=-32;
			stakan[3][1]=-256;
			stakan[3][2]=-256;

			newLevel=false;
		}
		if (tekLevel==13){
			stakan[1][2]=-4;
			stakan[1][4]=-4;
			stakan[3][4]=-4;
			stakan[5][2]=-4;
			stakan[5][4]=-4;
			stakan[2][3]=-32;
			stakan[4][3]=-32;
			stakan[3][1]=-256;
			stakan[2][2]=-256;
			stakan[3][2]=-256;
			stakan[4][2]=-256;

			newLevel=false;
		}
		if (tekLevel==14){
			stakan[3][3]=-4;
			stakan[2][3]=-32;
			stakan[4][3]=-32;
			stakan[2][1]=-256;
			stakan[4][1]=-256;
			stakan[3][2]=-2048;

			newLevel=false;
		}
		if (tekLevel==15){
			stakan[2][3]=-4;
			stakan[3][3]=-4;
			stakan[4][3]=-4;
			stakan[2][2]=-32;
			stakan[4][2]=-32;
			stakan[2][1]=-256;
			stakan[4][1]=-256;
			stakan[3][2]=-2048;

			newLevel=false;
		}
		if (tekLevel==16){
			stakan[3][3]=-4;
			stakan[2][3]=-32;
			stakan[4][3]=-32;
			stakan[2][2]=-256;
			stakan[4][2]=-256;
			stakan[3][1]=-2048;
			stakan[3][2]=-2048;

			newLevel=false;
		}
		if (tekLevel==17){
			stakan[1][2]=-4;
			stakan[2][3]=-4;
			stakan[4][3]=-4;
			stakan[5][2]=-4;
			stakan[2][2]=-32;
			stakan[3][1]=-32;
			stakan[4][2]=-32;
			stakan[2][1]=-256;
			stakan[4][1]=-256;
			stakan[3][2]=-2048;	 	

			newLevel=false;
		}
		if (tekLevel==18){
			stakan[1][4]=-4;
			stakan[2][4]=-4;
			stakan[4][4]=-4;
			stakan[5][4]=-4;
			stakan[2][3]=-32;
			stakan[4][3]=-32;
			stakan[2][2]=-256;
			stakan[3][1]=-256;
			stakan[4][2]=-256;
			stakan[3][2]=-2048;
			
			newLevel=false;
		}
		if (tekLevel==19){
			stakan[2][4]=-4;
			stakan[3][3]=-4;
			stakan[4][4]=-4;
			stakan[1][5]=-32;
			stakan[2][3]=-32;
			stakan[4][3]=-32;
			stakan[5][5]=-32;
			stakan[2][2]=-256;
			stakan[3][2]=-256;
			stakan[4][2]=-256;
			stakan[3][1]=-2048;	

			newLevel=false;
		}
		if (tekLevel==20){
			stakan[2][2]=-4;
			stakan[2][3]=-4;
			stakan[3][3]=-4;
			stakan[4][2]=-4;
			stakan[4][3]=-4;
			stakan[3][1]=-256;
			stakan[3][2]=-2048;	

			newLevel=false;
		}
		if (tekLevel==21){
			stakan[1][2]=-4;
			stakan[3][3]=-4;
			stakan[5][2]=-4;
			stakan[2][3]=-32;
			stakan[4][3]=-32;
			stakan[2][1]=-256;
			stakan[4][1]=-256;
			stakan[3][2]=-2048;	

			newLevel=false;
		}
		if (tekLevel==22){
			stakan[2][1]=-4;
			stakan[4][1]=-4;
			stakan[2][3]=-4;
			stakan[4][3]=-4;
			stakan[2][2]=-32;
			stakan[3][1]=-32;
			stakan[3][1]=-32;
			stakan[3][3]=-32;
			stakan[4][2]=-32;
			stakan[3][2]=-2048;	

			newLevel=false;
		}
		if (tekLevel==23){
			stakan[2][1]=-32;
			stakan[2][3]=-32;
			stakan[4][1]=-32;
			stakan[4][3]=-32;
			stakan[2][2]=-256;
			stakan[3][3]=-256;
			stakan[4][2]=-256;
			stakan[3][1]=-2048;
			stakan[3][2]=-2048;	

			newLevel=false;
		}
		if (tekLevel==24){
			stakan[1][1]=-4;
			stakan[2][4]=-4;
			stakan[3][4]=-4;
			stakan[4][4]=-4;
			stakan[5][1]=-4;
			stakan[2][1]=-32;
			stakan[2][3]=-32;
			stakan[3][3]=-32;
			stakan[4][1]=-32;
			stakan[4][3]=-32;
			stakan[2][2]=-256;
			stakan[4][2]=-256;
			stakan[3][1]=-2048;
			stakan[3][2]=-2048;	

			newLevel=false;
		}
		if (tekLevel==25){
			stakan[2][3]=-4;
			stakan[3][3]=-4;
			stakan[4][3]=-4;
			stakan[3][4]=-4;
			stakan[1][1]=-32;
			stakan[3][2]=-32;
			stakan[5][1]=-32;
			stakan[2][2]=-256;
			stakan[4][2]=-256;
			stakan[3][1]=-2048;

			newLevel=false;
		}
		if (tekLevel==26){
			stakan[2][3]=-4;
			stakan[3][3]=-4;
			stakan[4][3]=-4;
			stakan[3][4]=-4;
			stakan[3][5]=-4;
			stakan[2][2]=-32;
			stakan[4][2]=-32;
			stakan[1][1]=-256;
			stakan[3][2]=-256;
			stakan[5][1]=-256;
			stakan[2][1]=-2048;
			stakan[4][1]=-2048;

			newLevel=false;
		}
		if (tekLevel==27){
			stakan[2][1]=-4;
			stakan[2][2]=-4;
			stakan[2][3]=-4;
			stakan[2][4]=-4;
			stakan[3][4]=-4;
			stakan[4][1]=-4;
			stakan[4][2]=-4;
			stakan[4][3]=-4;
			stakan[4][4]=-4;
			stakan[3][1]=-2048;
			stakan[3][2]=-2048;
			stakan[3][3]=-2048;

			newLevel=false;
		}
		if (tekLevel==28){
			stakan[2][1]=-4;
			stakan[2][3]=-4;
			stakan[3][4]=-4;
			stakan[4][1]=-4;
			stakan[4][3]=-4;
			stakan[2][2]=-32;
			stakan[2][4]=-32;
			stakan[4][2]=-32;
			stakan[4][4]=-32;
			stakan[3][1]=-2048;
			stakan[3][2]=-2048;

			newLevel=false;
		}
		if (tekLevel==29){
			stakan[4][1]=-4;
			stakan[3][4]=-4;
			stakan[5][4]=-4;
			stakan[1][2]=-32;
			stakan[5][2]=-32;
			stakan[2][1]=-256;
			stakan[2][3]=-256;
			stakan[4][1]=-256;
			stakan[4][3]=-256;
			stakan[3][1]=-2048;

			newLevel=false;
		}
		if (tekLevel==30){
			stakan[2][2]=-4;
			stakan[2][3]=-4;
			stakan[3][3]=-4;
			stakan[4][2]=-4;
			stakan[4][3]=-4;
			stakan[3][2]=-256;

			newLevel=false;
		}
		if (tekLevel==31){
			stakan[2][1]=-256;
			stakan[2][3]=-256;
			stakan[4][1]=-256;
			stakan[4][3]=-256;
			stakan[3][2]=-2048;

			newLevel=false;
		}
		if (tekLevel==32){
			stakan[1][5]=-4;
			stakan[2][5]=-4;
			stakan[4][5]=-4;
			stakan[5][5]=-4;
			stakan[1][2]=-32;
			stakan[3][4]=-32;
			stakan[5][2]=-32;
			stakan[2][1]=-256;
			stakan[2][3]=-256;
			stakan[4][1]=-256;
			stakan[4][3]=-256;
			stakan[3][2]=-2048;

			newLevel=false;
		}
		if (tekLevel==33){
			stakan[2][3]=-4;
			stakan[4][3]=-4;
			stakan[3][2]=-32;
			stakan[3][3]=-32;
			stakan[3][4]=-32;
			
			newLevel=false;
		}
		if (tekLevel==34){
			stakan[1][5]=-4;
			stakan[3][3]=-4;
			stakan[5][1]=-4;
			stakan[2][4]=-32;
			stakan[4][2]=-32;

			newLevel=false;
		}
		if (tekLevel==35){
			stakan[1][4]=-4;
			stakan[3][2]=-4;
			stakan[3][3]=-4;
			stakan[5][1]=-4;
			stakan[2][3]=-32;
			stakan[2][4]=-32;
			stakan[4][2]=-32;
			stakan[2][2]=-256;
			
			newLevel=false;
		}
		if (tekLevel==36){
			stakan[1][3]=-4;
			stakan[3][3]=-4;
			stakan[4][2]=-4;
			stakan[2][3]=-32;
			stakan[2][4]=-32;
			stakan[4][1]=-32;
			stakan[2][1]=-256;
			stakan[2][2]=-256;
			stakan[3][2]=-256;

			newLevel=false;
		}
		if (tekLevel==37){
			stakan[1][2]=-4;
			stakan[3][3]=-4;
			stakan[1][1]=-32;
			stakan[2][3]=-32;
			stakan[3][2]=-32;
			stakan[2][2]=-256;
			stakan[3][1]=-256;
			stakan[2][1]=-2048;

			newLevel=false;
		}
		if (tekLevel==38){
			stakan[2][3]=-4;
			stakan[3][3]=-4;
			stakan[4][3]=-4;
			stakan[1][2]=-32;
			stakan[5][2]=-32;
			stakan[3][2]=-256;
			stakan[2][1]=-2048;
			stakan[4][1]=-2048;

			newLevel=false;
		}
		if (tekLevel==39){
			stakan[1][1]=-4;
			stakan[1][2]=-4;
			stakan[3][3]=-4;
			stakan[5][1]=-4;
			stakan[5][2]=-4;
			stakan[2][2]=-32;
			stakan[4][2]=-32;
			stakan[2][1]=-256;
			stakan[4][1]=-256;
			stakan[3][2]=-2048;	

			newLevel=false;
		}
		if (tekLevel==40){
			stakan[3][4]=-4;
			stakan[3][5]=-4;
			stakan[3][6]=-4;

			stakan[2][2]=-256;
			stakan[2][3]=-256;
			stakan[3][3]=-256;
			stakan[4][2]=-256;
			stakan[4][3]=-256;
			stakan[3][1]=-2048;	

			newLevel=false;
		}
		if (tekLevel==41){
			// Level 41 holds a single ship of value 8192; drawn tiles go no higher than 256, so
			// the matching tile has to be built by merges.
			stakan[3][1]=-8192;	

			newLevel=false;
		}
		// From level 42 on, one ship of each of the five kinds is placed at a random cell, column
		// and row each 1..5, each time the layout is built.
		if (tekLevel>=42){
			// Each coordinate comes from its own Random; if two ships draw the same cell, the
			// later one replaces the earlier, and fewer than five ships are placed.
			stakan[1+new Random().nextInt(5)][1+new Random().nextInt(5)]=-4;	
			stakan[1+new Random().nextInt(5)][1+new Random().nextInt(5)]=-32;	
			stakan[1+new Random().nextInt(5)][1+new Random().nextInt(5)]=-256;	
			stakan[1+new Random().nextInt(5)][1+new Random().nextInt(5)]=-2048;	
			stakan[1+new Random().nextInt(5)][1+new Random().nextInt(5)]=-8192;	

			newLevel=false;
		}
		
	}		
	
	
	/**
	 * Sleeps 200 ms on a background thread, then invalidates the game view from onPostExecute,
	 * which AsyncTask runs on the UI thread.
	 */
	public class PauseAsyncTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(Void... params) {
        	SystemClock.sleep(200);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
        	myGraphicsView.invalidate();
        }
	}	
	

	/**
	 * Inner view that draws stakan and handles every touch; it reads and writes the activity's
	 * fields directly, so it works only inside a PlayActivity.
	 */
	public class GraphicsView extends View { 
		Paint paint;
		Typeface tf;
		int textSize=20;

		
		public GraphicsView(Context context) {
			super(context);
			
			display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			paint = new Paint(); 
			tf = Typeface.create(Typeface.SERIF, Typeface.NORMAL);		
			// Text size scales with display height at 20 per 300 pixels; an 800-pixel-high display
			// gives (int)(800*20/300)=53.
			textSize=(int) ((float)display.getHeight()*textSize/300);	
			paint.setTypeface(tf);
			paint.setColor(Color.argb(255, 255, 255, 255));
			paint.setAntiAlias(true);
			paint.setTextSize(textSize);			
			rectDisplay = new Rect (0, 0, display.getWidth(), display.getHeight());	
			// myBitmapCifra starts as the empty square and later holds the tile in hand.
			// rectSrcCifra takes that square's size and is the source rect for every tile,
			// overlay, arrow and button image, so those images are expected to share its size.
			myBitmapCifra= BitmapFactory.decodeResource(getResources(), R.mipmap.kvadrat);	
			myBitmapTelega= BitmapFactory.decodeResource(getResources(), R.mipmap.rus1);	
			myBitmapShipPusto= BitmapFactory.decodeResource(getResources(), R.mipmap.rus1);		
			rectSrcCifra=new Rect (0, 0, myBitmapCifra.getWidth(), myBitmapCifra.getHeight());
			rectTelega=new Rect (0, 0, myBitmapTelega.getWidth(), myBitmapTelega.getHeight());
			// rectShipPusto, taken from this image's size, is the source rect for all ship images.
			rectShipPusto=new Rect (0, 0, myBitmapShipPusto.getWidth(), myBitmapShipPusto.getHeight());
			
			myBitmapCifraPodsv = BitmapFactory.decodeResource(getResources(), R.mipmap.tpodsv);
			
			myBitmapCifra0= BitmapFactory.decodeResource(getResources(), R.mipmap.kvadrat);
			myBitmapCifra1 = BitmapFactory.decodeResource(getResources(), R.mipmap.tn1);
			myBitmapCifra2 = BitmapFactory.decodeResource(getResources(), R.mipmap.tn2);
			myBitmapCifra4 = BitmapFactory.decodeResource(getResources(), R.mipmap.tn4);
			myBitmapCifra8 = BitmapFactory.decodeResource(getResources(), R.mipmap.tn8);
			myBitmapCifra16 = BitmapFactory.decodeResource(getResources(), R.mipmap.tn16);
			myBitmapCifra32 = BitmapFactory.decodeResource(getResources(), R.mipmap.tn32);
			myBitmapCifra64 = BitmapFactory.decodeResource(getResources(), R.mipmap.tn64);
			myBitmapCifra128 = BitmapFactory.decodeResource(getResources(), R.mipmap.tn128);
			myBitmapCifra256 = BitmapFactory.decodeResource(getResources(), R.mipmap.tn256);
			myBitmapCifra512 = BitmapFactory.decodeResource(getResources(), R.mipmap.tn512);
			myBitmapCifra1024 = BitmapFactory.decodeResource(getResources(), R.mipmap.tn1024);

			myBitmapCifra2048 = BitmapFactory.decodeResource(getResources(), R.mipmap.tn2048);
			myBitmapCifra4096 = BitmapFactory.decodeResource(getResources(), R.mipmap.tn4096);
			myBitmapCifra8192 = BitmapFactory.decodeResource(getResources(), R.mipmap.tn8192);
			myBitmapCifra16384 = BitmapFactory.decodeResource(getResources(), R.mipmap.tn16384);

			// PLAY_FOR picks which image set is used: 1, which is also the default, loads the usa
			// ships with the rus cart, and any other value loads the reverse.
			if(mSharedPrefs.getInt(Constants.PLAY_FOR, 1)==1){
				myBitmapShip4 = BitmapFactory.decodeResource(getResources(), R.mipmap.usa1);
				myBitmapShip32 = BitmapFactory.decodeResource(getResources(), R.mipmap.usa2);
				myBitmapShip256 = BitmapFactory.decodeResource(getResources(), R.mipmap.usa3);
				myBitmapShip2048 = BitmapFactory.decodeResource(getResources(), R.mipmap.usa4);
				myBitmapShip8192 = BitmapFactory.decodeResource(getResources(), R.mipmap.usa5);
				myBitmapTelega= BitmapFactory.decodeResource(getResources(), R.mipmap.rus);
			}else{
				myBitmapShip4 = BitmapFactory.decodeResource(getResources(), R.mipmap.rus1);
				myBitmapShip32 = BitmapFactory.decodeResource(getResources(), R.mipmap.rus2);
				myBitmapShip256 = BitmapFactory.decodeResource(getResources(), R.mipmap.rus3);
				myBitmapShip2048 = BitmapFactory.decodeResource(getResources(), R.mipmap.rus4);
				myBitmapShip8192 = BitmapFactory.decodeResource(getResources(), R.mipmap.rus5);
				myBitmapTelega= BitmapFactory.decodeResource(getResources(), R.mipmap.usa);	
			}
			
			myBitmapStrelki= BitmapFactory.decodeResource(getResources(), R.mipmap.strelki);	
			myBitmapStrelkaQuit= BitmapFactory.decodeResource(getResources(), R.mipmap.strelka);
			myBitmapStrelkaRestart= BitmapFactory.decodeResource(getResources(), R.mipmap.restart);

			
		}
				
		protected void onDraw(Canvas canvas) {	
			
			
			
			// Quit and restart buttons sit in the top corners, in the same boxes that onTouchEvent
			// tests.
			canvas.drawBitmap(myBitmapStrelkaQuit, rectSrcCifra, new Rect((int)(0*kX), (int)(0*kY), (int)(70*kX), (int)(70*kY)), null);
			
			canvas.drawBitmap(myBitmapStrelkaRestart, rectSrcCifra, new Rect((int)(430*kX), (int)(0*kY), (int)(480*kX), (int)(70*kY)), null);

					
			// Single letters stacked top to bottom form a level caption with the number on the
			// left and a restart caption on the right.
			canvas.drawText("L", 10*kX, 150 *kY, paint);
			canvas.drawText("R", 440*kX, 150 *kY, paint);
			canvas.drawText("e", 10*kX, 200 *kY, paint);			
			canvas.drawText("e", 440*kX, 200 *kY, paint);			
			canvas.drawText("v", 10*kX, 250 *kY, paint);			
			canvas.drawText("s", 440*kX, 250 *kY, paint);			
			canvas.drawText("e", 10*kX, 300 *kY, paint);			
			canvas.drawText("t", 440*kX, 300 *kY, paint);			
			canvas.drawText("l", 10*kX, 350 *kY, paint);			
			canvas.drawText("a", 440*kX, 350 *kY, paint);			
			canvas.drawText("-", 10*kX, 400 *kY, paint);			
			canvas.drawText("r", 440*kX, 400 *kY, paint);			

			canvas.drawText(tekLevel+"", 10*kX, 450 *kY, paint);			
			canvas.drawText("t", 440*kX, 450 *kY, paint);
					
			
			// Cell [i][j] covers layout units i*70..(i+1)*70 across and (j-1)*70..j*70 down; with
			// kX=kY=1, cell [2][3] spans 140,140 to 210,210. A ship is drawn in the lower 40 units
			// of its cell, 170..210 in that example.
			for (int i=1;i<m-1;i++){
				for(int j=1;j<n-1;j++){
					Rect rectDsc=new Rect ((int)(i*70*kX), (int)((j-1)*70*kY), (int)((i+1)*70*kX), (int)(j*70*kY));
					Rect rectDscShip=new Rect ((int)(i*70*kX), (int)(((j-1)*70+30)*kY), (int)((i+1)*70*kX), (int)(j*70*kY));
					// Each tile value has its own image, and the same value plus 1000000 draws
					// that image with the highlight overlay on top. Ships use the negative values,
					// and a marked ship uses minus (value plus 1000000).
					if (stakan[i][j]==0){
						canvas.drawBitmap(myBitmapCifra0, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1){
						canvas.drawBitmap(myBitmapCifra1, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1000001){
						canvas.drawBitmap(myBitmapCifra1, rectSrcCifra, rectDsc, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==2){
						canvas.drawBitmap(myBitmapCifra2, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1000002){
						canvas.drawBitmap(myBitmapCifra2, rectSrcCifra, rectDsc, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==4){
						canvas.drawBitmap(myBitmapCifra4, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1000004){
						canvas.drawBitmap(myBitmapCifra4, rectSrcCifra, rectDsc, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==8){
						canvas.drawBitmap(myBitmapCifra8, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1000008){
						canvas.drawBitmap(myBitmapCifra8, rectSrcCifra, rectDsc, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==16){
						canvas.drawBitmap(myBitmapCifra16, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1000016){
						canvas.drawBitmap(myBitmapCifra16, rectSrcCifra, rectDsc, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==32){
						canvas.drawBitmap(myBitmapCifra32, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1000032){
						canvas.drawBitmap(myBitmapCifra32, rectSrcCifra, rectDsc, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==64){
						canvas.drawBitmap(myBitmapCifra64, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1000064){
						canvas.drawBitmap(myBitmapCifra64, rectSrcCifra, rectDsc, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==128){
						canvas.drawBitmap(myBitmapCifra128, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1000128){
						canvas.drawBitmap(myBitmapCifra128, rectSrcCifra, rectDsc, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==256){
						canvas.drawBitmap(myBitmapCifra256, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1000256){
						canvas.drawBitmap(myBitmapCifra256, rectSrcCifra, rectDsc, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==512){
						canvas.drawBitmap(myBitmapCifra512, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1000512){
						canvas.drawBitmap(myBitmapCifra512, rectSrcCifra, rectDsc, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1024){
						canvas.drawBitmap(myBitmapCifra1024, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1001024){
						canvas.drawBitmap(myBitmapCifra1024, rectSrcCifra, rectDsc, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					

					} else if(stakan[i][j]==2048){
						canvas.drawBitmap(myBitmapCifra2048, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1002048){
						canvas.drawBitmap(myBitmapCifra2048, rectSrcCifra, rectDsc, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==4096){
						canvas.drawBitmap(myBitmapCifra4096, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1004096){
						canvas.drawBitmap(myBitmapCifra4096, rectSrcCifra, rectDsc, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);

					} else if(stakan[i][j]==8192){
						canvas.drawBitmap(myBitmapCifra8192, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1008192){
						canvas.drawBitmap(myBitmapCifra8192, rectSrcCifra, rectDsc, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);

					} else if(stakan[i][j]==16384){
						canvas.drawBitmap(myBitmapCifra16384, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==1016384){
						canvas.drawBitmap(myBitmapCifra16384, rectSrcCifra, rectDsc, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
						
						
					} else if(stakan[i][j]==-4){
						canvas.drawBitmap(myBitmapShip4, rectShipPusto, rectDscShip, null);
					} else if(stakan[i][j]==-1000004){
						canvas.drawBitmap(myBitmapShip4, rectShipPusto, rectDscShip, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==-32){
						canvas.drawBitmap(myBitmapShip32, rectShipPusto, rectDscShip, null);
					} else if(stakan[i][j]==-1000032){
						canvas.drawBitmap(myBitmapShip32, rectShipPusto, rectDscShip, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==-256){
						canvas.drawBitmap(myBitmapShip256, rectShipPusto, rectDscShip, null);
					} else if(stakan[i][j]==-1000256){
						canvas.drawBitmap(myBitmapShip256, rectShipPusto, rectDscShip, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					

					} else if(stakan[i][j]==-2048){
						canvas.drawBitmap(myBitmapShip2048, rectShipPusto, rectDscShip, null);
					} else if(stakan[i][j]==-1002048){
						canvas.drawBitmap(myBitmapShip2048, rectShipPusto, rectDscShip, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					} else if(stakan[i][j]==-8192){
						canvas.drawBitmap(myBitmapShip8192, rectShipPusto, rectDscShip, null);
					} else if(stakan[i][j]==-1008192){
						canvas.drawBitmap(myBitmapShip8192, rectShipPusto, rectDscShip, null);
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
						
						
					} else{
						// Any other value, such as the -1000000000 drop-path marker or a merge
						// result with no image of its own, draws only the overlay.
						canvas.drawBitmap(myBitmapCifraPodsv, rectSrcCifra, rectDsc, null);
					}							
					
				}				
			}		
			
					
			// In placement mode the slot below the board, layout rows 560..630, shows the tile in
			// hand centred on the last touch x, with the cart image at 630..680 under it. In merge
			// mode the arrow image takes the slot's place.
			if (priznakRavenstvaSosedey==false){
				canvas.drawBitmap(myBitmapCifra, rectSrcCifra, 
						new Rect ((int)(X0-35*kX), (int)((n-2)*70*kY), 
								(int)(X0+35*kX), (int)((n-1)*70*kY)), null);
				canvas.drawBitmap(myBitmapTelega, rectTelega, 
						new Rect ((int)(X0-45*kX), (int)(630*kY),
								(int)(X0+45*kX), (int)(680*kY)), null);
			} else {
				canvas.drawBitmap(myBitmapStrelki, rectSrcCifra, 
						new Rect ((int)(X0-35*kX), (int)((n-2)*70*kY), 
								(int)(X0+35*kX), (int)((n-1)*70*kY)), null);
			}			

		}
		
		
		/**
		 * Every event first stores its position in X0 and Y0, which onDraw and all grid helpers
		 * read, so the helpers act on the column under the latest touch. Returning true keeps this
		 * view receiving the rest of the gesture.
		 */
		public boolean onTouchEvent(MotionEvent event) {	

					
			X0 =(int)event.getX();
			Y0 =(int)event.getY();
			
			
			if (priznakRavenstvaSosedey==false){
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					// Quit box covers 0..70 on both axes; finish leads to onPause, which saves the
					// board.
					if (X0>(int)(0*kX) && Y0>(int)(0*kY) && X0<(int)(70*kX) && Y0<(int)(70*kY)){
						finish();
					}
					// Restart rebuilds the current layout before relaunching, so the onPause save
					// stores the fresh board for the new instance to load. The press still falls
					// through, but x of 430 or more maps to column 6, and a quit press maps to
					// column 0, so neither draws a tile.
					if (X0>(int)(430*kX) && Y0>(int)(0*kY) && X0<(int)(480*kX) && Y0<(int)(70*kY)){
						massivUstanovka();			
						startActivity(intent);
						finish();
					}			
					X1 =X0;
					
					// A tile is drawn only while the last release was valid, over columns 1..5
					// (n-4 is 6), and only if that column's bottom cell, row 8, is empty; a full
					// column gives no tile.
					if (priznakPravilnogoOtpuskania && 
						(int)(X0/kX/70)>0 && (int)(X0/kX/70)<n-4  && stakan[(int)(X0/kX/70)][n-2]==0){
						Random r = new Random();
						priznakNalichiaNovogoRandom=true;															
						// Weighted draw over 0..999: 20% each for 1, 2 and 4, 15% for 8, 11% for
						// 16, 7% for 32, 4% for 64, 2.7% for 128 and 0.3% for 256. Example: 850
						// falls in 750..859 and gives 16.
						tekushiyKvadratik=r.nextInt(1000);	
						if (tekushiyKvadratik<200){
							tekushiyKvadratik=1;
							myBitmapCifra=myBitmapCifra1;								
						} else if	(tekushiyKvadratik<400){
							tekushiyKvadratik=2;
							myBitmapCifra=myBitmapCifra2;							
						} else if	(tekushiyKvadratik<600){
							tekushiyKvadratik=4;
							myBitmapCifra=myBitmapCifra4;							
						} else if	(tekushiyKvadratik<750){
							tekushiyKvadratik=8;
							myBitmapCifra=myBitmapCifra8;							
						} else if	(tekushiyKvadratik<860){
							tekushiyKvadratik=16;
							myBitmapCifra=myBitmapCifra16;							
						} else if	(tekushiyKvadratik<930){
							tekushiyKvadratik=32;
							myBitmapCifra=myBitmapCifra32;							
						} else if	(tekushiyKvadratik<970){
							tekushiyKvadratik=64;
							myBitmapCifra=myBitmapCifra64;							
						} else if	(tekushiyKvadratik<997){
							tekushiyKvadratik=128;
							myBitmapCifra=myBitmapCifra128;							
						} else if	(tekushiyKvadratik<1000){
							tekushiyKvadratik=256;
							myBitmapCifra=myBitmapCifra256;							
						} 	
						// Shows at once where the new tile would land in the pressed column.
						massivPodsvetkaKvadratov();	
						myGraphicsView.invalidate();
					}								
					break; 
				case MotionEvent.ACTION_UP: 					
										
					// A release counts as valid over columns 1..5 whose bottom cell is empty or
					// holds the drop-path marker; the marker must be accepted because
					// massivPodsvetkaKvadratov put it there during the drag.
					if ((int)(X0/kX/70)>0 && (int)(X0/kX/70)<n-4  && 
							(int)(X0/kX/70)<n-4 && 
							(stakan[(int)(X0/kX/70)][n-2]==-1000000000 || stakan[(int)(X0/kX/70)][n-2]==0)){
						// Markers are cleared before the drop because massivOtpuskanieKvadratov2
						// stops at the first non-zero cell and would treat a marker as occupied.
						massivOtpuskanieKvadratov1();
						if (priznakNalichiaNovogoRandom){
							massivOtpuskanieKvadratov2();
							// After a drop the neighbour check marks every mergeable pair; if it
							// finds any, the following touches run in merge mode.
							priznakRavenstvaSosedey= massivProverkiRavenstvaSosedey();
							priznakNalichiaNovogoRandom=false;
						}
						priznakPravilnogoOtpuskania=true;
						// The hand slot goes back to the empty square.
						myBitmapCifra=myBitmapCifra0;
						
					} else {
						// An invalid release keeps tekushiyKvadratik and the hand image and blocks
						// a new draw on the next press, so the same tile can be dropped by the
						// next valid release.
						priznakPravilnogoOtpuskania=false;
						massivOtpuskanieKvadratov1();
					}
					myGraphicsView.invalidate();
					break; 
				case MotionEvent.ACTION_MOVE:
					// While dragging, the drop path follows the finger to whichever column is now
					// under it.
					massivPodsvetkaKvadratov();	
					myGraphicsView.invalidate();
					break; 
				}			
			}else{
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// In merge mode the press fixes the start cell for the whole drag.
					X1 =X0;
					Y1 =Y0;	
					myGraphicsView.invalidate();
					break; 
				case MotionEvent.ACTION_UP: 
					myGraphicsView.invalidate();
					break; 
				case MotionEvent.ACTION_MOVE:
					// In merge mode, dragging from the ACTION_DOWN cell (X1,Y1) onto another
					// non-empty cell resolves one pair. Column is X/kX/70 and row is Y/kY/70+1,
					// because row j is drawn starting at (j-1)*70. Example: Y0=200 with kY=1 gives
					// row 3, drawn at 140..210. X1 and Y1 are not updated while moving, so every
					// step compares against the starting cell, which must lie above the bottom strip.
					if ((int)(X0/kX/70)>=0 && (int)(X0/kX/70)<n && 
							(int)(Y0/kY/70)+1>=0 && (int)(Y0/kY/70)+1<n && (int)(Y1/kY/70)+1<n &&
							stakan[(int)(X0/kX/70)][(int)(Y0/kY/70)+1]!=0){
						
						if ((int)(X0/kX/70)==(int)(X1/kX/70) && 
								(int)(Y0/kY/70)+1==(int)(Y1/kY/70)+1){
							// палец ещё в той же клетке — ничего не меняем
						} else if (stakan[(int)(X0/kX/70)][(int)(Y0/kY/70)+1]==stakan[(int)(X1/kX/70)][(int)(Y1/kY/70)+1] &&
								stakan[(int)(X0/kX/70)][(int)(Y0/kY/70)+1]>1000000){							
							// Two equal marked tiles merge: the target gets double the unmarked
							// value and the start cell empties. Example: 1000032 and 1000032 give
							// 2*(1000032-1000000)=64. Unmarked tiles and ships never merge.
							stakan[(int)(X0/kX/70)][(int)(Y0/kY/70)+1]=2*
									(stakan[(int)(X0/kX/70)][(int)(Y0/kY/70)+1]-1000000);
							stakan[(int)(X1/kX/70)][(int)(Y1/kY/70)+1]=0;
							// Clearing all marks and rerunning the check rebuilds them from the
							// new board; if no pair is left, merge mode ends and the next press
							// draws a tile.
							massivSniatiePodsvetkaKvadratov();
							priznakRavenstvaSosedey= massivProverkiRavenstvaSosedey();		
						} else if (stakan[(int)(X0/kX/70)][(int)(Y0/kY/70)+1]==-stakan[(int)(X1/kX/70)][(int)(Y1/kY/70)+1]){
							stakan[(int)(X0/kX/70)][(int)(Y0/kY/70)+1]=0;	
							stakan[(int)(X1/kX/70)][(int)(Y1/kY/70)+1]=0;
							massivSniatiePodsvetkaKvadratov();
							priznakRavenstvaSosedey= massivProverkiRavenstvaSosedey();		
						}
						// The level counts as cleared when no play cell holds a negative value,
						// that is, no ship remains. This scan runs after every move over a
						// non-empty cell and logs each ship still present.
						newLevel=true;
						for (int i=1;i<m-1;i++){
							for(int j=1;j<n-1;j++){
								if(stakan[i][j]<0){
									newLevel=false;
									Log.d(TAG, "stakan["+i+"]["+j+"]="+stakan[i][j]);
								}
							}				
						}
						// Relaunching PlayActivity finishes this instance, so later moves on it
						// raise no further level. Its onPause saves the raised tekLevel together
						// with newLevel=true, and load() in the new instance sees the flag and
						// builds the next layout.
						if (newLevel && !isFinishing()){
	    				  	tekLevel++;
	    				  	startActivity(intent);
	    				  	finish();
						}
					}
					
					myGraphicsView.invalidate();
					break; 
								
				}
				
			}				
	        return true;
		}

		
		/**
		 * Clears the old drop path, then walks up the column under X0 from row 8, marking empty
		 * cells with -1000000000 until the first occupied one; setting j to 0 ends the loop.
		 * Example: a column filled in rows 1..4 gets rows 8..5 marked, and row 5 is where the tile
		 * would land.
		 */
		void massivPodsvetkaKvadratov () {	
			for (int i=1;i<m-1;i++){
				for(int j=1;j<n-1;j++){
					if(stakan[i][j]==-1000000000){
						stakan[i][j]=0;
					}	
				}				
			}
			for(int j=n-2;j>0;j--){
				if(stakan[(int)(X0/kX/70)][j]==0){
					stakan[(int)(X0/kX/70)][j]=-1000000000;
				} else {
					j=0;
				}
			}			
		}
		
		/**
		 * Removes every merge mark in the play cells: values between 1000000 and 2000000 lose
		 * 1000000, and values between -2000000 and -1000000 gain it, so 1000256 becomes 256 and
		 * -1002048 becomes -2048. The drop-path marker lies outside both ranges and stays.
		 */
		void massivSniatiePodsvetkaKvadratov(){
			for (int i=1;i<m-1;i++){
				for(int j=1;j<n-1;j++){
					if(stakan[i][j]>1000000 && stakan[i][j]<2000000){
						stakan[i][j]=stakan[i][j]-1000000;
					}
					if(stakan[i][j]<-1000000 && stakan[i][j]>-2000000){
						stakan[i][j]=stakan[i][j]+1000000;
					}
				}				
			}			
		}
		
		/**
		 * Turns every drop-path marker in the play cells back into an empty cell.
		 */
		void massivOtpuskanieKvadratov1 () {	
			for (int i=1;i<m-1;i++){
				for(int j=1;j<n-1;j++){
					if(stakan[i][j]==-1000000000){
						stakan[i][j]=0;
					}	
				}				
			}					
		}
		
		
		/**
		 * Scans the column under X0 from row 8 upward, stops at the lowest non-zero cell and
		 * writes tekushiyKvadratik just below it; j=-1 ends the loop. An empty column stops at the
		 * border 10 in row 0, so the tile lands in row 1, and with rows 1..2 filled it lands in
		 * row 3. The caller has checked that row 8 is empty, so the write stays within the play
		 * rows.
		 */
		void massivOtpuskanieKvadratov2 () {
			for(int j=n-2;j>=0;j--){
				if(stakan[(int)(X0/kX/70)][j]!=0){
					stakan[(int)(X0/kX/70)][j+1]=tekushiyKvadratik;	
					j=-1;
				} 
			}					
		}
		
		
		/**
		 * Marks, in one pass, every tile with an equal neighbour and every tile or ship that can
		 * cancel a neighbour, and returns whether anything was marked. Since cells change during
		 * the pass, each test also accepts an already-marked neighbour. Example: with 2 at [1][1]
		 * and [2][1], [1][1] becomes 1000002, then [2][1] sees 1000002-1000000=2 and is marked
		 * too. The loops stay one cell inside the border, so i±1 and j±1 stay in the array.
		 */
		boolean massivProverkiRavenstvaSosedey () {	
			boolean estSovpadenie=false;
			for (int i=1;i<m-1;i++){
				for(int j=1;j<n-1;j++){
					// Values that have no ship form are marked only next to an equal tile, plain
					// or marked; border cells hold 0 or 10 and match none of them.
					if (stakan[i][j]==1 && (stakan[i][j]==stakan[i-1][j] || stakan[i][j]==stakan[i+1][j] ||
							stakan[i][j]==stakan[i][j-1] || stakan[i][j]==stakan[i][j+1] ||
							stakan[i][j]==stakan[i-1][j]-1000000 || stakan[i][j]==stakan[i+1][j]-1000000 ||
							stakan[i][j]==stakan[i][j-1]-1000000 || stakan[i][j]==stakan[i][j+1]-1000000)){
						stakan[i][j]=stakan[i][j]+1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==2 && (stakan[i][j]==stakan[i-1][j] || stakan[i][j]==stakan[i+1][j] ||
							stakan[i][j]==stakan[i][j-1] || stakan[i][j]==stakan[i][j+1] ||
							stakan[i][j]==stakan[i-1][j]-1000000 || stakan[i][j]==stakan[i+1][j]-1000000 ||
							stakan[i][j]==stakan[i][j-1]-1000000 || stakan[i][j]==stakan[i][j+1]-1000000)){
						stakan[i][j]=stakan[i][j]+1000000;
						estSovpadenie=true;
					}
					// 4, 32, 256, 2048 and 8192 also exist as ships, so a tile of one of these
					// values is marked next to an equal tile or next to a ship of that value,
					// plain or marked.
					if (stakan[i][j]==4 && (stakan[i-1][j]==4 || stakan[i+1][j]==4 || stakan[i][j-1]==4 || 
							stakan[i][j+1]==4 || stakan[i-1][j]==1000004 || stakan[i+1][j]==1000004 || 
							stakan[i][j-1]==1000004 || stakan[i][j+1]==1000004 ||
							stakan[i-1][j]==-4 || stakan[i+1][j]==-4 || stakan[i][j-1]==-4 || 
							stakan[i][j+1]==-4 || stakan[i-1][j]==-1000004 || stakan[i+1][j]==-1000004 || 
							stakan[i][j-1]==-1000004 || stakan[i][j+1]==-1000004 
							)){
						stakan[i][j]=stakan[i][j]+1000000;
						estSovpadenie=true;
					}
					// A ship is marked only next to a tile of its own value, so two ships never
					// pair.
					if (stakan[i][j]==-4 && (stakan[i-1][j]==4 || stakan[i+1][j]==4 || stakan[i][j-1]==4 || 
							stakan[i][j+1]==4 || stakan[i-1][j]==1000004 || stakan[i+1][j]==1000004 || 
							stakan[i][j-1]==1000004 || stakan[i][j+1]==1000004 
							)){
						stakan[i][j]=stakan[i][j]-1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==8 && (stakan[i][j]==stakan[i-1][j] || stakan[i][j]==stakan[i+1][j] ||
							stakan[i][j]==stakan[i][j-1] || stakan[i][j]==stakan[i][j+1] ||
							stakan[i][j]==stakan[i-1][j]-1000000 || stakan[i][j]==stakan[i+1][j]-1000000 ||
							stakan[i][j]==stakan[i][j-1]-1000000 || stakan[i][j]==stakan[i][j+1]-1000000)){
						stakan[i][j]=stakan[i][j]+1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==16 && (stakan[i][j]==stakan[i-1][j] || stakan[i][j]==stakan[i+1][j] ||
							stakan[i][j]==stakan[i][j-1] || stakan[i][j]==stakan[i][j+1] ||
							stakan[i][j]==stakan[i-1][j]-1000000 || stakan[i][j]==stakan[i+1][j]-1000000 ||
							stakan[i][j]==stakan[i][j-1]-1000000 || stakan[i][j]==stakan[i][j+1]-1000000)){
						stakan[i][j]=stakan[i][j]+1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==32 && (stakan[i-1][j]==32 || stakan[i+1][j]==32 || stakan[i][j-1]==32 || 
							stakan[i][j+1]==32 || stakan[i-1][j]==1000032 || stakan[i+1][j]==1000032 || 
							stakan[i][j-1]==1000032 || stakan[i][j+1]==1000032 ||
							stakan[i-1][j]==-32 || stakan[i+1][j]==-32 || stakan[i][j-1]==-32 || 
							stakan[i][j+1]==-32 || stakan[i-1][j]==-1000032 || stakan[i+1][j]==-1000032 || 
							stakan[i][j-1]==-1000032 || stakan[i][j+1]==-1000032 
							)){
						stakan[i][j]=stakan[i][j]+1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==-32 && (stakan[i-1][j]==32 || stakan[i+1][j]==32 || stakan[i][j-1]==32 || 
							stakan[i][j+1]==32 || stakan[i-1][j]==1000032 || stakan[i+1][j]==1000032 || 
							stakan[i][j-1]==1000032 || stakan[i][j+1]==1000032 
							)){
						stakan[i][j]=stakan[i][j]-1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==64 && (stakan[i][j]==stakan[i-1][j] || stakan[i][j]==stakan[i+1][j] ||
							stakan[i][j]==stakan[i][j-1] || stakan[i][j]==stakan[i][j+1] ||
							stakan[i][j]==stakan[i-1][j]-1000000 || stakan[i][j]==stakan[i+1][j]-1000000 ||
							stakan[i][j]==stakan[i][j-1]-1000000 || stakan[i][j]==stakan[i][j+1]-1000000)){
						stakan[i][j]=stakan[i][j]+1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==128 && (stakan[i][j]==stakan[i-1][j] || stakan[i][j]==stakan[i+1][j] ||
							stakan[i][j]==stakan[i][j-1] || stakan[i][j]==stakan[i][j+1] ||
							stakan[i][j]==stakan[i-1][j]-1000000 || stakan[i][j]==stakan[i+1][j]-1000000 ||
							stakan[i][j]==stakan[i][j-1]-1000000 || stakan[i][j]==stakan[i][j+1]-1000000)){
						stakan[i][j]=stakan[i][j]+1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==256 && (stakan[i-1][j]==256 || stakan[i+1][j]==256 || stakan[i][j-1]==256 || 
							stakan[i][j+1]==256 || stakan[i-1][j]==1000256 || stakan[i+1][j]==1000256 || 
							stakan[i][j-1]==1000256 || stakan[i][j+1]==1000256 ||
							stakan[i-1][j]==-256 || stakan[i+1][j]==-256 || stakan[i][j-1]==-256 || 
							stakan[i][j+1]==-256 || stakan[i-1][j]==-1000256 || stakan[i+1][j]==-1000256 || 
							stakan[i][j-1]==-1000256 || stakan[i][j+1]==-1000256 
							)){
						stakan[i][j]=stakan[i][j]+1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==-256 && (stakan[i-1][j]==256 || stakan[i+1][j]==256 || stakan[i][j-1]==256 || 
							stakan[i][j+1]==256 || stakan[i-1][j]==1000256 || stakan[i+1][j]==1000256 || 
							stakan[i][j-1]==1000256 || stakan[i][j+1]==1000256 
							)){
						stakan[i][j]=stakan[i][j]-1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==512 && (stakan[i][j]==stakan[i-1][j] || stakan[i][j]==stakan[i+1][j] ||
							stakan[i][j]==stakan[i][j-1] || stakan[i][j]==stakan[i][j+1] ||
							stakan[i][j]==stakan[i-1][j]-1000000 || stakan[i][j]==stakan[i+1][j]-1000000 ||
							stakan[i][j]==stakan[i][j-1]-1000000 || stakan[i][j]==stakan[i][j+1]-1000000)){
						stakan[i][j]=stakan[i][j]+1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==1024 && (stakan[i][j]==stakan[i-1][j] || stakan[i][j]==stakan[i+1][j] ||
							stakan[i][j]==stakan[i][j-1] || stakan[i][j]==stakan[i][j+1] ||
							stakan[i][j]==stakan[i-1][j]-1000000 || stakan[i][j]==stakan[i+1][j]-1000000 ||
							stakan[i][j]==stakan[i][j-1]-1000000 || stakan[i][j]==stakan[i][j+1]-1000000)){
						stakan[i][j]=stakan[i][j]+1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==2048 && (stakan[i-1][j]==2048 || stakan[i+1][j]==2048 || stakan[i][j-1]==2048 || 
							stakan[i][j+1]==2048 || stakan[i-1][j]==1002048 || stakan[i+1][j]==1002048 || 
							stakan[i][j-1]==1002048 || stakan[i][j+1]==1002048 ||
							stakan[i-1][j]==-2048 || stakan[i+1][j]==-2048 || stakan[i][j-1]==-2048 || 
							stakan[i][j+1]==-2048 || stakan[i-1][j]==-1002048 || stakan[i+1][j]==-1002048 || 
							stakan[i][j-1]==-1002048 || stakan[i][j+1]==-1002048
							)){
						stakan[i][j]=stakan[i][j]+1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==-2048 && (stakan[i-1][j]==2048 || stakan[i+1][j]==2048 || stakan[i][j-1]==2048 || 
							stakan[i][j+1]==2048 || stakan[i-1][j]==1002048 || stakan[i+1][j]==1002048 || 
							stakan[i][j-1]==1002048 || stakan[i][j+1]==1002048 
							)){
						stakan[i][j]=stakan[i][j]-1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==4096 && (stakan[i][j]==stakan[i-1][j] || stakan[i][j]==stakan[i+1][j] ||
							stakan[i][j]==stakan[i][j-1] || stakan[i][j]==stakan[i][j+1] ||
							stakan[i][j]==stakan[i-1][j]-1000000 || stakan[i][j]==stakan[i+1][j]-1000000 ||
							stakan[i][j]==stakan[i][j-1]-1000000 || stakan[i][j]==stakan[i][j+1]-1000000)){
						stakan[i][j]=stakan[i][j]+1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==8192 && (stakan[i-1][j]==8192 || stakan[i+1][j]==8192 || stakan[i][j-1]==8192 || 
							stakan[i][j+1]==8192 || stakan[i-1][j]==1008192 || stakan[i+1][j]==1008192 || 
							stakan[i][j-1]==1008192 || stakan[i][j+1]==1008192 ||
							stakan[i-1][j]==-8192 || stakan[i+1][j]==-8192 || stakan[i][j-1]==-8192 || 
							stakan[i][j+1]==-8192 || stakan[i-1][j]==-1008192 || stakan[i+1][j]==-1008192 || 
							stakan[i][j-1]==-1008192 || stakan[i][j+1]==-1008192 
							)){
						stakan[i][j]=stakan[i][j]+1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==-8192 && (stakan[i-1][j]==8192 || stakan[i+1][j]==8192 || stakan[i][j-1]==8192 || 
							stakan[i][j+1]==8192 || stakan[i-1][j]==1008192 || stakan[i+1][j]==1008192 || 
							stakan[i][j-1]==1008192 || stakan[i][j+1]==1008192 
							)){
						stakan[i][j]=stakan[i][j]-1000000;
						estSovpadenie=true;
					}
					if (stakan[i][j]==16384 && (stakan[i][j]==stakan[i-1][j] || stakan[i][j]==stakan[i+1][j] ||
							stakan[i][j]==stakan[i][j-1] || stakan[i][j]==stakan[i][j+1] ||
							stakan[i][j]==stakan[i-1][j]-1000000 || stakan[i][j]==stakan[i+1][j]-1000000 ||
							stakan[i][j]==stakan[i][j-1]-1000000 || stakan[i][j]==stakan[i][j+1]-1000000)){
						stakan[i][j]=stakan[i][j]+1000000;
						estSovpadenie=true;
					}
				}				
			}
			return estSovpadenie;
		}
	}					
}
