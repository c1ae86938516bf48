// Stand-in for the ConvenientBanner library (not served by any registry): a tap on a banner page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    /** position indexes the list handed to ConvenientBanner.setPages. */
    void onItemClick(int position);
}
