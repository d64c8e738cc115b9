/*
 * Adapter contract that gives the swipe layout id for each position and a data-changed
 * notification.
 */
package com.rentarel.rentarel.view;

public interface SwipeAdapterInterface {


    public int getSwipeLayoutResourceId(int position);

    public void notifyDatasetChanged();
}
