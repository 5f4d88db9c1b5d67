/*
 * Shows a user's works in a list from data passed in, with no requests of its own. onCreateView
 * inflates the layout, initView finds the list and its container, and initData creates the adapter
 * on first use and attaches it. setDate then shows either the works or a no-data message. setDate
 * does nothing until the view exists and does not keep the user, so data given earlier is never
 * shown.
 */
package com.renrania.reader.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrania.reader.R;
import com.renrania.reader.adapter.UserListAdapter;
import com.renrania.reader.bean.childbean.UserInfoBean;
import com.renrania.reader.utils.StatisticalUtils;

@SuppressLint("ValidFragment")
public class UserWorksFragment extends BaseFragment {

    public RecyclerView rlvUserHomeWorks;
    public UserListAdapter adapter;
    public LinearLayoutManager layoutManager;
    public View rootView;
    public OnFragmentInteractionListener listener;


    @Override
    public void init() {

    }

    @Override
    public void initView() {
        rlvUserHomeWorks = (RecyclerView)rootView.findViewById(R.id.rlv_user_home_works);
        worksContainer = (LinearLayout)rootView.findViewById(R.id.ll_user_home_works);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlvUserHomeWorks.setLayoutManager(layoutManager);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // The adapter is created once and kept, so a recreated view gets the same adapter with its
        // items.
        if(adapter == null) {
            adapter = new UserListAdapter(getActivity());
        }
        rlvUserHomeWorks.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @SuppressLint("ValidFragment")
    public UserWorksFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent here drops the root layout's own layout parameters.
        rootView = inflater.inflate(R.layout.fragment_user_works,null);
        initView();
        initData();
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Page statistics start and end as the fragment becomes visible or hidden to the user.
        if (isVisibleToUser) {
            StatisticalUtils.onPageStart(onPageName());
        } else {
            StatisticalUtils.onPageEnd(onPageName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void moveTopTitle(float upY) {

    }

    @Override
    public String onPageName()
    {
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Set in initView and null until the view is created, which setDate checks.
     */
    public LinearLayout worksContainer;

    public void setDate(UserInfoBean userInfo) {

        if(worksContainer == null) return;
        worksContainer.removeAllViews();
        worksContainer.setVisibility(View.GONE);
        // An empty works list puts the shared noDataText view in the container with a message.
        // Otherwise the works go to the adapter through setDatas and the container stays hidden.
        if (userInfo.getWorks().size() == 0) {
            worksContainer.addView(noDataText);
            ((TextView)noDataText.findViewById(R.id.view_no_data_text)).setText("Ta 没有漫画作品欸 _(:з」∠)_");
            worksContainer.setVisibility(View.VISIBLE);
        } else {
            adapter.setDatas(userInfo.getWorks());
        }
    }
}
