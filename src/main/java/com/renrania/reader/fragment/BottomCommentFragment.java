/*
 * Inflates the bottom-comment layout and hands it back as the fragment's view. The other lifecycle
 * overrides only call up to Fragment, so no list is filled and no adapter is set here.
 */
package com.renrania.reader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrania.reader.R;

public class BottomCommentFragment extends Fragment {
	private View view;
	private ListView lvTopic;
	private static final String[] briefIntros = {"青木和子带你体验不一样的刺绣之旅青木和子带你体验不一样的刺绣之旅", "绣之旅青木和青木和子带你体验不一样的刺子带你体验不一样的刺绣之旅", "青木和子带你体验不一体验不一样的刺绣之旅样的刺绣之旅青木和子带你", "旅青木和青木和子带你体验不一样的刺绣之子带你体验不一样的刺绣之旅", 
			"体验不一样的刺绣之旅青木和子青木和子带你带你体验不一样的刺绣之旅", "验不一样的刺绣之旅青木和子带你青木和子带你体体验不一样的刺绣之旅", "青木和子带你体验不一样的刺绣之旅青木和子带你体验不一样的刺绣之旅"};
	private static final String TAG = "CartoonBookFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing false for attachToRoot returns the inflated layout itself, still unattached, so
		// the fragment manager can add it to the container. With true, the container would be
		// returned instead.
		view = inflater.inflate(R.layout.fragment_bottom_comment, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
