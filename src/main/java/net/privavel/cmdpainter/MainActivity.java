/*
 * Runs the main screen of a turtle-style drawing program: it stacks a button strip, a drawing area
 * and an ad strip, and turns button presses into text commands while moving the animated pen. Pen
 * angle, length, position, curve points and pause flags live in static fields of DataService, so
 * this screen, the animation and the services all read and write the same values. The command list
 * dialogs let the user edit, delete and insert commands, and their Run button starts
 * RunCmdIntentService. onCreate builds the views through initial(), onStart binds DataService,
 * onStop unbinds it, and onPause stops any running commands.
 */
package net.privavel.cmdpainter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Both button layers send clicks to onClick and touches to onTouch, so this activity is the one
 * listener for every control.
 */
public class MainActivity extends Activity implements OnTouchListener, OnClickListener {
	
	/**
	 * Option menu item ids, added in onCreateOptionsMenu and matched in onOptionsItemSelected;
	 * each value must stay distinct.
	 */
	final int LOAD_FILE = 0;
	final int SAVE_FILE = 1;
	final int LOAD_EXAMPLE = 2;
	final int ABOUT = 3;
	final int UPLOAD = 4;
		
    private Context mContext;
    private LinearLayout mLayout;
    private AbsoluteLayout mBaseLayout;
    /**
     * mLayerButtons holds the top strip inflated from button2, and mLayerAdjusts holds the angle,
     * length, XY and adjust controls inflated from angle.
     */
    LinearLayout mLayerButtons;
    LinearLayout mLayerAdjusts;
	/**
	 * mLayerAnim holds the DataService.mMainAnim view, and mLayerCmds is an empty layer stacked
	 * above it.
	 */
	AbsoluteLayout mLayerAnim;	
	AbsoluteLayout mLayerCmds;
   
    ProgressDialog mProgressDialog;
    ProgressDialog mSavingDialg;
    AlertDialog mCmdListDialog;
    AlertDialog mExampleDialog;
    private AdMob mAdMob;
	
	/**
	 * Filled from the examples layout each time showExamplesDialog runs; slot i holds the button
	 * for example number i+1.
	 */
	Button[] mBts = new Button[10];
	/**
	 * The clicked button is found by identity in mBts, so mBts[2] loads example 3. Before loading,
	 * the same reset as the cls button runs: the command list is cleared, the pen goes home and a
	 * white COLOR command is pushed, so every example starts from one state. The dialog is then
	 * closed and the command list shown.
	 */
	View.OnClickListener mExampleOnClick = new OnClickListener(){		
		@Override
		public void onClick(View v) {
			int i =0;
			while(i < mBts.length){
				if(v == mBts[i])	break;
				else	i++;
			}
			
			CmdsUtil.cleanAll();			
			DataService.mMainAnim.home();
			CmdsUtil.pushCmd("COLOR " + "0x"+Integer.toHexString(0xffffff));
			Example.setData(i+1);
			mExampleDialog.dismiss();
			showCmdsListDialog();			
		}
	};
	
	/**
	 * Static handle to the most recently created instance, assigned in initial().
	 */
	static MainActivity activity;
	

    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	debug("Main onCreate");
	   	
    	// setFullWindow calls requestWindowFeature, which Android requires before any content is
    	// set, so it must run before initial() calls setContentView.
    	setFullWindow();	    	
    	initial();		
    }

	void debug(String s){
		if(DataService.mIsDebug)	Log.v(DataService.TAG,s);
	}
	
	void setFullWindow(){
   	 	requestWindowFeature(Window.FEATURE_NO_TITLE); 		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);	      	
	}
	
	/**
	 * The two id lists must name the same buttons that initButtons and initButtons2 wire up, or
	 * findViewById returns null here.
	 */
	void enableButtons(boolean enable){
		int[] id = {
    		R.id.color  
	    	,R.id.curve  
	    	,R.id.hide  
	    	,R.id.cls  
	    	,R.id.draw  
	    	,R.id.list 
    		,R.id.move };

		int[] id2 = {
	    	R.id.angleMinus 
	    	,R.id.angleAdd 
	    	,R.id.lengthMinus 
	    	,R.id.lengthAdd 
	    	,R.id.xyButton  
	    	,R.id.adjust };
		
		for(int i=0;i<id.length;i++)	mLayerButtons.findViewById(id[i]).setEnabled(enable);
		for(int i=0;i<id2.length;i++)	mLayerAdjusts.findViewById(id2[i]).setEnabled(enable);
		
	}
	
	/**
	 * Each top-strip button and its buttonLayout container get this activity as both click and
	 * touch listener, so a long press on them is timed by onTouch.
	 */
	void initButtons(){
	    int[] id = {
	    		R.id.color 
	    		,R.id.curve 
	    		,R.id.hide 
	    		,R.id.cls 
	    		,R.id.draw 
	    		,R.id.list 
	    		,R.id.move };
	    
	 		  
		for(int i=0;i<id.length;i++)	{
			ImageButton ib = (ImageButton)mLayerButtons.findViewById(id[i]);
			ib.setOnClickListener(this); 	
			ib.setOnTouchListener(this); 	
		}
	    	       
	    LinearLayout ll = (LinearLayout)mLayerButtons.findViewById(R.id.buttonLayout);
	    ll.setOnClickListener(this);
    	ll.setOnTouchListener(this); 	
	    	
	}
	
	void initButtons2(){
	    int[] id = {
	    		R.id.angleMinus 
	    		,R.id.angleAdd 
	    		,R.id.lengthMinus 
	    		,R.id.lengthAdd 
	    		,R.id.xyButton 
	    		,R.id.adjust };
	    
	    for(int i=0;i<id.length;i++)	{
			ImageButton ib = (ImageButton)mLayerAdjusts.findViewById(id[i]);
			ib.setOnClickListener(this);  	        	
			ib.setOnTouchListener(this); 	
		} 
	}
	
    /**
     * In an AbsoluteLayout a later child draws over an earlier one, so the add order puts the
     * adjust controls above the command layer, which sits above the animation. mLayerButtons is
     * not added here; initial() places it in the outer vertical layout. DataService.mMainAnim must
     * already exist because it is added to mLayerAnim.
     */
    void initLayer(){
    	mLayerAnim = new AbsoluteLayout(this);
    	mLayerCmds = new AbsoluteLayout(this);
    	  	
    	mLayerButtons = (LinearLayout)LinearLayout.inflate(this, R.layout.button2, null);	    	
    	initButtons();	
    	
	    mLayerAdjusts = (LinearLayout)LinearLayout.inflate(this, R.layout.angle, null);
    	initButtons2();	   

   	
    	mBaseLayout.addView(mLayerAnim,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	mBaseLayout.addView(mLayerCmds,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    	mBaseLayout.addView(mLayerAdjusts,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

    	 
 	    mLayerAnim.addView(DataService.mMainAnim,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
     	    	
    }
     	    
	void initial(){

		mContext = getApplicationContext();
		activity = this;
		
		// The service is started by its class name as action, within this package, and only while
		// mIsServiceStarted is false.
		if(DataService.mIsServiceStarted == false)  startService(new Intent(DataService.class.getName()).setPackage(getPackageName())); 
				   	    		
    	// initData runs and the Animation is built before initLayer, which adds
    	// DataService.mMainAnim to a layer.
    	DataService.initData(mContext);	    	
    	DataService.mMainAnim = new Animation(this);
   	    	      				
		mBaseLayout = new AbsoluteLayout(this);
		
		initLayer();
		// initAdView must run before mLayout is built because it creates mAdViewLayout, which is
		// added below.
		initAdView();

		mLayout = new LinearLayout(this);
	    mLayout.setOrientation(LinearLayout.VERTICAL);
	    // The weights 1 and 10 give the drawing area ten times the spare height given to the
	    // button strip, and weight 0 leaves the ad strip at its own content height.
	    mLayout.addView(mLayerButtons,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1f));
	    mLayout.addView(mBaseLayout,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,10f));
	    mLayout.addView(mAdViewLayout,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,0f));
	    
	    setContentView(mLayout);
	      		        		     			   
	}

	/**
	 * Showing or hiding goes through DataService.mHandler as SHOW_DRAW_BUTTON or HIDE_DRAW_BUTTON.
	 * Removing any pending copy first leaves at most one of each kind in the queue.
	 */
	public void sendShowLayerMessage(boolean visible){    	
    	if(visible){
    		DataService.mHandler.removeMessages(DataService.SHOW_DRAW_BUTTON);
    		DataService.mHandler.sendEmptyMessageDelayed(DataService.SHOW_DRAW_BUTTON,0);	    		
    	}else{
    		DataService.mHandler.removeMessages(DataService.HIDE_DRAW_BUTTON);
    		DataService.mHandler.sendEmptyMessageDelayed(DataService.HIDE_DRAW_BUTTON,0);
    	}	    	
    }

    /**
     * Hidden controls keep their place because the images are swapped for the nothing drawable
     * rather than the buttons being made invisible; only the xy and adj containers change
     * visibility. id and imgs are parallel, so imgs[i] is the image for id[i].
     */
    public void showLayerAdjusts(boolean visible){		
		
		int[] id = {
	    	R.id.angleMinus 
	    	,R.id.angleAdd 
	    	,R.id.lengthMinus 
	    	,R.id.lengthAdd 
	    	,R.id.xyButton  
	    	,R.id.adjust  };
	    
	    int[] imgs={
	    		R.drawable.arrow1
	    		,R.drawable.arrow2
	    		,R.drawable.arrow3
	    		,R.drawable.arrow4
	    		,R.drawable.xy
	    		,R.drawable.adj	};
	    if(visible==false){
		    for(int i=0;i<id.length;i++)
		    	((ImageButton)mLayerAdjusts.findViewById(id[i])).setImageResource(R.drawable.nothing);  
		    
		    mLayerAdjusts.findViewById(R.id.xyLayout).setVisibility(View.INVISIBLE);
		    mLayerAdjusts.findViewById(R.id.adjLayout).setVisibility(View.INVISIBLE);	    	
	    }else{
		    for(int i=0;i<id.length;i++)	    	
		    	((ImageButton)mLayerAdjusts.findViewById(id[i])).setImageResource(imgs[i]);  
	    	
		    mLayerAdjusts.findViewById(R.id.xyLayout).setVisibility(View.VISIBLE);
		    mLayerAdjusts.findViewById(R.id.adjLayout).setVisibility(View.VISIBLE);	    	   
	    }

	}


    /**
     * Every touch that reaches the activity goes to the animation, and returning true consumes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if(DataService.mMainAnim != null){    	
			DataService.mMainAnim.onTouchFunc(event);
        }
        
        return true;
    }
    
	public void onClick(View v) {  

	    // While commands are running only the list button responds
	    if(v.getId()!=R.id.list)
		    if(CmdsUtil.mIsRunning)	return;

		switch (v.getId()){
			case R.id.angleMinus 	:
				// The angle stops at 0 going down but wraps upward: 359 + 1 becomes 0.
				DataService.mAngle -=1;		
				if(DataService.mAngle <0) DataService.mAngle =0;
				break;
			case R.id.angleAdd		:
				DataService.mAngle +=1;		
				if(DataService.mAngle >359) DataService.mAngle =0;
				break;
			case R.id.lengthMinus 	:
				// Length never falls below 1 and has no upper limit.
				DataService.mLength -=1;		
				if(DataService.mLength <1) DataService.mLength =1;
				break;
			case R.id.lengthAdd 	:
				DataService.mLength +=1;				
				break;
			case R.id.hide 			:
				// Pen visibility and the adjust controls toggle together, so hiding the pen also
				// blanks the controls.
				DataService.mIsShowPen = !DataService.mIsShowPen;										
				showLayerAdjusts(DataService.mIsShowPen);
				break;
			case R.id.cls 			:
				CmdsUtil.cleanAll();
		    	DataService.mMainAnim.home();
				CmdsUtil.pushCmd("COLOR " + "0x"+Integer.toHexString(0xffffff));
				break;
			case R.id.draw 			:
			   	
				// r is the turn from the last drawn heading to the current one, moved into 0..359.
				// Example: mOldAngle 350 and mAngle 10 give -340, then 360 - 340 = 20, so RIGHT 20
				// is recorded. The RIGHT command is pushed only when the angle changed and curve
				// mode is off.
				double r = DataService.mAngle - DataService.mOldAngle;
				if(r<0)	r = 360+r;
				
			   	/** draw line */
				if(DataService.mAngle != DataService.mOldAngle && DataService.mIsDrawCurve == -1 ){										
					CmdsUtil.pushCmd("RIGHT " + Animation.round(r,2));
				}

			   	// mIsDrawCurve is -1 when curve mode is off and otherwise the index of the last
			   	// stored curve point; point 0 is set by the curve button. Each draw stores the
			   	// next point (1, then 2) at the target of the current length from getXY, together
			   	// with its turn and length.
			   	if(DataService.mIsDrawCurve != -1){
				   	// if ready to draw curve line
					/** store the next curve point */
					if(DataService.mIsDrawCurve < 2)	{
						DataService.mIsDrawCurve++;		
						DataService.mCurvePointX[DataService.mIsDrawCurve] = (int) CmdsUtil.getXY(DataService.mLength)[0];
						DataService.mCurvePointY[DataService.mIsDrawCurve] = (int) CmdsUtil.getXY(DataService.mLength)[1];
						DataService.mCurveAngle[DataService.mIsDrawCurve] = Animation.round(r,2);
						DataService.mCurveLength[DataService.mIsDrawCurve] =DataService.mLength;					
					}
				}else{
				   	// draw straight line
					CmdsUtil.pushCmd("FORWARD " + Animation.round(DataService.mLength,2));																				
				}												
				// The pen moves forward in both modes, and mOldAngle takes the current angle so
				// the next turn is measured from here.
				DataService.mMainAnim.forward(DataService.mLength);
	   			DataService.mOldAngle = DataService.mAngle;
    			DataService.mToDraw = true;

			   	// With points 0, 1 and 2 stored, the Bezier is drawn and one CURVE command records
			   	// the turn and length of points 1 and 2. The new pen position becomes point 0 and
			   	// the counter returns to 0, so curve mode stays on and the next two draws chain a
			   	// further curve.
			   	if(DataService.mIsDrawCurve == 2){
			   		// save curve command	(Bezier)		
						    			
					DataService.mMainAnim.drawBezierCurve( DataService.mCurvePointX[0]
						, DataService.mCurvePointY[0]
						, DataService.mCurvePointX[1]
						, DataService.mCurvePointY[1]
						, DataService.mCurvePointX[2]
						, DataService.mCurvePointY[2]);
													    			
					CmdsUtil.pushCmd("CURVE " 
								+ DataService.mCurveAngle[1] + " "
									+ DataService.mCurveLength[1] + " "
									+ DataService.mCurveAngle[2] + " "
									+ DataService.mCurveLength[2] );					    			     			
					
					DataService.mCurvePointX[0] = (int) DataService.mX;
	    			DataService.mCurvePointY[0] = (int) DataService.mY;
	   			
			    	DataService.mIsDrawCurve=0;
				}			    			
			   	break;
			// Running commands are stopped before the list opens.
			case R.id.list			:
				CmdsUtil.stopRunCmds();
				showCmdsListDialog();
			   	break;
			case R.id.move:	    	
				// r2 stays 0 when the angle has not changed, so MOVE then records no turn;
				// otherwise it is normalised the same way as r in draw.
				double r2 = 0;
				if(DataService.mAngle != DataService.mOldAngle){										
					r2 = DataService.mAngle - DataService.mOldAngle;
					if(r2<0)	r2=360+r2;
				}
				
				// mIsMove is true only for the duration of this forward call.
				DataService.mIsMove = true;
				CmdsUtil.pushCmd("MOVE " + Animation.round(r2,2) 
						 + " " + Animation.round(DataService.mLength,2));
				DataService.mMainAnim.forward(DataService.mLength);
				
				DataService.mIsMove = false;
			   	
			   	// In curve mode a move overwrites the current curve slot with the new pen position
			   	// and turn, without advancing the counter.
			   	if(DataService.mIsDrawCurve >-1){
		   			DataService.mCurvePointX[DataService.mIsDrawCurve] = (int) DataService.mX;
	    			DataService.mCurvePointY[DataService.mIsDrawCurve]= (int) DataService.mY;
	    			DataService.mCurveAngle[DataService.mIsDrawCurve] = Animation.round(r2,2);
			   	}
			   	
	   			DataService.mOldAngle = DataService.mAngle;
    			DataService.mToDraw = true;
			   	break;
			case R.id.color			:
				// The colour table and the pen are set to opposite states, so the colour table and
				// the adjust controls are never shown together.
				DataService.mIsShowColorTable = !DataService.mIsShowColorTable;
				
				DataService.mIsShowPen = !DataService.mIsShowColorTable;				
				showLayerAdjusts(!DataService.mIsShowColorTable);
								
				break;
			case R.id.curve			:					
				// Toggles between off (-1) and start (0); in both cases the current pen position
				// is stored as point 0.
				DataService.mIsDrawCurve = (DataService.mIsDrawCurve<0)? 0:-1;
				DataService.mCurvePointX[0] = (int) DataService.mX;
	    		DataService.mCurvePointY[0] =(int) DataService.mY;
		    	break;
			case R.id.adjust:
				DataService.mIsAdjust = !DataService.mIsAdjust;			
				break;
			case R.id.xyButton:
				showXYDialog();
				break;
			default: break;
		}
		
	}
	    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
			
		// A press records which button is held and schedules message 0 after 500 ms; release
		// cancels it, so message 0 reaches DataService.mHandler only while a button stays down for
		// half a second.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			DataService.mOnTouchButtonNum = v.getId();
			DataService.mOnTouchButton =true;
			DataService.mHandler.removeMessages(0);
	   		DataService.mHandler.sendEmptyMessageDelayed(0,500);	    			    		
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			DataService.mOnTouchButton =false; 
			DataService.mHandler.removeMessages(0);
		}
		// Returning false lets the normal click still reach onClick.
		return false;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// The back key asks before exiting. The menu key stops running commands first.
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
    	{    		
    	   	showExitDialog();
    	   	return true;
    	} else if(keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN){
    		// Running commands stop before the key goes on to default handling.
    		CmdsUtil.stopRunCmds();
    	   	return super.onKeyDown(keyCode, event);
    	}else{
    	   	return super.onKeyDown(keyCode, event);
    	}    	
    }

    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleans up the ads and removes the updateAdViewLayout callback posted in onResume.
		if(mAdMob != null)	mAdMob.cleanADS();
		mAdViewHandler.removeCallbacks(updateAdViewLayout);			
		debug("Main onDestroy");
	}
	
    /**
     * The service is stopped with the same intent form used to start it in initial(), the run
     * flags are cleared, and the views are removed before the activity finishes.
     */
    void stopApp(){
	    stopService(new Intent(DataService.class.getName()).setPackage(getPackageName()));
		DataService.mIsPause = false;
  		DataService.mToRun = false;
  		mBaseLayout.removeAllViews();
  		finish();
    }
    
	@Override
	public void onPause() {
		super.onPause();    
		// Ads stop and running commands end whenever the screen leaves the foreground.
		if(mAdMob != null)	mAdMob.stopADS();
		CmdsUtil.stopRunCmds();
	}

	@Override
	public void onResume() {
		super.onResume();
		debug("Main onResume");
		if(mAdMob != null)	mAdMob.startADS();
        mAdViewHandler.postDelayed(updateAdViewLayout, 1000);	    
	}
	
	/**
	 * Dialogs 
	 */

    void showProgressDialog(boolean enable){
    	// true shows a new dialog each call; false dismisses the last one, and does nothing if
    	// none was ever shown.
    	if(enable || mProgressDialog != null){
    		if(enable){
		    	mProgressDialog = ProgressDialog.show(this, "", "Loading...", true);
		    	mProgressDialog.setCancelable(false);
		    	mProgressDialog.setCanceledOnTouchOutside(false);
    		}else{
    			mProgressDialog.dismiss();
    		}
    	}
    	
     }
	    
	/**
	 * Strings are read from the application context's resources.
	 */
	public CharSequence getTexts(int  sub){		
		return  mContext.getResources().getText(sub);
	}
	    	    
	/** 
	 * Show Command List
	 */
    public void showCmdsListDialog(){    	
    	
    	// mPause stays true while the list is open; Run clears it and starts RunCmdIntentService
    	// only if no run is active, and cancel clears it as well. Choosing a line opens its item
    	// menu, and each sub-dialog reopens this list when it closes, so mCmdListDialog always
    	// refers to the latest copy.
    	DataService.mPause = true;
    	Adapter adapter = new Adapter(this, DataService.mRawCmds,true);
    	Builder builder = new Builder(this);
    	builder.setTitle(getTexts(R.string.cmd_list))
    	.setAdapter(adapter, new DialogInterface.OnClickListener() {								
			public void onClick(DialogInterface arg0, int index) {		
				showItemMenuDialog(index);
			}
    	}).setPositiveButton(getTexts(R.string.run), new DialogInterface.OnClickListener() {
				
			public void onClick(DialogInterface dialog, int which) {
				
				if(CmdsUtil.mIsRunning == false)	
					startService(new Intent(mContext, RunCmdIntentService.class));
				
				DataService.mPause = false;					
			}
    	}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {				
				mCmdListDialog.dismiss();
				DataService.mPause = false;
			}
    	});
    	    
    	mCmdListDialog = builder.show();    	
     }
    

    /**
     * Popup a menu dialog for any item in command list 
     * @param position item position
     */
    public void showItemMenuDialog(final int position){
    	// The order of these labels is the contract with the switch below: position 0 is edit, 1
    	// delete, and so on to 22 for function end. Adding or moving a label means changing both.
    	List<String> menu = new ArrayList<String>();
    	menu.add((String) getTexts(R.string.edit));
    	menu.add((String) getTexts(R.string.delete));
    	
    	menu.add((String) getTexts(R.string.Color));
    	menu.add((String) getTexts(R.string.Set_Line_Width));    	
    	
    	menu.add((String) getTexts(R.string.Forward));    	
    	menu.add((String) getTexts(R.string.Back));    	
    	menu.add((String) getTexts(R.string.Right));
    	menu.add((String) getTexts(R.string.Left));
    	menu.add((String) getTexts(R.string.Set_Angle));
    	menu.add((String) getTexts(R.string.Set_Length));
    	menu.add((String) getTexts(R.string.Move));
    	menu.add((String) getTexts(R.string.Circle));
    	menu.add((String) getTexts(R.string.Oval));
    	menu.add((String) getTexts(R.string.Curve));
    	
    	menu.add((String) getTexts(R.string.Repeat_Start));
    	menu.add((String) getTexts(R.string.Repeat_End));
    	
    	menu.add((String) getTexts(R.string.Call));
    	menu.add((String) getTexts(R.string.If));
    	menu.add((String) getTexts(R.string.Else));
    	menu.add((String) getTexts(R.string.EndIf));
    	menu.add((String) getTexts(R.string.Calculate));
    	
    	menu.add((String) getTexts(R.string.Function_Start));
    	menu.add((String) getTexts(R.string.Function_End));
    	
    	Adapter listItemAdapter = new Adapter(this, menu, false);    	
    	
    	Builder builder = new Builder(this);    	
    	builder.setTitle(getTexts(R.string.menu))
    	.setAdapter(listItemAdapter, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {				
				// Every insert goes to position+1, right under the chosen line, with fixed default
				// arguments, and the list is reopened so the change shows. Edit does nothing for a
				// REPEAT END line.
				switch(which){
					case 0://edit						
						if(DataService.mRawCmds.get(position).equals("REPEAT END")) break;						
						showEditDialog(position, DataService.mRawCmds.get(position));						
						break;
					case 1://delete
						CmdsUtil.removeCmd(position);
						showCmdsListDialog();
						break;
					case 2://Color
						CmdsUtil.pushCmd(position+1, "COLOR 0xaa1111");
						showCmdsListDialog();
						break;
					case 3://Set Line Width
						CmdsUtil.pushCmd(position+1, "LWIDTH 2");
						showCmdsListDialog();
						break;		
					case 4://Forward						
						CmdsUtil.pushCmd(position+1, "FORWARD 50");
						showCmdsListDialog();
						break;	
					case 5://Back
						CmdsUtil.pushCmd(position+1, "BACK 50");
						showCmdsListDialog();
						break;			
					case 6://Right						
						CmdsUtil.pushCmd(position+1, "RIGHT 45");
						showCmdsListDialog();						
						break;												
					case 7://Left
						CmdsUtil.pushCmd(position+1, "LEFT 45");
						showCmdsListDialog();
						break;
					case 8://Set Angle
						CmdsUtil.pushCmd(position+1, "A = A+10");
						showCmdsListDialog();						
						break;												
					case 9://Set Length
						CmdsUtil.pushCmd(position+1, "L = L+10");
						showCmdsListDialog();
						break;					
					case 10://MOVE
						CmdsUtil.pushCmd(position+1,"MOVE 90 100");
						showCmdsListDialog();
						break;	
					case 11://CIRCLE
						CmdsUtil.pushCmd(position+1,"CIRCLE 50");
						showCmdsListDialog();
						break;					
					case 12://OVAL
						CmdsUtil.pushCmd(position+1,"OVAL 0 100 30");
						showCmdsListDialog();
						break;
					case 13://Curve
						CmdsUtil.pushCmd(position+1,"CURVE 0 50 120 50");
						showCmdsListDialog();						
						break;
					case 14://Repeat Start
						CmdsUtil.pushCmd(position+1, "REPEAT 10");						
						showCmdsListDialog();
						break;
					case 15://Repeat End
						CmdsUtil.pushCmd(position+1, "REPEAT END");						
						showCmdsListDialog();
						break;
												
					case 16: // Function Call
						CmdsUtil.pushCmd(position+1, "name 10 50");
						showCmdsListDialog();
						break;
					case 17: // IF
						CmdsUtil.pushCmd(position+1, "IF a < 10");
						showCmdsListDialog();
						break;
					case 18: // Else
						CmdsUtil.pushCmd(position+1, "ELSE");
						showCmdsListDialog();
						break;
					case 19: // EndIf
						CmdsUtil.pushCmd(position+1, "ENDIF");
						showCmdsListDialog();
						break;
					case 20: // Calculate
						CmdsUtil.pushCmd(position+1, "a = a+1");
						showCmdsListDialog();
						break;
						
					case 21: // Function Start						
						CmdsUtil.pushCmd(position+1, "FUNCTION name a b");
						showCmdsListDialog();						
						break;
					case 22: // Function End
						CmdsUtil.pushCmd(position+1, "FUNCTION END");						
						showCmdsListDialog();
						break;
					default:break;
				}												
			}
		}).setNeutralButton(getTexts(R.string.cancel), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				showCmdsListDialog();
					
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				showCmdsListDialog();					
			}
		}).show();
    	
    }
    
    public void showEditDialog(final int position, final String arg){
    	    	
		// The line is split on single spaces: the first token is the command and up to five more
		// fill edit1 to edit5. Names found in DataService.mCmds show as a fixed label; any other
		// first token, such as a function name or a variable, is editable in edit0. Example: "MOVE
		// 90 100" shows the label MOVE and the fields 90 and 100.
		LinearLayout layout = (LinearLayout) LinearLayout.inflate(this,
						R.layout.edit, null);		
		
		final TextView tv = (TextView) layout.findViewById(R.id.textView);
		final EditText et0 = (EditText) layout.findViewById(R.id.edit0);
		final EditText et1 = (EditText) layout.findViewById(R.id.edit1);
		final EditText et2 = (EditText) layout.findViewById(R.id.edit2);
		final EditText et3 = (EditText) layout.findViewById(R.id.edit3);
		final EditText et4 = (EditText) layout.findViewById(R.id.edit4);
		final EditText et5 = (EditText) layout.findViewById(R.id.edit5);
		
		final EditText[] ets={et1,et2,et3,et4,et5};
		
		String[] ss = arg.split(" ");
		String cmd = ss[0];
		
		// check if the command is a built-in one
		boolean check = false;
		for(int i=0;i<DataService.mCmds.length;i++)
			if(DataService.mCmds[i].equals(cmd))	check = true;		
		
		if(check){
			tv.setVisibility(View.VISIBLE);
			tv.setText(cmd);
		}else{
			et0.setVisibility(View.VISIBLE);
			et0.setText(cmd);		
			et0.setSelection(cmd.length());
		}
		
		// Tokens after the sixth have no field and are left out of the rebuilt line.
		if(ss.length>1) {et1.setText(ss[1]);et1.setVisibility(View.VISIBLE);et1.setSelection(ss[1].length());}
		if(ss.length>2) {et2.setText(ss[2]);et2.setVisibility(View.VISIBLE);et2.setSelection(ss[2].length());}
		if(ss.length>3) {et3.setText(ss[3]);et3.setVisibility(View.VISIBLE);et3.setSelection(ss[3].length());}
		if(ss.length>4) {et4.setText(ss[4]);et4.setVisibility(View.VISIBLE);et4.setSelection(ss[4].length());}
		if(ss.length>5) {et5.setText(ss[5]);et5.setVisibility(View.VISIBLE);et5.setSelection(ss[5].length());}
		
		for(int i=0;i<ets.length;i++){
			if(ets[i]!=null && ets[i].getVisibility() == View.VISIBLE){
				String s = ets[i].getText().toString();
				// A field holding "=" is disabled so an assignment such as "a = a+1" keeps its
				// operator.
				if(s.equals("="))	ets[i].setEnabled(false);
			}
		}
		
		
    	new Builder(this).setTitle(getTexts(R.string.menu))
    	.setView(layout)
    	.setPositiveButton(getTexts(R.string.ok), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {		
				
				// The old line is removed and the rebuilt one is pushed at the same index. Each
				// visible field goes through deleteSymble and loses its spaces, so one field stays
				// one token; tokens are joined by single spaces and the trailing space is cut.
				// Example: fields "90" and "1 00" give "MOVE 90 100"; with no visible fields only
				// the command name is pushed.
				CmdsUtil.removeCmd(position);

				String s="";				
				for(int i=0;i<ets.length;i++){
					if(ets[i]!=null && ets[i].getVisibility() == View.VISIBLE){
						
						String txt = ets[i].getText().toString();
						txt = CmdsUtil.deleteSymble(txt);
						
						s += txt.replaceAll(" ","") + " ";
					}
				}
												
				if(s.length()>0){	
					s = s.substring(0,s.length()-1); //del last space
					if(tv != null && tv.getVisibility() == View.VISIBLE)	
						CmdsUtil.pushCmd(position,tv.getText()+" "+s );
					else	
						CmdsUtil.pushCmd(position,et0.getText()+" "+s);
				}else{					
					if(tv != null && tv.getVisibility() == View.VISIBLE)	
						CmdsUtil.pushCmd(position,tv.getText().toString() );
					else	
						CmdsUtil.pushCmd(position,et0.getText().toString() );
				}
												
				showCmdsListDialog();
			}
		})
    	.setNeutralButton(getTexts(R.string.cancel), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {				
				showCmdsListDialog();
					
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
				showCmdsListDialog();					
			}
		}).show();
				    	
    }        
      
    
    /**
     * Unparsable text gives 0, so "" or "abc" returns 0.0 and no exception escapes.
     */
    private double stringToDouble(String s){
    	double a=0;
    	try{
    		a= Double.parseDouble(s);
    	}catch(Exception e){
    	}
    	return a;
    }    
        
    /**
     * Reuses the edit layout, prefilled with the target point for the current length from getXY,
     * cut to int. OK passes the parsed numbers first to updateXYAngle and then to updateXYLength;
     * cancel changes nothing.
     */
    public void showXYDialog(){
  	  		
  		final LinearLayout layout = (LinearLayout) LinearLayout.inflate(this,R.layout.edit, null);		
  		final TextView tv = (TextView) layout.findViewById(R.id.textView);
  		final EditText et0 = (EditText) layout.findViewById(R.id.edit0);
  		final EditText et1 = (EditText) layout.findViewById(R.id.edit1);   		
  		
  		double x = CmdsUtil.getXY(DataService.mLength)[0];
  		double y = CmdsUtil.getXY(DataService.mLength)[1];
  		
  		tv.setText("SET X Y");
  		et0.setText(""+(int)x);
  		et1.setText(""+(int)y);
  		et0.setSelection(et0.getText().length());
  		et1.setSelection(et1.getText().length());
  		  		
  		tv.setVisibility(View.VISIBLE);
  		et0.setVisibility(View.VISIBLE);
  		et1.setVisibility(View.VISIBLE);
  		
  		
      	new Builder(this).setTitle(getTexts(R.string.menu))
      	.setView(layout)
      	.setPositiveButton(getTexts(R.string.ok), new DialogInterface.OnClickListener() {
  			
  			public void onClick(DialogInterface dialog, int which) {
  				
  				double a = stringToDouble(et0.getText().toString());
  				double b = stringToDouble(et1.getText().toString());
  				
  				DataService.mMainAnim.updateXYAngle(a, b);
  				DataService.mMainAnim.updateXYLength(a, b);
  			}
  		})
      	.setNeutralButton(getTexts(R.string.cancel), new DialogInterface.OnClickListener() {
  			
  			public void onClick(DialogInterface dialog, int which) {				
  			}
  		}).show();
        		    	
    }        
    
    public void showExitDialog(){
    	
    	
    	new Builder(this).setTitle(getTexts(R.string.exit))
    	.setPositiveButton(getTexts(R.string.ok), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// OK pauses and then shuts the app down through stopApp; cancel only closes the
				// dialog.
				DataService.mIsPause = true;
	    		stopApp();
			}
		})
    	.setNeutralButton(getTexts(R.string.cancel), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {				
			}
		}).show();
    	
    }
  
    
    /**
     * Show example list dialog
     */
    public void showExamplesDialog(){    	
    	// mPause is cleared only on cancel; picking an example closes the dialog through
    	// mExampleOnClick and opens the command list, which keeps the pause on.
    	DataService.mPause = true;    	
			   	
    	LinearLayout layout = (LinearLayout)LinearLayout.inflate(this, R.layout.examples, null);
    	mBts[0]= (Button)layout.findViewById(R.id.ex1);
    	mBts[1]= (Button)layout.findViewById(R.id.ex2);
    	mBts[2]= (Button)layout.findViewById(R.id.ex3);
    	mBts[3]= (Button)layout.findViewById(R.id.ex4);
    	mBts[4]= (Button)layout.findViewById(R.id.ex5);
    	mBts[5]= (Button)layout.findViewById(R.id.ex6);
    	mBts[6]= (Button)layout.findViewById(R.id.ex7);
    	mBts[7]= (Button)layout.findViewById(R.id.ex8);
    	mBts[8]= (Button)layout.findViewById(R.id.ex9);
    	mBts[9]= (Button)layout.findViewById(R.id.ex10);
    	
    	Builder builder = new Builder(this).setTitle(getTexts(R.string.example));
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener() {							
    		@Override
    		public void onCancel(DialogInterface dialog) {				
    			DataService.mPause = false;
    		}
    	});
    	
    	builder.setView(layout);
    	
    	// The listener is attached after every slot is filled, because it searches the whole mBts
    	// array.
    	for(int i=0;i<mBts.length;i++)
    		mBts[i].setOnClickListener(mExampleOnClick);
    	
    	mExampleDialog = builder.show();
    	
    }
    
    
    
	/**
	 * Menu Options
	 */
	/* Creates the menu items */
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Each option is added as a submenu with the id constants above, which
    	// onOptionsItemSelected matches.
    	menu.addSubMenu(0,LOAD_FILE,0,getTexts(R.string.load)).setIcon(android.R.drawable.ic_menu_set_as);
    	menu.addSubMenu(0,SAVE_FILE,0,getTexts(R.string.save)).setIcon(android.R.drawable.ic_menu_save);
    	menu.addSubMenu(0,LOAD_EXAMPLE,0,getTexts(R.string.example)).setIcon(android.R.drawable.ic_menu_search);
    	menu.addSubMenu(0,ABOUT,0,getTexts(R.string.about)).setIcon(android.R.drawable.ic_menu_preferences);
    	menu.addSubMenu(0,UPLOAD,0,getTexts(R.string.upload)).setIcon(R.drawable.facebook_icon);

    	return super.onCreateOptionsMenu(menu);        
    }
    
    void saveFile(boolean facebook){
		// Saving is refused only when the storage state equals MEDIA_REMOVED. Otherwise the app
		// pauses, shows the saving dialog, writes the data and starts SaveIntentService, adding
		// the extra "facebook" = "1" for an upload.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)){
			
    		Toast.makeText(this, R.string.access_sd_fail, Toast.LENGTH_SHORT).show();
    	
		}else{					    	
	    	DataService.mPause = true;

	    	mSavingDialg = ProgressDialog.show(this,"",getTexts(R.string.saving));
	    	
			DataService.saveData(mContext);
			
		   	Intent it = new Intent(mContext,SaveIntentService.class);		
		   	if(facebook)	it.putExtra("facebook", "1");		   	 
			startService(it);
		}
    	
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId()){
    		case LOAD_FILE:
    			// Loaded data is shown at once in the command list.
    			DataService.loadData(mContext);    			
    			showCmdsListDialog();
    			break;
    			
    		case SAVE_FILE:
    			saveFile(false);
    			break;
    		case LOAD_EXAMPLE:
    			showExamplesDialog();
    			break;
    			
    		case ABOUT:
    			showMenuDialog();
    			break;
    		
    		case UPLOAD:
    			saveFile(true);
    			break;    			    			    			    		
    		default:break;
    	}
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * The about dialog is built in code: the icon is 40 units scaled by DataService.mRatio, the
     * web and email lines are linkified, and cancel clears mPause.
     */
    public void showMenuDialog(){
    	DataService.mPause = true;
		Builder b = new Builder(this);
		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(10, 2, 10, 2);
		
		LinearLayout ll2 = new LinearLayout(this);
		ll2.setGravity(Gravity.CENTER_VERTICAL);
		
		LinearLayout ll3 = new LinearLayout(this);
		ll3.setOrientation(LinearLayout.VERTICAL);
		
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.icon);
					
		TextView txtAbout = new TextView(this);
		txtAbout.setGravity(Gravity.CENTER_VERTICAL);
		txtAbout.setHeight(iv.getHeight());
		txtAbout.setText(getText(R.string.app_name2));
		txtAbout.setTextSize(15);
		
		TextView textVersion = new TextView(this);
		textVersion.setText("\nAuthor : example");		
		textVersion.setTextSize(15);		
		
		TextView textWeb = new TextView(this);
		textWeb.setText("Web : Http://www.studio.example");
		textWeb.setTextSize(15);		
		Linkify.addLinks(textWeb, Linkify.WEB_URLS);
		
		TextView textEmail = new TextView(this);
		textEmail.setText("Email : service@studio.example");
		textEmail.setTextSize(15);		
		Linkify.addLinks(textEmail, Linkify.EMAIL_ADDRESSES);

		
		TextView textCopyRight = new TextView(this);
		textCopyRight.setText("\n\u00A92012 Example Works. All rights reserved.");
		textCopyRight.setTextSize(15);
		
		ll2.addView(iv, (int)(40*DataService.mRatio), (int)(40*DataService.mRatio) );
		ll2.addView(txtAbout, 200, 50);
		
		ll3.addView(textVersion);
		ll3.addView(textWeb);
		ll3.addView(textEmail);
		ll3.addView(textCopyRight);
		
		ll.addView(ll2);
		ll.addView(ll3);
				
		b.setView(ll)
		.setOnCancelListener(new DialogInterface.OnCancelListener() {				
			public void onCancel(DialogInterface dialog) {
				DataService.mPause = false;					
			}
		});
		b.show();
    }
    
    /**
     * The top strip and both adjust containers take the current pen colour as background.
     */
    void updateLayerButtons(){
    	mLayerButtons.findViewById(R.id.buttonLayout).setBackgroundColor(DataService.mPenColor);
		mLayerAdjusts.findViewById(R.id.adjLayout).setBackgroundColor(DataService.mPenColor);
		mLayerAdjusts.findViewById(R.id.xyLayout).setBackgroundColor(DataService.mPenColor);
    }
    
	/**
	 * Ad
	 */	
    static LinearLayout mAdViewLayout;
    static long adViewTime = System.currentTimeMillis();
	static int adViewTouchCount = 0;
    AdView adView;	// For Google Ad 	
	private Handler mAdViewHandler = new Handler();
	


	/**
	 * Add AdView to main page
	 */
	void addAdView(){
		mBaseLayout.addView(mAdViewLayout,new AbsoluteLayout.LayoutParams(DataService.mWinWidth,DataService.mWinHeight,0,0));
	}
	

	
	/**
	 *	initial AdView
	 */
	void initAdView(){
		// AdMob
		mAdViewLayout = new MyLinearLayout(mContext, null);
		// The ad layout is created here and handed to AdMob with SMALL_LAYOUT; initial() then
		// places it at the bottom of the screen.
		mAdMob = new AdMob(this, mAdViewLayout, AdMob.SMALL_LAYOUT);
		
		mAdViewLayout.setGravity(Gravity.CENTER);
		mAdViewLayout.setVisibility(View.VISIBLE);
	}
	

	/**
	 * Update Ad View
	 */
	void updateAdView(){
		if(DataService.mIsCompanyMode==false){
		}
	}
	
	Runnable updateAdViewLayout = new Runnable() {
		@Override
		public void run() {
		}
	};	

	
	/**
	 * Service
	 */

	DataService mService;
	/**
	 * mBound is set by bindService's result and again on connection; onStop unbinds only when it
	 * is true, so it never unbinds a binding that failed.
	 */
	boolean mBound = false;
	@Override
	protected void onStart() {
		super.onStart();
		debug("Main onStart");
		
	    // Bind to DataService
	    Intent intent = new Intent(this, DataService.class);
	    // Binding happens on every start, and onStop unbinds each binding made.
	    mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();		
		debug("Main onStop");
		
	    // Unbind from the service
        if (mBound) {
            unbindService(mConnection);
            mBound = false;
        }
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {

	    @Override
	    public void onServiceConnected(ComponentName className,
	            IBinder service) {
	    	debug("Main onServiceConnected");	    		
	        // Only the flag is set and the connection logged.
	        mBound = true;
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName arg0) {
	    	// mBound is left unchanged here, so onStop still unbinds after the service
	    	// disconnects.
	    	debug("Main onServiceDisconnected");	    	
	    }
	};
	
}
