/*
 * Callbacks for a click at an item position and for playlist list events.
 */
package com.QuaveVex.DanceMun.interfaces;

public interface ClickListenerPlayList
{
    void onClick(int position);

    void onListChange();

    void onItemZero();
}
