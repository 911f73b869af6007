/*
 * A click callback that receives only the position of the clicked item.
 */
package com.mivorio.dev542273.app786507;

/**
 * Receives clicks on the photo index items.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
