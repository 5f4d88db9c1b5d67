/*
 * Inflates the author search layout and looks up its author list RecyclerView into a local
 * variable; no adapter, listener or data is attached in this class.
 */
package com.renrania.reader.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;

import com.renrania.reader.R;

/**
 * 作者搜索
 */
public class SearchAuthorActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_author);
        RecyclerView authorListView = (RecyclerView) findViewById(R.id.rlv_type_author_list);
    }
}
