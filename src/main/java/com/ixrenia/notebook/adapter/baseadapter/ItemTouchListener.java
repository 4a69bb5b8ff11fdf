/*
 * Callbacks to approve a move between two positions and to react to moves and swipes.
 */
package com.ixrenia.notebook.adapter.baseadapter;

public interface ItemTouchListener {

    boolean canMoveItem(int sourcePosition, int targetPosition);

    void onItemMove(int sourcePosition, int targetPosition);

    void onItemSwipe(int position);
}
