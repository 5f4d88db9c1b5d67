// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), written from the app's callers:
// makes a new Holder for each banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator {
    /** A Holder (of either holder interface). */
    Object createHolder();
}
