/*
 * Interprets a line-based drawing script held in DataService.mRawCmds and drives
 * DataService.mMainAnim with it. runCmds first calls reset, which balances the REPEAT, FUNCTION
 * and IF blocks by inserting placeholder lines, then records where each function is defined. It
 * then walks the lines with a program counter. REPEAT, IF and function calls are handled through
 * the static stacks below, and every other line goes to doCmd. doCmd evaluates each argument with
 * replaceArgToNum and doCalculate. All state is static and shared between calls, so a run depends
 * on reset having rebuilt it from the current script.
 */
package net.privavel.cmdpainter;

import android.graphics.Canvas;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CmdsUtil {
	
	/**
	 * Each keyword is matched against the first space-separated word of a line, or against the
	 * whole line for multi-word markers such as "REPEAT END".
	 */
	static final String OVAL = "OVAL",FUNCTION="FUNCTION",CURVE="CURVE",COLOR="COLOR";
	static final String FUNCTIONSTOP = "FUNCTION STOP",CIRCLE = "CIRCLE",FUNCTIONEND = "FUNCTION END",REPEAT = "REPEAT",IF="IF",ELSE="ELSE",ELSEIF="ELSEIF",ENDIF = "ENDIF",DIVIDED = "/";
	static final String REPEATEND = "REPEAT END",LWIDTH = "LWIDTH",FORWARDXY="FORWARDXY",MOVE = "MOVE",MOVEXY = "MOVEXY",BACK="BACK";
	static final String FORWARD="FORWARD",LEFT = "LEFT",RIGHT="RIGHT";
	static final String BLANK = "";
    static final String SPACE = " ", TIMES = "*",
            		MINUS = "-",PLUS = "+";
	/**
	 * A and L are assignment commands ("A = 90", "L = 50"). In any expression, replaceArgToNum
	 * also replaces them with the current angle and length.
	 */
	static final String ANGLE = "A",LENGTH = "L";
	static final String EQUAL = "==",NOTEQUAL = "!=",LESS = "<",LESSEQUAL = "<=",MORE = ">",MOREEQUAL = ">=";
	/**
	 * runCmds checks this before each line, so clearing it through stopRunCmds ends the run before
	 * the next line.
	 */
	static boolean mIsRunning = false;
	/**
	 * Stack of the line indexes of the open REPEAT lines. REPEAT END jumps back to the top entry.
	 */
	static List<Integer> mRepeat = new ArrayList<Integer>();
	//functions
	static HashTable mFunctionsName = new HashTable();
	/**
	 * One frame per active call, holding that call's argument values. The top frame is the one
	 * whose arguments are in scope.
	 */
	static List<FuncOb>mFunctionsStacker = new ArrayList<FuncOb>();    //function run
	/**
	 * Kept in step with mFunctionsStacker: the line index of each pending call, used by FUNCTION
	 * END to return.
	 */
	static List<Integer>mFunctionCallers = new ArrayList<Integer>();
	/**
	 * One entry per open IF: true, false or null. The meaning of each is set out where runCmds
	 * pushes it.
	 */
	static List<Boolean>mIfCallers = new ArrayList<Boolean>();
	/**
	 * While any of these flags is set, runCmds skips lines until the matching FUNCTION END or
	 * REPEAT END clears it.
	 */
	static boolean mIsInDefineFunc = false,mIsStopFunc = false,mIsStopRepeat = false;
	
    /**
     * mRepeatCounter holds the remaining passes for each REPEAT nesting depth.
     */
    static int[] mRepeatCounter,mIfCounter;
	//draw
	static Canvas mCanvas;
	/**
	 * Shared buffer returned by getXY, so each call overwrites the array that an earlier caller
	 * still holds.
	 */
	static double [] mXy = new double[2];
	static StringBuffer mBuf = new StringBuffer();
	/**
	 * The frame whose argument names replaceArgToNum substitutes. It is null outside any call
	 * after reset.
	 */
	static FuncOb mFuncOb;
	static int mStart,mEnd;
	/**
	 * Logs only while DataService.mIsDebug is set.
	 */
	static void debug(String arg){
		if(DataService.mIsDebug)
		Log.v(DataService.TAG, arg);
	}
	
	static double degreeToRad(double degree){
		return degree * Math.PI / 180.0D;
	}
	static double RadToDegree(double rad){
		return rad * 180 / Math.PI;
	}
	/**
	 * Computes the point length units ahead along the current heading. y is negated, so angle 0
	 * points up the screen. For example, from (100,100) at angle 90, length 10 gives (110,100),
	 * and at angle 0 it gives (100,90).
	 */
	static double[] getXY(double length)
	{
		mXy[0] = Animation.round((DataService.mX + (length * Math.sin(degreeToRad(DataService.mAngle)))), 2);
		mXy[1] = Animation.round((DataService.mY + (length * Math.cos(degreeToRad(DataService.mAngle))*-1)), 2);
		
		return mXy;
	}
	
	
	/**
	 * reset runs first, while the old script is still present. The script and tokens are then
	 * emptied and the pen is centred in the window.
	 */
	static void cleanAll(){
		reset();
		DataService.mRawCmds.clear();
		for(int i=0;i<DataService.mCmdToken.size();i++)
			if(DataService.mCmdToken.get(i)!=null)
				DataService.mCmdToken.get(i).clear();
		DataService.mCmdToken.clear();
		DataService.mX = DataService.mWinWidth/2;
		DataService.mY = DataService.mWinHeight/2;
	}
	
	/**
	 * Destroys every function frame and template, clears all run stacks, paints the saved canvas
	 * opaque black and rescans the script.
	 */
	static void reset(){
		DataService.resetData();
		mFunctionCallers.clear();
		mIfCallers.clear();
		for(int i=0;i<mFunctionsStacker.size();i++){
			mFunctionsStacker.get(i).onDestroy();
		}
		mFunctionsStacker.clear();
		
		for(int i=0;i<mFunctionsName.size();i++){
			((FuncOb)mFunctionsName.get(i)).onDestroy();
		}
		mFunctionsName.mKeyList.clear();
		mFunctionsName.clear();
	
		mRepeat.clear();
		
		//FUNCTION
		mIsInDefineFunc = false;
		mCanvas = DataService.mMainAnim.saveCanvas;
		mCanvas.drawColor(0xff000000);
		if(mFuncOb!=null)
			mFuncOb.onDestroy();
		mFuncOb = null;
		// The scans may insert lines at index 0 and so shift every later line.
		// getFunctionDefineStartLine runs last so that the positions it records match the final
		// script.
		scanRepeat();
		scanFunction();
		scanLocicalSentence();
		getFunctionDefineStartLine();
		
	}
	/**
	 * Counts lines that equal ENDIF, and lines whose first word is IF and that have more words.
	 * Missing ENDIFs are appended at the end, and missing IFs are inserted at the top.
	 */
	static void scanLocicalSentence(){
		int ifCount = 0,elseIfCount = 0,elseCount = 0,endIfCount = 0;
		for(int i=0;i<DataService.mRawCmds.size();i++){
			String cmd = DataService.mRawCmds.get(i);
			String[] s = cmd.split(SPACE);
			//scan endIf, else
			if(cmd.equals(ENDIF))
				endIfCount++;
			else if(cmd.equals(ELSE))
				elseCount++;
			else if(s.length>1&&s[0].equals(IF)){
				//scan if
				ifCount++;
			}
			else if(s.length>1&&s[0].equals(ELSEIF)){
				elseIfCount++;
			}
		}
		if(ifCount!=endIfCount)
		{
			if(ifCount>endIfCount)
			{
				//add endif
				for(int i=endIfCount;i<ifCount;i++)
				{
					pushCmd(ENDIF);
				}
			}
			else if(ifCount<endIfCount)
			{
				//add if
				for(;ifCount<endIfCount;ifCount++)
				{
					// "arg1" is not a number, so unless it is replaced as an argument name,
					// doCalculate gives 0 and the inserted condition holds.
					pushCmd(0,IF+" arg1 < 10");
				}
			}
			// After the padding loop, ifCount equals endIfCount, so the array is sized to the larger
			// of the two counts. For example, 3 IF and 1 ENDIF append 2 ENDIF lines and give a
			// length of 3.
			mIfCounter = new int[ifCount];
		}
		else
		{
			mIfCounter = new int[ifCount];
		}
		
	}
	/**
	 * Balances REPEAT lines with a count against REPEAT END lines, in the same way as
	 * scanLocicalSentence, and sizes mRepeatCounter.
	 */
	static void scanRepeat(){
		int repeatCount = 0,repeatEndCount = 0;
		for(int i=0;i<DataService.mRawCmds.size();i++){
			String cmd = DataService.mRawCmds.get(i);
			String[] s = cmd.split(SPACE);
			//scan repeat end
			if(cmd.equals(REPEATEND))
			{
				repeatEndCount++;
				
			}
			else if(s.length>1&&s[0].equals(REPEAT)){
				//scan repeat
				repeatCount++;
			}
		
		}
		if(repeatCount!=repeatEndCount)
		{
			if(repeatCount>repeatEndCount)
			{
				//add repeatEnd
				for(int i=repeatEndCount;i<repeatCount;i++)
				{
					pushCmd(REPEATEND);
				}
			}
			else if(repeatCount<repeatEndCount)
			{
				for(;repeatCount<repeatEndCount;repeatCount++)
				{
					// Each missing REPEAT is inserted at index 0 as a loop of 10.
					pushCmd(0,REPEAT+" 10");
				}
			}
			// mRepeatCounter is indexed by nesting depth. It starts at the number of REPEAT lines,
			// and runCmds grows it when recursion nests deeper.
			mRepeatCounter = new int[repeatCount];
		}
		else
		{
			mRepeatCounter = new int[repeatCount];
		}
	}
	
	/**
	 * A definition is any line that contains "FUNCTION " followed by more text, apart from
	 * FUNCTION END and FUNCTION STOP, which the earlier checks exclude. Missing FUNCTION END lines
	 * are appended, and missing definitions are inserted at the top as "FUNCTION name".
	 */
	static void scanFunction (){
		int functionCount = 0, functionEndCount = 0;
		for(int i=0;i<DataService.mRawCmds.size();i++){
			String cmd = DataService.mRawCmds.get(i);
			if(cmd.equals(FUNCTIONEND))
			{
				functionEndCount++;
				
			}
			else if(cmd.equals(FUNCTIONSTOP))
			{
				
			}
			else
			{
				String[] s = cmd.split(FUNCTION+SPACE);
				if(s.length>1){
					//scan function definition
					functionCount++;
				}
			}
		}
		if(functionCount!=functionEndCount)
		{
			if(functionCount>functionEndCount)
			{
				//add function end
				for(int i=functionEndCount;i<functionCount;i++)
				{
					pushCmd(FUNCTIONEND);
				}
			}
			else if(functionCount<functionEndCount)
			{
				for(int i=functionCount;i<functionEndCount;i++)
				{
					pushCmd(0,FUNCTION+" name");
				}
			}
		}
	}
	/**
	 * For "FUNCTION sq x y", ss[1] is "sq x y" and the name is "sq". The FuncOb records line i and
	 * receives " x y" as its argument text. The name is also registered in mCmdsHash with kind 1.
	 */
	static void getFunctionDefineStartLine(){
		for(int i=0;i<DataService.mRawCmds.size();i++){
			if(!DataService.mRawCmds.get(i).equals(FUNCTIONEND)&&!DataService.mRawCmds.get(i).equals(FUNCTIONSTOP))
			{
				String[] ss = DataService.mRawCmds.get(i).split(FUNCTION+SPACE);
				if(ss.length>1){
					String s = ss[1];
					ss = s.split(SPACE);
					FuncOb ob = new FuncOb(i);
					s = replace(s,ss[0],"");
					ob.setArgs(s);
					mFunctionsName.put(ss[0], ob);						
					DataService.mCmdsHash.put(ss[0], 1);
				}
			}
		}
	}
	
	/**
	 * True when Double.parseDouble accepts the text, which includes forms such as "NaN",
	 * "Infinity" and a trailing "d".
	 */
	static boolean checkIsDouble(String s){
		boolean result = false;
		try {			
			Double.parseDouble(s);
			result = true;
		} 
		catch(NumberFormatException e) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Accepts an optional sign and hex digits up to the range of a long.
	 */
	static boolean checkIsInteger16(String s){
		boolean result = false;
		try {			
			Long.parseLong(s,16);
			result = true;
		} 
		catch(NumberFormatException e) {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * replaceAll treats target as a regular expression, and it treats $ and \ in the replacement
	 * as special.
	 */
	static String replace(String source,String target,String replace){
		if(source.indexOf(target)!=-1)
			return source.replaceAll(target, replace);
		else
			return source;
	}
	/**
	 * The double is inserted in Java's text form, for example 30.0 or 1.0E8.
	 */
	static String replace(String source,String target,double replace){
		if(source.indexOf(target)!=-1)
			return source.replaceAll(target, replace+"");
		else
			return source;
	}
	/**
	 * Substitutes A and L first, then each argument of the current frame. For example, "L*2" with
	 * mLength 50 becomes "50.0*2".
	 */
	static String replaceArgToNum(String cmd){
		String s = cmd;
		s = replace(s,ANGLE,DataService.mAngle);
		s = replace(s,LENGTH,DataService.mLength);
		if(mFuncOb!=null)
			for(int k=0;k<mFuncOb.mArgsName.size();k++)
			{
				s = replace(s,mFuncOb.mArgsName.get(k),mFuncOb.mArgsData[k]+"");
			}
		return s;
	}
	
	/**
	 * Returns "0" for empty input. Each of + - * / is checked once, in that order, against the
	 * current last character, so "3-+" becomes "3" but "3+-" becomes "3+". In a run of operators,
	 * the second is kept only if it is "-", and the third and later ones are dropped, so "3+-*2"
	 * becomes "3+-2".
	 */
	static String deleteSymble(String cmd){
		if(cmd.length()<1)return "0";
		int j = 0,start=0;
		String [] args = {PLUS,MINUS,TIMES,DIVIDED};
		List<String>args1 = new ArrayList<String>();
		for(j=0;j<args.length;j++){
			if(cmd.substring(cmd.length()-1,cmd.length()).equals(args[j]))
			{
				cmd = cmd.subSequence(0, cmd.length()-1).toString();
			}
		}
		int o = 0;
		for(int i=0;i<cmd.length();i++){
			if(cmd.substring(i,i+1).equals(PLUS)||cmd.substring(i,i+1).equals(MINUS)
				||cmd.substring(i,i+1).equals(TIMES)||cmd.substring(i,i+1).equals(DIVIDED))
			{
				o++;
				if(o==2&&!cmd.substring(i,i+1).equals(MINUS))
				{
					cmd = cmd.substring(0, i)+cmd.substring(i+1,cmd.length());
					i--;
					o--;
				}
				else if(o>2)
				{
					cmd = cmd.substring(0, i)+cmd.substring(i+1,cmd.length());
					i--;
					o--;
				}
				else
				{
					args1.add(cmd.substring(start, i));start = i+1;
					args1.add(cmd.substring(i, i+1));
				}
			}
			else
				o = 0;
		}
		return cmd;
	}
	/**
	 * Adds exactly one entry to mCmdToken per call, null for an empty line. The first word's kind
	 * comes from mCmdsHash, or 0 when the word is unknown. Each further word is split at the first
	 * operator of each run of operators.
	 */
	static void addCmdToken(String cmd){
		if(cmd==null||cmd.length()<1)
		{
			DataService.mCmdToken.add(null);
			return;
		}
		List<String> cmdToken = new ArrayList<String>();
		List<Integer> cmdTokenKind = new ArrayList<Integer>();
		List<Integer> cmdTokenNum = new ArrayList<Integer>();
		String []ss = cmd.split(SPACE);
		cmdToken.add(ss[0]);
		if(DataService.mCmdsHash.get(ss[0])!=null)
		{
			int kind = (Integer) DataService.mCmdsHash.get(ss[0]);
			cmdTokenKind.add(kind);
			cmdTokenNum.add(0);
		}
		else
		{
			cmdTokenKind.add(0);
			cmdTokenNum.add(0);
		}
		int start = 0,o = 0,timesAndDivided = 0;
		if(ss.length<2)
		{
			DataService.mCmdToken.add(cmdToken);
			DataService.mCmdTokenKind.add(cmdTokenKind);
			DataService.mCmdTokenNum.add(cmdTokenNum);
			return;
		}
		for(int i=1;i<ss.length;i++){
			String d = ss[i];
			for(int j=0;j<d.length();j++)
			{
				if(d.substring(j,j+1).equals(SPACE))
				{
					start = j+1;
				}
				else if(d.substring(j,j+1).equals(PLUS)||d.substring(j,j+1).equals(MINUS)
				||d.substring(j,j+1).equals(TIMES)||d.substring(j,j+1).equals(DIVIDED))
				{
					o++;
					if(o<=1)
					{
						cmdToken.add(d.substring(start, j));start = j+1;
						cmdToken.add(d.substring(j, j+1));
						if(d.substring(j, j+1).equals(TIMES)||d.substring(j, j+1).equals(DIVIDED))
							timesAndDivided++;
					}					
				}
				else
					o = 0;
			}
			cmdToken.add(d.substring(start, d.length()));
		}
		if(cmdToken.get(cmdToken.size()-1).equals(SPACE))
			cmdToken.remove(cmdToken.size()-1);
		for(int i=0;i<cmdToken.size();i++){
			debug("getCmdToken i="+i+" "+cmdToken.get(i));
		}
		
		DataService.mCmdToken.add(cmdToken);
		
	}
	/**
	 * Only the first operator of a run becomes a token, and the rest stay in the next operand. So
	 * "3*-2" gives ["3","*","-2"], which allows negative operands. A leading sign stays in the
	 * first operand, so "-3-2" gives ["-3","-","2"]. Returns null for null or empty input.
	 */
	static List<String> getCmdToken2(String cmd){
		if(cmd==null||cmd.length()<1)
		{
			return null;
		}
		List<String> calArgs = new ArrayList<String>();
		int start = 0,o = 1,timesAndDivided = 0;
			for(int i=0;i<cmd.length();i++)
			{
				if(cmd.substring(i,i+1).equals(PLUS)||cmd.substring(i,i+1).equals(MINUS)
				||cmd.substring(i,i+1).equals(TIMES)||cmd.substring(i,i+1).equals(DIVIDED))
				{
					o++;
					if(o<=1)
					{
						calArgs.add(cmd.substring(start, i));
						start = i+1;
						calArgs.add(cmd.substring(i, i+1));
						if(cmd.substring(i, i+1).equals(TIMES)||cmd.substring(i, i+1).equals(DIVIDED))
							timesAndDivided++;
					}					
				}
				else
					o = 0;
			}
			calArgs.add(cmd.substring(start, cmd.length()));
			if(calArgs.get(calArgs.size()-1).equals(SPACE))
				calArgs.remove(calArgs.size()-1);
			
			return calArgs;
	}

	/**
	 * Reduces the tokens in place. A first pass folds * and / from left to right, and a second
	 * pass folds + and -, each turning an operand-operator-operand triple into one result string.
	 * For example, [2,+,3,*,4] becomes [2,+,12.0] and then [14.0]. Anything left unreduced, such
	 * as "x+1", gives 0.
	 */
	static double doCalculate(String cmd) {
		if(cmd==null||cmd.length()<1)
			return 0D;
		double sum=0;
		List<String> calArgs = getCmdToken2(cmd);
			//* /
		for(int i=0;i<calArgs.size();i++){
			if(calArgs.get(i).equals(TIMES))
			{
				if(checkIsDouble(calArgs.get(i-1))&&checkIsDouble(calArgs.get(i+1)))
				{
					sum = Double.parseDouble(calArgs.get(i-1))*Double.parseDouble(calArgs.get(i+1));
					calArgs.remove(i+1);
					calArgs.remove(i);
					calArgs.remove(i-1);calArgs.add(i-1,sum+"");
					// Stepping back makes the loop's i++ land on the operator that now follows the
					// folded result.
					i--;
				}
			}
			else if(calArgs.get(i).equals(DIVIDED))
			{
				if(checkIsDouble(calArgs.get(i-1))&&checkIsDouble(calArgs.get(i+1)))
				{
					sum = Double.parseDouble(calArgs.get(i-1))/Double.parseDouble(calArgs.get(i+1));
					calArgs.remove(i+1);
					calArgs.remove(i);
					calArgs.remove(i-1);calArgs.add(i-1,sum+"");
					i--;
				}
			}
		}
		//+ -
		for(int i=0;i<calArgs.size();i++){
			if(calArgs.get(i).equals(PLUS))
			{
				if(checkIsDouble(calArgs.get(i-1))&&checkIsDouble(calArgs.get(i+1)))
				{
					sum = Double.parseDouble(calArgs.get(i-1))+Double.parseDouble(calArgs.get(i+1));
					calArgs.remove(i+1);
					calArgs.remove(i);
					calArgs.remove(i-1);calArgs.add(i-1,sum+"");
					i--;
				}
			}
			else if(calArgs.get(i).equals(MINUS))
			{
				if(checkIsDouble(calArgs.get(i-1))&&checkIsDouble(calArgs.get(i+1)))
				{
					sum = Double.parseDouble(calArgs.get(i-1))-Double.parseDouble(calArgs.get(i+1));
					calArgs.remove(i+1);
					calArgs.remove(i);
					calArgs.remove(i-1);calArgs.add(i-1,sum+"");
					i--;
				}
			}
		}		
		if(calArgs.size()>1)
			return 0;
		else
		{
			if(checkIsDouble(calArgs.get(0)))
			{
				return Double.parseDouble(calArgs.get(0));
			}
			else
				return 0D;
		}
	}
	/**
	 * Any operator string other than the five handled here returns false.
	 */
	static boolean logicalCheck(double arg1,double arg2,String sub){
		boolean check=false;
		if(sub.equals(MORE))
		{
			if(arg1>arg2)
				check = true;
			else
				check = false;
		}
		else if(sub.equals(LESS))
		{
			if(arg1<arg2)
				check = true;
			else
				check = false;
		}
		else if(sub.equals(EQUAL))
		{
			if(arg1==arg2)
				check = true;
			else
				check = false;
		}
		else if(sub.equals(MOREEQUAL))
		{
			if(arg1>=arg2)
				check = true;
			else
				check = false;
		}
		else if(sub.equals(LESSEQUAL))
		{
			if(arg1<=arg2)
				check = true;
			else
				check = false;
		}
		return check;
	}
	/**
	 * A line stands in a skipped branch while the innermost IF's flag is not true.
	 */
	static boolean isInSkippedBranch(){
		return mIfCallers.size()>0&&!Boolean.TRUE.equals(mIfCallers.get(mIfCallers.size()-1));
	}
	/**
	 * Paired with stopRunCmds: runCmds sets the flag before its loop and clears it afterwards.
	 */
	static void startRunCmds(){
		mIsRunning = true;
	}
	static void stopRunCmds(){
		mIsRunning = false;
	}
	/**
	 * An empty script returns at once. Otherwise sendShowLayerMessage is called with false before
	 * the run and with true after it.
	 */
	static void runCmds() {
		if(DataService.mRawCmds.size()<1)
			return;
		debug("runCmds");
		reset();
		MainActivity.activity.sendShowLayerMessage(false);
		startRunCmds();
		String[] ss;
		// i is the program counter. Jumps set it to a target line and rely on the loop's i++ to
		// continue from the line after that target.
		for(int i=0;i<DataService.mRawCmds.size()&&mIsRunning;i++)
		{
			// The width is reapplied before every line, so an LWIDTH takes effect from the next
			// line on.
			DataService.mMainAnim.paint.setStrokeWidth((float)DataService.mLineWidth);
			DataService.mMainAnim.paintStroke.setStrokeWidth((float)DataService.mLineWidth);
			DataService.doWait();
			String cmd = DataService.mRawCmds.get(i);
			ss = cmd.split(SPACE);
			// Skip modes come first, so nothing inside a skipped definition or loop is
			// interpreted, including nested markers.
			if(mIsInDefineFunc||mIsStopFunc)
			{
				if(cmd.equals(FUNCTIONEND))
				{
					mIsInDefineFunc = false;
					mIsStopFunc = false;
				}
				continue;
			}
			else if(mIsStopRepeat)
			{
				if(cmd.equals(REPEATEND))
				{
					mIsStopRepeat = false;
				}
				continue;
			}
			else if(cmd.equals(REPEATEND))
			{
				// Each REPEAT END lowers the top counter and jumps back while it is still at least
				// 1. So "REPEAT 3" runs its body 3 times: 3→2 jump, 2→1 jump, 1→0 pop. "REPEAT 0"
				// still runs the body once.
				if(mRepeat.size()>=1)						
				  {
						mRepeatCounter[mRepeat.size()-1]--;
						if(mRepeatCounter[mRepeat.size()-1]<1){
							mRepeat.remove(mRepeat.size()-1);
						}
						else
							i = mRepeat.get(mRepeat.size()-1);
				  }
				  continue;
			}
			else if(ss.length>1&&ss[0].equals(FUNCTION)&&!cmd.equals(FUNCTIONEND)&&!cmd.equals(FUNCTIONSTOP))
			{
				// skip the body of a function definition
				mIsInDefineFunc = true;
				continue;
			}
			else if(ss.length>1&&ss[0].equals(REPEAT))
			{
				// The count must be a literal number because ss[1] is not passed through
				// replaceArgToNum. A value such as 2.7 is truncated to 2.
				if(checkIsDouble(ss[1]))
				{
					mRepeat.add(i);
					// Grows the array when nesting goes deeper than the number of REPEAT lines,
					// which recursive calls can cause.
					if(mRepeat.size()>mRepeatCounter.length)
						mRepeatCounter = Arrays.copyOf(mRepeatCounter,mRepeat.size());
					mRepeatCounter[mRepeat.size()-1] = (int) Double.parseDouble(ss[1]);
				}
				continue;
			}
			// an argument assignment outside a skipped branch; A = and L = go on to doCmd
			else if(mFunctionsStacker.size()>0&&ss.length>2&&ss[1].equals("=")&&mFunctionsStacker.get(mFunctionsStacker.size()-1).mArgsName.contains(ss[0])&&!isInSkippedBranch()){
				// Setting mFuncOb to the top frame makes replaceArgToNum read this call's
				// arguments. Only the single word ss[2] is evaluated, so the expression must
				// contain no spaces.
				mFuncOb = mFunctionsStacker.get(mFunctionsStacker.size()-1);
				double arg2 = doCalculate(replaceArgToNum(ss[2]));
				for(int k=0;k<mFuncOb.mArgsName.size();k++){
					if(mFuncOb.mArgsName.get(k).equals(ss[0]))
					{
						// clamp large values
						if(arg2>1E8)
							arg2=1E8;
						mFuncOb.mArgsData[k] = arg2;break;
					}
				}
				continue;
			}
			// An ENDIF is popped here in every state, so the ENDIF cases further down are not
			// reached.
			if(cmd.equals(ENDIF))
			{
				if(mIfCallers.size()>=1)
					mIfCallers.remove(mIfCallers.size()-1);
				continue;
			}
			else if(ss.length>1&&ss[0].equals(IF))
			{
				// an IF in a skipped branch is skipped up to its ENDIF
				if(isInSkippedBranch())
				{
					mIfCallers.add(null);
					continue;
				}
				double arg1 = doCalculate(replaceArgToNum(ss[1]));
				// IF needs four words: IF, left operand, operator and right operand. A shorter one
				// is false.
				boolean check = ss.length>3&&logicalCheck(arg1,doCalculate(replaceArgToNum(ss[3])),ss[2]);
				// mIfCallers holds one flag per open IF. While the top flag is false, lines are
				// skipped until an ELSE sets it true or an ELSEIF re-evaluates it. While it is
				// true, ELSE or ELSEIF sets it null: the branch has run, and null skips every
				// line up to the ENDIF.
				mIfCallers.add(check);
				continue;
			}
			else if(mIfCallers.size()>0){
				Boolean check = mIfCallers.get(mIfCallers.size()-1);
				if(check==null)
					continue;
				if(!check){
					if(cmd.equals(ELSE)||cmd.equals(ENDIF)||ss[0].equals(ELSEIF)){
						if(cmd.equals(ELSE)){
							mIfCallers.remove(mIfCallers.size()-1);
							mIfCallers.add(true);
						}
						else if(ss[0].equals(ELSEIF)){
							// An ELSEIF with fewer than four words leaves the flag false, so its
							// branch is skipped too.
							if(ss.length>3){
								double arg1 = doCalculate(replaceArgToNum(ss[1]));
								double arg2 = doCalculate(replaceArgToNum(ss[3]));
								check = logicalCheck(arg1,arg2,ss[2]);
								mIfCallers.remove(mIfCallers.size()-1);
								mIfCallers.add(check);
							}
						}
					}
					continue;
				}
				else 
				{
					if(cmd.equals(ELSE)||ss[0].equals(ELSEIF)){
						mIfCallers.remove(mIfCallers.size()-1);
						mIfCallers.add(null);
						continue;
					}
					else if(cmd.equals(ENDIF))
					{
						mIfCallers.remove(mIfCallers.size()-1);
						continue;
					}
				}
			}
			
			//call user function
			if(mFunctionsName.get(ss[0])!=null)
			{
				FuncOb ob = (FuncOb)mFunctionsName.get(ss[0]);
				if(ss.length>ob.mArgsName.size())
				{
					// Each call gets a fresh frame copied from the template, so recursive calls
					// keep separate argument values.
					FuncOb ob2 = new FuncOb(ob.mPosition);
					ob2.setArgs(ob.mArgsName, ob.mArgsData);
					// The call values go into the argument slots in order, read with the
					// caller's arguments.
					for(int k=0;k<ob2.mArgsName.size();k++)
						ob2.mArgsData[k] = doCalculate(replaceArgToNum(ss[k+1]));
					mFunctionCallers.add(i);
					mFunctionsStacker.add(ob2);
					// The line after the definition runs next because of the loop's i++.
					i = ob2.mPosition;
					mFuncOb = ob2;
					// A definition on the last line has no body to run.
					if(i>=DataService.mRawCmds.size())
						break;
				}
				continue;
			}
			else if(cmd.equals(FUNCTIONEND)||cmd.equals(FUNCTIONSTOP))
			{
				
				// Returns to the caller line, and the i++ resumes after it. With no pending call,
				// FUNCTION END and FUNCTION STOP do nothing.
				if(mFunctionCallers.size()>=1)
				{
					i = mFunctionCallers.get(mFunctionCallers.size()-1);
					mFunctionCallers.remove(mFunctionCallers.size()-1);
					mFunctionsStacker.get(mFunctionsStacker.size()-1).onDestroy();
					mFunctionsStacker.remove(mFunctionsStacker.size()-1);
					if(mFunctionsStacker.size()>0)
						mFuncOb = mFunctionsStacker.get(mFunctionsStacker.size()-1);
					
				}
				continue;
			}
			// Anything not consumed by the control flow above is a drawing or state command.
			doCmd(i,cmd);
		}
		stopRunCmds();
		MainActivity.activity.sendShowLayerMessage(true);
	}
	/**
	 * The first word selects the command. Every expression argument is one space-free word,
	 * resolved through replaceArgToNum and doCalculate. OVAL needs exactly 4 words and CURVE
	 * exactly 5.
	 */
	static void doCmd(int position,String cmd){
		String[] ss = cmd.split(SPACE);
		if(ss.length>1&&ss[0].equals(FORWARD))
		{
			DataService.mMainAnim.forward(doCalculate(replaceArgToNum(ss[1])));
		}
		if(ss.length>2&&ss[0].equals(FORWARDXY))
		{
			DataService.mMainAnim.forwardXY((float)doCalculate(replaceArgToNum(ss[1])),(float)doCalculate(replaceArgToNum(ss[2])));
		}
		if(ss.length>1&&ss[0].equals(CIRCLE))
		{
			DataService.mMainAnim.circle((float)doCalculate(replaceArgToNum(ss[1])));
		}
		if(ss.length==4&&ss[0].equals(OVAL))
		{
			DataService.mMainAnim.oval((float)doCalculate(replaceArgToNum(ss[1]))
												,(float)doCalculate(replaceArgToNum(ss[2]))
												,(float)doCalculate(replaceArgToNum(ss[3])));
		}
		// Turns by a1 and moves l1 with DataService.mIsMove set, then turns by a2 and moves l2.
		// The positions read after each move become the control point and the end point of the
		// curve drawn from the start point.
		if(ss.length==5&&ss[0].equals(CURVE))
		{
			float a1 = (float) doCalculate(replaceArgToNum(ss[1]));
			float l1 = (float) doCalculate(replaceArgToNum(ss[2]));
			float a2 = (float) doCalculate(replaceArgToNum(ss[3]));
			float l2 = (float) doCalculate(replaceArgToNum(ss[4]));
			double x0 = DataService.mX;
			double y0 = DataService.mY;
			DataService.mIsMove = true;
			DataService.mMainAnim.right(a1);
			DataService.mMainAnim.forward(l1);
			double x1 = DataService.mX;
			double y1 = DataService.mY;
			double x2,y2;
			DataService.mMainAnim.right(a2);
			DataService.mMainAnim.forward(l2);
			x2 = DataService.mX;
			y2 = DataService.mY;
			DataService.mIsMove = false;
			DataService.mMainAnim.drawBezierCurve((float)x0, (float)y0, (float)x1, (float)y1, (float)x2, (float)y2);
		}		
		if(ss.length>1&&ss[0].equals(BACK))
		{
			DataService.mMainAnim.back(doCalculate(replaceArgToNum(ss[1])));
		}
		if(ss.length>1&&ss[0].equals(RIGHT))
		{
			DataService.mMainAnim.right(doCalculate(replaceArgToNum(ss[1])));
		}
		if(ss.length>1&&ss[0].equals(LEFT))
		{
			DataService.mMainAnim.left(doCalculate(replaceArgToNum(ss[1])));
		}
		if(ss.length>2&&ss[0].equals(ANGLE))
		{
			// For example, "A = 750" sets 30, "A = 0-90" sets 270, and both 0 and 360 become 360.
			double angle = doCalculate(replaceArgToNum(ss[2]));
			if(angle>360&&(angle/360.0)>2){
				angle = angle - (Math.floor(angle/360.0)*360.0);
			}
			if(angle>=360)
				angle = angle%360;
			while(angle<=0){
				angle = 360.0 + angle;
			}
			DataService.mAngle = angle;
		}
		// Widths below 1, including 0 from an expression that does not evaluate, are raised to 1.
		if(ss.length>1&&ss[0].equals(LWIDTH))
		{
			double width = doCalculate(replaceArgToNum(ss[1]));
			if(width<1)
				width = 1;
			DataService.mLineWidth = width;
		}
		// Written as "L = 50", like A. Negative lengths become 0.
		if(ss.length>2&&ss[0].equals(LENGTH))
		{
			double length = doCalculate(replaceArgToNum(ss[2]));
			if(length<0)
				length = 0;
			DataService.mLength = length;
		}
		if(ss.length>2&&ss[0].equals(MOVE))
		{
			// MOVE takes only literal numbers, so arguments and A or L are not substituted here.
			// On bad input the method returns before mOldAngle is updated.
			if(checkIsDouble(ss[1])&&checkIsDouble(ss[2]))
			{				
				DataService.mIsMove = true;
				DataService.mMainAnim.right(Double.parseDouble(ss[1]));
				DataService.mMainAnim.forward(Double.parseDouble(ss[2]));
				DataService.mIsMove = false;
			}
			else
				return;
		}
		if(ss.length>2&&ss[0].equals(MOVEXY))
		{
			if(checkIsDouble(ss[1])&&checkIsDouble(ss[2]))
			{
				// Coordinates are literal numbers truncated to whole values, and they place the
				// pen directly.
				DataService.mX = (int) Double.parseDouble(ss[1]);
				DataService.mY = (int) Double.parseDouble(ss[2]);
				DataService.mOldAngle = DataService.mAngle;
			}
			else
				return;
			
		}
		if(ss.length>1&&ss[0].equals(COLOR))
		{
			String color;
			// A value shorter than 8 characters, or not hex after its first two, is rewritten in
			// the script itself to "COLOR 0xffffff". Otherwise those two are dropped before the
			// hex parse.
			if(ss[1].length()<8||!checkIsInteger16(ss[1].substring(2)))
				{
					color = "ffffff";
					// Replaces the script line in place, so a later run reads the corrected
					// colour.
					removeCmd(position);
					pushCmd(position, COLOR+SPACE+"0xffffff");
				}
				else
					color = ss[1].substring(2,ss[1].length());
			
			// The colour is drawn opaque. For example, ffffff and 80ffffff give 0xffffffff.
			DataService.mPenColor = (int)Long.parseLong(color,16)|0xff000000;
		}
		// Keeps mOldAngle equal to the heading after each command that runs to the end of the
		// method.
		DataService.mOldAngle = DataService.mAngle;
	}
	/**
	 * When both the new line and the current last line contain "COLOR ", the last line is removed
	 * first, so appending colours back to back keeps only the newest.
	 */
	static void pushCmd(String arg){
		
		if(DataService.mRawCmds.size()>0){
			String[] s = arg.split(COLOR+SPACE);
			if(s.length>1){
				String[] s2 = DataService.mRawCmds.get(DataService.mRawCmds.size()-1).split(COLOR+SPACE);
				if(s2.length>1)
					{
						removeCmd(DataService.mRawCmds.size()-1);
					}
			}
		}
		DataService.mRawCmds.add(arg);
	}
	/**
	 * Inserts at position and shifts every later line down by one, which moves any line index
	 * recorded before the insertion.
	 */
	static void pushCmd(int position,String arg){
		DataService.mRawCmds.add(position,arg);
	}
	static void removeCmd(int location){
		DataService.mRawCmds.remove(location);		
	}


}
