// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), written from the app's callers:
// told which banner page was clicked.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
