package net.privavel.cmdpainter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 要加入的資料的時候，先作該資料的 key 的索引，然後將該資料紀錄在該索引
 * 之上；而且紀錄時會將該 key 記錄在 ArrayList (mKeyList) 裡，那麼查詢
 * 的時候就可以經由所記錄在 mKeyList 的 key 來查 Hastable 的資料。所以
 * 就 HastTable 的角度來看起來就像是 ArrayList 一樣。不過呢還是查表時得
 * 經由對照 mKeyList 所存的 key 才行。
 *
 */
public class HashTable extends Hashtable<Object, Object> {
	private static final long serialVersionUID = 1L;
	List<String> mKeyList    = new ArrayList<String>();

	/**
	 * Returns the value of the idx-th key passed to put, or null when idx is past the end.
	 */
	public Object get(int idx) {
		if (mKeyList.size() < 1)                  return null;
		if (idx > mKeyList.size() -1)             return null;
		if (mKeyList.get(idx) != null) return super.get(mKeyList.get(idx));
		else                           return null;
	}

	/**
	 * Every put appends the key's string form, even for a key already present.
	 */
	public Object put(Object key, Object value){
		mKeyList.add(key.toString());
		return super.put(key, value);
	}
}
