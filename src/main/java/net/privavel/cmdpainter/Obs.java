/*
 * A drawable object with a position, a direction and a kind, whose starting position and direction
 * are saved when it is built.
 */
package net.privavel.cmdpainter;

import android.graphics.Bitmap;

public class Obs {
	int            mX;
	int            mY;
	int            mXSave;
	int            mYSave;
	int            mBmp       = 1;
	int            mDir       = 1;
	int            mNewDir    = 1;
	int            mDirSave   = 1;
	int            mOnPause   = 0;
	int            mBodyKind  = 1;
	boolean        isBarrier  = false;
	String         mKind;

	Obs(int x, int y, int dir, String kind) {
		mX = x;
		mY = y;
		mXSave = mX;
		mYSave = mY;
		mDir = dir;
		mNewDir = mDir;
		// The image index starts out equal to the direction.
		mBmp = dir;
		mDirSave = dir;
		mKind = kind;
	}
	boolean canMove() {
		return true;
	}
	void move(int x, int y, int dir) {
		 
	}

	/**
	 * For kind "a" and index 2, the key is "snake_a2".
	 */
	Bitmap getBmp() {
		return (Bitmap) DataService.mImgs.get("snake_" + mKind + mBmp);
	}
}
