/*
 * Draws turtle-style command output on a SurfaceView. Drawing commands such as forward, circle,
 * oval and drawBezierCurve paint onto an offscreen bitmap through saveCanvas and move the pen,
 * whose position, heading, length, colour and modes are statics imported from DataService. An
 * UpdateThread started in surfaceCreated repaints every mAnimationDelay ms, calling onDraw while
 * holding mMainAnim's lock. onDraw creates the bitmap on the first frame, so saveCanvas is null
 * until then, and afterwards shows either the colour table or the saved layer with a pen preview
 * and readouts.
 */
package net.privavel.cmdpainter;

import static net.privavel.cmdpainter.DataService.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class Animation extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Shared by fills, lines and text, which is why drawText hands it back with the pen colour.
	 */
	Paint paint = new Paint();
	Paint paintStroke = new Paint();
	Paint paintQ = new Paint();
	
	UpdateThread updateThread;
	
	long moveTime = 0;
	long onTouchTime = 0;
	/**
	 * Window position of mLayerAnim, refreshed on each accepted touch; index 1 is its top, used to
	 * turn touch y into layer y.
	 */
	int[] mLocation = new int[2];
	Bitmap rotateBmp,  saveBmp;
	Canvas rotateCanvas, saveCanvas;
	
	Path mPath = new Path();
	/**
	 * The colour table is drawn this far from the left, centring it, and touch x is measured from
	 * here.
	 */
	int mColorTableOffsetX = DataService.mColorTableWidthOffset / 2;
	/**
	 * Set only by drawColorTable, so colour picking relies on the table having been drawn at least
	 * once.
	 */
	int mColorTableOffsetY; 
	int mAdViewHieght = 0; 
	int mButtonsHieght = 0;
	
	String Adjust = "Adjust", Curve = "Curve";
	String Text = "A : 555";
	int textLength;
	int AdjustLength, CurveLength;
	
	void debug(String arg) {
		if (mIsDebug) Log.v(DataService.TAG, arg);
	}
	
	public Animation(Context context) {
		super(context);
		debug("AnimationGame");
		
		getHolder().addCallback(this);
	}
	
	/**
	 * Heading is measured clockwise from screen-up, with y growing downward. For example, dx=10,
	 * dy=-10 gives 45 and dx=10, dy=10 gives -45+180=135. dx=-10, dy=-10 gives -45, which is
	 * wrapped to 315. On the pen's row (dy=0) dx=10 gives -90+180=90 and dx=-10 gives 90+180=270.
	 */
	void updateXYAngle(double x, double y) {
		int offsetAngle = 0;
		double dx = x - mX;
		double dy = y - mY;

		// At or below the pen's row the heading lies on the lower half, 90 to 270.
		if (dy >= 0)
			offsetAngle = 180;

		mAngle = round(CmdsUtil.RadToDegree(Math.atan(dx / -dy)) + offsetAngle, 2);
		if (mAngle < 0)
			mAngle += 360;		
	}
	
	void updateXYLength(double x, double y) {
		double dx = x - mX;
		double dy = y - mY;
		
		mLength = round(Math.sqrt(dx * dx + dy * dy), 2);
	}
	
	void chooseColor(MotionEvent event) {
		int areaX = (int) event.getX();
		int areaY = (int)event.getY();
		if (areaX >= mColorTableOffsetX && areaX <= mWinWidth - DataService.mColorTableWidthOffset / 2) {
			if (areaY >= mColorTableOffsetY + mLocation[1] && areaY <= DataService.mWinHeight - mAdViewHieght - mColorTableOffsetY) {
				// Subtracting the table's drawn origin turns the touch into a pixel of the
				// color_table bitmap.
				mPenColor = ((Bitmap) DataService.mImgs.get("color_table")).getPixel(areaX - mColorTableOffsetX, areaY - mLocation[1] - mColorTableOffsetY);
				// The alpha is stripped and all six digits kept, which COLOR needs. For example,
				// 0xFF0000FF is recorded as "COLOR 0x0000ff".
				CmdsUtil.pushCmd("COLOR 0x" + String.format("%06x", mPenColor & 0xFFFFFF));
				MainActivity.activity.updateLayerButtons();
				mIsShowColorTable = false;
				mIsShowPen = true;
				MainActivity.activity.showLayerAdjusts(true);
			}
		}
		
		
	}
	
	public void onTouchFunc(MotionEvent event) {
		// Touches are ignored while commands run, and one within 100 ms of the last accepted touch
		// is dropped.
		if (CmdsUtil.mIsRunning) return;
		
		if ((System.currentTimeMillis() - onTouchTime) < 100) {
			return ;
		}
		
		MainActivity.activity.mLayerAnim.getLocationInWindow(mLocation);
		
		onTouchTime = System.currentTimeMillis();
		
		double areaX, areaY;
		
		if (mIsShowColorTable) {
			chooseColor(event);
		} else {
			areaX = event.getX();
			areaY = event.getY() - mLocation[1];
			
			if (!mIsAdjust) {
				updateXYAngle(areaX, areaY);
				updateXYLength(areaX, areaY);
			}
			
			showPointDelayTime = showPointDelayTimeDefault;
		}

		

	}
	
	void circle(float radius) {
		paintStroke.setColor(mPenColor);
		saveCanvas.drawCircle((float) mX, (float) mY, radius, paintStroke);
	}
	
	void oval(float degrees, float widthRatio, float heightRatio) {
		paintStroke.setColor(mPenColor);
		saveCanvas.save();
		// The canvas turns 90+degrees about the pen so the oval stays centred there; the ratios
		// are full axis lengths, halved for the box, and restore keeps the turn off later drawing.
		saveCanvas.rotate(90 + degrees, (float)mX, (float)mY);
		RectF re = new RectF((float)mX-(widthRatio/2), (float)mY-(heightRatio/2), (float)mX+(widthRatio/2), (float)mY+(heightRatio/2));
		saveCanvas.drawOval(re, paintStroke);
		saveCanvas.restore();
	}
	
	synchronized void drawBezierCurve(float x, float y, float xC, float yC, float x1, float y1) {
		
		paintQ.setStrokeWidth((float) mLineWidth);
		paintQ.setColor(mPenColor);
		
		// Quadratic curve from (x, y) to (x1, y1) bent toward (xC, yC); the start dot uses paint's
		// current colour, and the reset keeps the next curve from repeating this one.
		mPath.moveTo(x, y);
		mPath.quadTo(xC, yC, x1, y1);
		
		saveCanvas.drawCircle(x, y, (float) mLineWidth / 2f, paint);
		saveCanvas.drawPath(mPath, paintQ);

		mPath.reset();
	}
	
	void lineSmooth() {
		saveCanvas.drawCircle((float) mX, (float) mY, (float) mLineWidth / 2, paint);
	}
	
	synchronized void forward(double length) {
		
		// A negative length acts as zero: the pen stays put, though with the pen down a dot is
		// still drawn.
		if (length < 0) length = 0;
		
		float x, y;
		x = (float) (CmdsUtil.getXY(length)[0]);
		y = (float) (CmdsUtil.getXY(length)[1]);
		
		updatePenColor();
		
		if (mIsPenDown && !mIsMove) {
			
			paint.setStrokeWidth((float) mLineWidth);
			//Draw Curve
			if (mIsDrawCurve != -1) {
				// In curve mode the segment is drawn in faint green rather than the pen color, and
				// the paint is restored to the pen color afterwards.
				paint.setColor(0xFF00FF00);
				paint.setAlpha(30);

				saveCanvas.drawCircle((float) mX, (float) mY, (float) mLineWidth / 2, paint);
				saveCanvas.drawLine((float) mX, (float) mY, x, y, paint);
				
				paint.setAlpha(255);
				paint.setColor(mPenColor);
			//End of Draw Curve	
			} else {
				saveCanvas.drawCircle((float) mX, (float) mY, (float) mLineWidth / 2, paint);
				saveCanvas.drawLine((float) mX, (float) mY, x, y, paint);
			}
		}
		
		mX = x;
		mY = y;
		mOldAngle = mAngle;
	}
	
	synchronized void forwardXY(float x, float y) {
		updatePenColor();
		
		if (mIsPenDown && !mIsMove) {
			saveCanvas.drawCircle((float) mX, (float) mY, (float) mLineWidth / 2, paint);
			paint.setStrokeWidth((float) mLineWidth);
			saveCanvas.drawLine((float) mX, (float) mY, x, y, paint);
		}
		
		mX = x;
		mY = y;
		mOldAngle = mAngle;
	}
	
	void back(double length) {
		right(180);
		forward(length);
		right(180);
	}
	
	void right(double angle) {
		// Turns and the heading both end in (0, 360], with up stored as 360: heading 270 after
		// right(90) goes 360, 0, 360; right(450) acts as right(90) and right(-90) as right(270).
		if (angle >= 360)
			angle = angle % 360;
		// A turn of -90 is one of 270.
		while (angle <= 0)
			angle = 360 + angle;
		
		mAngle += angle;
		
		while (mAngle >= 360) 
			mAngle = mAngle % 360;
		
		while (mAngle <= 0)
			mAngle = 360 + mAngle;
	}
	
	void left(double angle) {
		right(360 - angle);
	}
	
	void setEraseMode() {
	}
	
	void home() {
		// Records the move as a command and places the pen 50 px above the centre, e.g. 540, 910
		// in a 1080x1920 window.
		CmdsUtil.pushCmd("MOVEXY " + mWinWidth / 2 + " " + (mWinHeight / 2 - 50));
		mX = mWinWidth / 2;
		mY = mWinHeight / 2 - 50;
	}
	
	void setPenDown(boolean b) {
		mIsPenDown = b;
	}
	
	void setLength(double length) {
		if (length < 0) length = 0;
		mLength = length;
	}
	
	void drawColorTable(Canvas canvas) {
		Bitmap bmp = (Bitmap) DataService.mImgs.get("color_table");
		
		mAdViewHieght = MainActivity.mAdViewLayout.getHeight();
		mButtonsHieght = MainActivity.activity.mLayerButtons.getHeight();
		// Centres the table in the height left after buttons and ad: 1920 - 1000 - 200 - 100 over
		// 2 gives 310. chooseColor reuses this offset.
		mColorTableOffsetY = (mWinHeight - bmp.getHeight() - mButtonsHieght - mAdViewHieght) / 2;

		canvas.drawBitmap(bmp, mColorTableOffsetX, mColorTableOffsetY, paint);
	}
	
	void drawLayer(Canvas canvas) {
		canvas.drawBitmap(saveBmp, 0, 0, paint);
		
		// The preview, at alpha 180, runs from the pen to where forward(mLength) would end; a set
		// mToDraw skips it for one frame and is cleared.
		if (mToDraw == false && mIsShowPen) {
			paint.setAlpha(180);
			canvas.drawLine((float) mX, (float) mY, (float) (CmdsUtil.getXY(mLength)[0]), (float) (CmdsUtil.getXY(mLength)[1]), paint);
			paint.setAlpha(255);
		} else {
			mToDraw = false;
		}
	}
	
	/**
	 * Rounds half up to scale decimals: round(123.456, 2) turns 12345.6 into 12346 and returns
	 * 123.46. A scale of 0 or less gives whole numbers, and since Math.round maps NaN to 0, NaN
	 * comes back as 0.0.
	 */
	public static double round(double d, int scale) {
		long temp = 1;
		int i = scale;
		
		while (i > 0) {
			temp = temp * 10;
			i--;
		}
		
		long dl = Math.round(d * temp);
		
		return (double)dl / temp;
	}
	
	void drawText(Canvas canvas) {
		if (!mIsShowPen) return;

		int textSize = 15;
		paint.setTextSize(textSize * mRatioX);
		
		int offsetLeft = 10;
		int offsetMiddle = 1;
		int offsetRight = 0;
		
		int startY1 = 40;
		int startY2 = 80;
		int adjY = 120;

		// textLength is measured only after these use it, so the columns follow the width from the
		// previous frame, 0 on the first.
		int innerOffsetLeft = mWinWidth / 2 - textLength / 2; 
		int innerOffsetRight = mWinWidth - offsetLeft - textLength - offsetRight; 

		// The middle column is centred by half this width and the right one ends this width before
		// the edge.
		textLength = (int)paint.measureText(Text);
		// Shadow text, shifted by one pixel
		paint.setColor(0xFF000000);
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		canvas.drawText("L : " + (int) round(mLength, 0), offsetLeft + 1, startY1 + offsetMiddle, paint);
		canvas.drawText("A : " + (int) round(mAngle, 0), offsetLeft + 1, startY2 + offsetMiddle, paint);
		canvas.drawText("X : " + (int) round(mX, 0), innerOffsetLeft + offsetMiddle, startY1 + offsetMiddle, paint);
		canvas.drawText("Y : " + (int) round(mY, 0), innerOffsetLeft + offsetMiddle, startY2 + offsetMiddle, paint);
		canvas.drawText("X : " + (int) round(CmdsUtil.getXY(mLength)[0], 0), innerOffsetRight + offsetMiddle, startY1 + offsetMiddle, paint);
		canvas.drawText("Y : " + (int) round(CmdsUtil.getXY(mLength)[1], 0), innerOffsetRight + offsetMiddle, startY2 + offsetMiddle, paint);
		
		
		paint.setColor(0xFFFFFFFF);
		paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		canvas.drawText("L : " + (int) round(mLength, 0), offsetLeft - offsetRight, startY1, paint);
		canvas.drawText("A : " + (int) round(mAngle, 0), offsetLeft - offsetRight, startY2, paint);
		canvas.drawText("X : " + (int) round(mX, 0), innerOffsetLeft, startY1, paint);
		canvas.drawText("Y : " + (int) round(mY, 0), innerOffsetLeft, startY2, paint);
		canvas.drawText("X : " + (int) round(CmdsUtil.getXY(mLength)[0], 0), innerOffsetRight, startY1, paint);
		canvas.drawText("Y : " + (int) round(CmdsUtil.getXY(mLength)[1], 0), innerOffsetRight, startY2, paint);
		
		paint.setColor(0xFF00FF00);

        AdjustLength = (int)paint.measureText(Adjust);
        CurveLength = (int)paint.measureText(Curve);

		if (mIsDrawCurve != -1) {
			canvas.drawText(Curve, mWinWidth - offsetLeft - CurveLength - offsetRight, adjY, paint);
		}
		
		paint.setColor(0xFFFF0000);
		if (mIsAdjust) {
			canvas.drawText(Adjust, offsetLeft - offsetRight, adjY, paint);
		}
		
		// setFlags replaces every flag with anti-aliasing only, and the pen colour goes back on
		// for the drawing commands sharing paint.
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		
		paint.setColor(mPenColor);
	}
	
	void drawCountDownText() {
		paint.setTextSize(400);
		paint.setColor(0xFF000000);
		// mStartDelay of 2500 ms shows 3 and 999 shows 1; it is drawn on the saved layer, so it
		// stays until that is cleared.
		String text = "" + (mStartDelay / 1000 + 1);
		saveCanvas.drawText(text, 245, 385, paint);
		
		paint.setColor(0xFFFFFFFF);
		saveCanvas.drawText(text, 240, 380, paint);
		
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}
	
	void cleanAllCanvas(Canvas canvas) {
		canvas.drawColor(mBGColor);
		saveCanvas.drawColor(mBGColor);
	}
	
	void cleanCanvas(Canvas canvas) {
		if (canvas != null) canvas.drawColor(mBGColor);
	}
	
	void updatePenColor() {
		paint.setColor(mPenColor);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (!mToRun || mIsPause || mPause) return;
		
		if (saveBmp == null) {
			saveBmp = Bitmap.createBitmap(mWinWidth, mWinHeight, Bitmap.Config.ARGB_8888);
			saveCanvas = new Canvas(saveBmp);
			
			
	        saveCanvas.drawColor(0x00000000);
			// On the first frame the layer is filled with the background, the pen sent home and
			// white recorded as the starting colour, "COLOR 0xffffff".
			cleanAllCanvas(canvas);
			home();
			CmdsUtil.pushCmd("COLOR 0x" + Integer.toHexString(0xFFFFFF));
			paintStroke.setStyle(Paint.Style.STROKE);
			paintQ.setStyle(Paint.Style.STROKE);
			paintQ.setColor(mPenColor);
			
			mPath.reset();
		}
		
		cleanCanvas(canvas);
		
		if (mIsShowColorTable)
			drawColorTable(canvas);
		else {
			drawLayer(canvas);
			drawText(canvas);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		debug("surfaceCreated");
		updateThread = new UpdateThread();
		updateThread.setRunning(true);
		updateThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		debug("surfaceDestroyed");
		boolean retry = true;
		// run leaves its loop once it sees the flag false; join is retried after interrupts so the
		// surface is not released while a frame may still be drawing.
		updateThread.setRunning(false);
		while (retry) {
			try {
				updateThread.join();
				retry = false;
			} catch (InterruptedException e) {
				//retry
			}
		}
	}
	
	public class UpdateThread extends Thread {
		SurfaceHolder surfaceHolder;

		public UpdateThread() {
			debug("UpdateThread");
			surfaceHolder = mMainAnim.getHolder();
		}
		
		public void setRunning(boolean run) {
			debug("setRunning = " + run);
			mToRun = run;
		}
		
		public void repaint() {
			Canvas canvas = null;
			
			try {
				// null locks the whole surface; the canvas is posted only if the lock succeeded.
				canvas = surfaceHolder.lockCanvas(null);
				// The frame and the drawing commands share paint, so they take turns.
				synchronized (mMainAnim) {
					mMainAnim.onDraw(canvas);
				}
			} finally {
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
		
		@Override
		public void run() {
			debug("run");
			long cTime = System.currentTimeMillis();
			
			while (mToRun) {
				if (mIsPause) continue;
				
				if (mWinWidth > 0 && mWinHeight > 0) {
					repaint();
				}
				
				try {
					// Frame times advance from the thread's start rather than from now, so drawing
					// time is subtracted: a 33 ms delay and a 10 ms frame give a 23 ms sleep, and
					// a late frame sleeps 0.
					cTime += mAnimationDelay;
					Thread.sleep(Math.max(0, cTime - System.currentTimeMillis()));
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}
}
