/*
 * Holds ten sample programs in the painter's command language and a loader for them. setData picks
 * one by number, 1 to 10, and feeds its lines in order to CmdsUtil.pushCmd. Any other number
 * leaves data null, and the loop then throws a NullPointerException. left draws the same figure as
 * ex10 by calling mMainAnim directly, so mMainAnim must be set before it runs.
 */
package net.privavel.cmdpainter;

public class Example {
	
	static String[]  ex1 = {
		
		"FORWARD 70",
			"RIGHT 90",
		"FORWARD 70",
			"RIGHT 90",
		"FORWARD 70",
			"RIGHT 90",
		"FORWARD 70"		
	};
	
	/**
	 * Draws the same square as ex1, but here all four sides are followed by a turn, so the heading
	 * ends where it began. ex1 makes only three turns and ends turned 270 degrees.
	 */
	static String[] ex2 = {
		"REPEAT 4",
			"FORWARD 70",
			"RIGHT 90",
		"REPEAT END"
	};
	
	/**
	 * square 70 0 recurses with b = 0, 1, 2, 3 and draws one side each time. When b reaches 4 the
	 * IF fails, which ends the recursion.
	 */
	static String[] ex3 = {
		"FUNCTION square a b",
			"IF b < 4",
				"FORWARD 70",
				"RIGHT 90",
				"square a b+1", 
			"ENDIF",
		"FUNCTION END",
		"square 70 0"
		
	};
	
	static String[] ex4 = {
		"COLOR 0xffff00",
			"RIGHT 90",
			"REPEAT 10",
			"FORWARD 70",
			"RIGHT 144",
			"FORWARD 70",
			"REPEAT END"
	};
	
	static String[] ex5 = {
		"REPEAT 360",
			"FORWARD 1",
			"RIGHT 1",
		"REPEAT END"
	};
	
	static String[] ex6 = {
		 "REPEAT 100",
		 "FORWARD 70",
		 "RIGHT 150",
		 "FORWARD 70",
		 "REPEAT END"
	};
	
	static String[] ex7 = {
			 "MOVE 0 50",
			 "RIGHT 90",
			 "REPEAT 30",
			 "CIRCLE 30",
			 "MOVE 12 10",			
			 "REPEAT END"
	};
	
	/**
	 * a grows by 2 from 1, so sides 1, 3, ..., 249 are drawn (125 in all), each followed by a
	 * 121-degree turn.
	 */
	static String[] ex8 = {
		"FUNCTION square a b",
			"IF a < 250",
		 	"FORWARD a",
		 	"RIGHT b",
		 	"square a+2 b",
		 	"ENDIF",
		"FUNCTION END",
		"square 1 121"
	};
	
	/**
	 * Each level scales the branch by 0.75 (40, 30, 22.5, ...). The turns LEFT 30, RIGHT 75 and
	 * LEFT 45 cancel out, and BACK b retraces the trunk, so each call ends where it started.
	 */
	static String[] ex9 = {
		"MOVE 180 100",
		"RIGHT 180",
		"FUNCTION tree a b",
			"IF a == 1",
				"FORWARD b",
				"LEFT 30",
				"FORWARD b",
				"BACK b",
				"RIGHT 60",
				"FORWARD b",
				"BACK b",
				"LEFT 30",
				"BACK b",
			"ELSE",
				"FORWARD b",
				"LEFT 30",
				"tree a-1 b*0.75",
				"RIGHT 75",
				"tree a-1 b*0.75",
				"LEFT 45",
				"BACK b",
			"ENDIF",
		"FUNCTION END",
		"tree 10 40"
	};
	
	static String[] ex10 = {
		"FUNCTION left a b",
			"IF a < 5",
			"ELSE",
				"FORWARD a/25",
				"LEFT 80",
					"left a*0.3 0",
				"RIGHT 82",
				"FORWARD a/25",
				"RIGHT 80",
					"left a*0.3 0",
				"LEFT 78",
					"left a*0.9 0",
				"LEFT 2",
				"BACK a/25",	
				"LEFT 2",
				"BACK a/25",	
			"ENDIF",
		"FUNCTION END",
		"left 70 100"
	};
	
	/**
	 * The turns (left 80, right 82, right 80, left 78, left 2, left 2) sum to zero, and the two
	 * backs undo the two forwards, so each call restores position and heading. Sizes shrink by 0.3
	 * or 0.9 until they drop below 5; 70 stops after 26 steps down the 0.9 chain.
	 */
	static void left (double size){
		
		if( size < 5 ) return;
		
		
		DataService.mMainAnim.forward( size/25 );
		DataService.mMainAnim.left( 80 );
		left( size * 0.3 );
			
		DataService.mMainAnim.right( 82 );
		DataService.mMainAnim.forward( size/25 );
		DataService.mMainAnim.right( 80 );
		left( size * 0.3 );

		DataService.mMainAnim.left( 78 );
		left( size * 0.9 );

		DataService.mMainAnim.left( 2 );
		DataService.mMainAnim.back( size/25 );

		DataService.mMainAnim.left( 2 );
		
		DataService.mMainAnim.back( size/25 );
		
	}


public static void setData (int kind){
	
	String[] data = null;
	
	switch( kind ){
		
		case 1:
			data = ex1;
			break;
		case 2:
			data = ex2;
			break;
		case 3:
			data = ex3;
			break;
		case 4:
			data = ex4;
			break;
		case 5:
			data = ex5;
			break;
		case 6:
			data = ex6;
			break;
		case 7:
			data = ex7;
			break;
		case 8:
			data = ex8;
			break;
		case 9:
			data = ex9;
			break;
		case 10:
			data = ex10;
			break;
	}
	
	
	
	for( int i = 0; i < data.length; i++ ){
		
		CmdsUtil.pushCmd( data[i] );
		
	}
}

}
