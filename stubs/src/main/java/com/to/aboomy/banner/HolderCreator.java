// Stand-in for the aboomy banner library (com.to.aboomy:banner), not served by any registry.
package com.to.aboomy.banner;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of one banner page; index is the position of o in the list given to {@link Banner#setPages}.
 */
public interface HolderCreator {
    View createView(Context context, int index, Object o);
}
