/*
 * Contract for tracking which swipe rows are open, both by position and by SwipeLayout instance.
 * It can open or close rows, close every row or all but one, report the open rows and layouts, and
 * read or change the Attributes.Mode.
 */
package com.rentarel.rentarel.view;

import java.util.List;

public interface SwipeItemMangerInterface {
    public void openItem(int position);

    public void closeItem(int position);

    public void closeAllExcept(SwipeLayout layout);

    public void closeAllItems();

    public List<Integer> getOpenItems();

    public List<SwipeLayout> getOpenLayouts();

    public void removeShownLayouts(SwipeLayout layout);

    public boolean isOpen(int position);

    public Attributes.Mode getMode();

    public void setMode(Attributes.Mode mode);
}
