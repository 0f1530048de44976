/*
 * Callback that receives the adapter position of a tapped card.
 */
package com.bralevia.emptos.launcher;

public interface ItemClickListener {

    public abstract void onItemClick(int position);
}
