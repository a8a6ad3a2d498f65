/*
 * Feeds a list of command lines to a ListView, turning each line's first word into a display label
 * and, in the command list, a colour. getView splits the line on spaces and looks the first word
 * up in DataService.mCmdsHash; a mapped value of 2 or more selects a string resource from
 * DataService.mCmdsName, and anything else keeps the word as typed. In command-list mode rows show
 * "index : label" and are coloured by the raw first word; otherwise the raw line is shown.
 */
package net.privavel.cmdpainter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class Adapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> mDatas = null;
	private TextView tv;
	private Context mContext;
	private boolean mIsCmdList = false;
	
	public Adapter(Context context, List<String> datas, boolean isFromList) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		mContext = context;
		mIsCmdList = isFromList;
	}
	

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter, null);
			// The row's own text colours, which a reused row gets back.
			convertView.setTag(((TextView) convertView.findViewById(R.id.textView)).getTextColors());
		}

		String[] ss = mDatas.get(position).split(" ");
		StringBuffer cmd = new StringBuffer();
		int id; 
		int num;
		for (int i = 0; i < ss.length; i++) {
			if (i == 0) {
				if (DataService.mCmdsHash.get(ss[0]) == null) {
					cmd.append(ss[0]);
				} else {
					// The name table starts at hash value 2: a word mapped to 5 shows
					// mCmdsName[3], while one mapped to 0 or 1 is shown as typed.
					num = ((Integer)DataService.mCmdsHash.get(ss[0])).intValue() - 2;
					if (num < 0)
						cmd.append(ss[0]);
					else {
						id = DataService.mCmdsName[num];
						cmd.append(getTexts(id));
					}
				}
			} else {
				cmd.append(" ");
				cmd.append(ss[i]);
			}
		}
		
		tv = (TextView)convertView.findViewById(R.id.textView);
		
		if (mIsCmdList)
			tv.setText(position + " : " + cmd.toString());
		else
			tv.setText(mDatas.get(position));
		
		//End of the text line
		tv.setEllipsize(TextUtils.TruncateAt.END);
		
		if (mIsCmdList) {
			boolean check = false;
			for (int i = 0; i < DataService.mCmds.length; i++) {
				if (DataService.mCmds[i].equals(ss[0])) {
					check = true;
				}
				
			}
			// The default colour goes on first, then magenta when the first word is not in
			// DataService.mCmds, then red for FUNCTION, blue for REPEAT and green for IF, ELSEIF,
			// ELSE and ENDIF, with the later rule winning.
			tv.setTextColor((ColorStateList) convertView.getTag());
			if (!check) tv.setTextColor(0xFFFF00FF);
			
			if (ss[0].equals("FUNCTION"))
				tv.setTextColor(0xFFFF0000);
			if (ss[0].equals("REPEAT"))
				tv.setTextColor(0xFF0000FF);
			
			if (ss[0].equals("IF"))
				tv.setTextColor(0xFF00FF00);
			if (ss[0].equals("ELSEIF"))
				tv.setTextColor(0xFF00FF00);
			if (ss[0].equals("ELSE"))
				tv.setTextColor(0xFF00FF00);
			if (ss[0].equals("ENDIF"))
				tv.setTextColor(0xFF00FF00);
		}
		
		return convertView;
	}
	
	public CharSequence getTexts(int id) {
		return mContext.getResources().getText(id);
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

}
