/*
 * Reverses a list in place by swapping mirrored elements up to the middle; with an odd length the
 * middle element stays put.
 */
package com.renrania.reader.utils;

import java.util.List;

public class DataReversse {
	
	private static final String TAG = "DataReversse";
	
	public static <T> List reverse(List<T> csList){
		for(int i=0; i<csList.size()/2;i++){
			T csTemp = csList.get(csList.size()-1-i);
			csList.set(csList.size()-1-i, csList.get(i));
			csList.set(i, csTemp);
		}
		return csList;
	}
}
