/*
 * Holds a list of argument names with one double value for each, plus a position that is fixed
 * when the object is built.
 */
package net.privavel.cmdpainter;

import java.util.ArrayList;
import java.util.List;

public class FuncOb {
	List<String> mArgsName = new ArrayList<String>();
	double        mArgsData[] = new double[2];
	int        mPosition = 0;

	FuncOb(int position){
		mPosition = position;
	}

	void setArgs(String args) {
		if (args != null && ! args.equals("")){
			String str_split[] = args.split(" ");
			if (str_split.length > 0) {
				// The first token is skipped, so "f a b" gives names a and b, each valued -1.
				// Names are added to any already held.
				mArgsData = new double[str_split.length - 1];
				for (int i=1; i < str_split.length; i++) {
					mArgsName.add(str_split[i]);
					mArgsData[i-1] = -1;
				}
			}
		}
	}

	void setArgs(List<String> name_list, double data_list[]){
		mArgsData = new double[data_list.length];
		for(int i=0;i<name_list.size(); i++) mArgsName.add(name_list.get(i));
		for(int i=0;i<data_list.length; i++) mArgsData[i] = data_list[i];
	}

	void onDestroy(){
		for(int i=mArgsName.size()-1; i>=0; i--) mArgsName.remove(i);
	}
}
