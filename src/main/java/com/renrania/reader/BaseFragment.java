package com.renrania.reader;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.renrania.reader.utils.ParseDataUtils;

import java.util.List;

/**
 * Base of the list fragments hosted by BaseActivity screens: the request path in subUrl and the
 * parsed rows of T (a class of com.renrania.reader.domain) in mDataList.
 */
public class BaseFragment<T> extends RoboSherlockFragment {

	public List<T> mDataList;

	public String subUrl;

	/**
	 * Parses a JSON array into mDataList; anything else leaves it null.
	 */
	public void parseData(String data, String name) {
		mDataList = parseDataSegment(data, name);
	}

	/**
	 * Parses one JSON array segment of a response into objects of domain class name.
	 */
	public List<T> parseDataSegment(String data, String name) {
		return ParseDataUtils.parseDataToJSONArray(data, name);
	}
}
