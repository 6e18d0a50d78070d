/*
 * Menu screen that starts an AppTracker session, using an id from string resources, on a fresh
 * launch. On each create it caches the "inapp" ad module and shows it when ready. It wires four
 * image buttons to click handlers: buttons 1, 2 and 3 open one store developer page through
 * openUrl, and button 5 opens the system live wallpaper chooser. openUrl turns a failed launch
 * into a toast, so no button click crashes the screen on a missing browser.
 */
package com.prisavo.wallpapers.livewallpaper.Birds;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.apptracker.android.track.AppTracker;

public class ShortcutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortcut);
        // savedInstanceState is null only on a fresh start, not on recreation after a
        // configuration change, so the session starts once per launch.
        if(savedInstanceState==null)
        {
        AppTracker.startSession(getApplicationContext(), getResources().getString(R.string.leadsection)); 
        }
        // The module is requested into the cache first; if it is not ready yet, no ad is shown on
        // this create.
        AppTracker.loadModuleToCache(getApplicationContext(), "inapp");
		if(AppTracker.isAdReady("inapp")==true)
       {
       	AppTracker.loadModule(getApplicationContext(), "inapp");
       }
     	ImageButton b2 = (ImageButton) findViewById(R.id.imageButton2);
     	ImageButton b5 = (ImageButton) findViewById(R.id.imageButton5);
     	ImageButton b3 = (ImageButton) findViewById(R.id.imageButton3);
     	ImageButton b1 = (ImageButton) findViewById(R.id.imageButton1);
        b2.setOnClickListener(myhandler2);
        b5.setOnClickListener(myhandler5);
        b3.setOnClickListener(myhandler3);
        b1.setOnClickListener(myhandler1);
	}
	
	public static int backpressedcount = 0;
	
	/**
	 * Handlers 1, 2, 3, 4 and 6 open the same developer page.
	 */
	View.OnClickListener myhandler3 = new View.OnClickListener() {
	public void onClick(View v) {
	    openUrl("https://play.google.com/store/apps/developer?id=Example+Developer");
	}
	};
	View.OnClickListener myhandler1 = new View.OnClickListener() {
	public void onClick(View v) {
	    openUrl("https://play.google.com/store/apps/developer?id=Example+Developer");
	}
	};
	View.OnClickListener myhandler2 = new View.OnClickListener() {
	public void onClick(View v) {
	    openUrl("https://play.google.com/store/apps/developer?id=Example+Developer");
	}
	};
	View.OnClickListener myhandler6 = new View.OnClickListener() {
	public void onClick(View v) {
	    openUrl("https://play.google.com/store/apps/developer?id=Example+Developer");
	}
	};
	View.OnClickListener myhandler4 = new View.OnClickListener() {
	public void onClick(View v) {
	    openUrl("https://play.google.com/store/apps/developer?id=Example+Developer");
	}
	};
	/**
	 * Opens the system chooser, where the user can pick this app's live wallpaper.
	 */
	View.OnClickListener myhandler5 = new View.OnClickListener() {
	public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        startActivity(intent);
	}
	};
	
    /**
     * Builds a view intent for the URL; any exception from startActivity, such as no app to handle
     * it, becomes a long toast that repeats the URL with a hint about its prefix instead of
     * crashing.
     */
    void openUrl(String url)
	   {
	      Intent i = new Intent(Intent.ACTION_VIEW);
	      i.setData(Uri.parse(url));
	      try
	      {
	         startActivity(i);
	      }
	      catch(Exception e)
	      {
	         Toast.makeText(ShortcutActivity.this,
	         url + "\n\nThe URL format is not valid. Make sure it is prefixed with: http://",
	         Toast.LENGTH_LONG).show();
	      }
	   }
}
