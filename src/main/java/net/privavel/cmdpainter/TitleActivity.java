package net.privavel.cmdpainter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleActivity extends Activity{
	
	void debug(String message) {
		// Logs only in debug builds controlled by DataService.mIsDebug.
		if (DataService.mIsDebug == true) {
			Log.v(DataService.TAG, message);
		}
	}	
	
	void setFullWindow() {
		// The no-title feature has to be requested before any content view exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	void startMainActivity() {
		Intent it = new Intent();
		it.setClassName(this, MainActivity.class.getName());
		startActivity(it);		
	}
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                 
        // Must run before setContentView, because requestWindowFeature throws once content has
        // been set.
        setFullWindow();
        setContentView(R.layout.title);
        LinearLayout ll = (LinearLayout) findViewById(R.id.backlayout);
        // A touch on the title screen starts the main screen.
        ll.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		startMainActivity();
        	}
        });
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	debug("onResume");
    }
    
	// show the about dialog on the menu key
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;
		
		if( (KeyEvent.KEYCODE_MENU==keyCode)&&(KeyEvent.ACTION_DOWN==event.getAction()) ) {
			showMenuDialog();
		} 
		
		else {
			// Keys other than a menu press fall through to the default handling, so Back still
			// closes the activity.
			bReturn = super.onKeyDown(keyCode, event);
		}
		return bReturn;
	}  
	
	// text size is scaled by the horizontal screen ratio, never below 1
	public void showMenuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);		
		String str_ad = "\nAuthor : author@example"+
				"\nWeb : Http://www.studio.example" +
				"\nEmail : contact@studio.example"+
				"\n\n\u00a92012 Example Studio. All rights reserved.";
				
		LinearLayout ll = new LinearLayout(this);
		ll.setGravity( Gravity.CENTER ); // center
		ll.setOrientation(LinearLayout.VERTICAL);
		
		ll.setPadding(10, 2, 10, 2);
		LinearLayout ll_header_ad = new LinearLayout(this);// put logo and app name		
		LinearLayout ll_context_ad = new LinearLayout(this); // put about us information
		
		// about us
		// top logo
		ImageView iconView = new ImageView(this); // put logo
		iconView.setImageResource( R.drawable.icon);				
		// top app name
		TextView appName = new TextView(this); // put app name
		appName.setGravity(Gravity.CENTER_VERTICAL);
		appName.setHeight( iconView.getHeight() );	
		appName.setText( this.getText( R.string.app_name2) );
		// With mRatioX 1.5 this is 22.5 sp; with 0.75 it stays 15 sp.
		appName.setTextSize( 15 * ((DataService.mRatioX<1)? 1:DataService.mRatioX) );
		// context				
		TextView appAbout= new TextView(this); // put about us information
		appAbout.setText( str_ad );			
		appAbout.setTextSize( 15 * ((DataService.mRatioX<1)? 1:DataService.mRatioX) );
		
		// add ui to layout	
		ll_header_ad.addView( iconView, 50, 50 );
		ll_header_ad.addView( appName, 200, 50 );
			
		ll_context_ad.addView( appAbout ); // context		
		
		// add back to ll
		ll.addView( ll_header_ad ); // header
		ll.addView( ll_context_ad ); // context
		
		builder.setView( ll );
		builder.show();
	}	
}
