// Stand-in for the ConvenientBanner library (not served by any registry): one page of a banner.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    /** Makes the page's view; called once per page before UpdateUI. */
    View createView(Context context);

    /** Shows data, the item at position in the list handed to ConvenientBanner.setPages. */
    void UpdateUI(Context context, int position, T data);
}
