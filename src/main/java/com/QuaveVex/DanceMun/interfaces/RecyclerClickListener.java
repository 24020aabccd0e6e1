/*
 * Single callback that reports which item position in a list was clicked.
 */
package com.QuaveVex.DanceMun.interfaces;

public interface RecyclerClickListener
{
    void onClick(int position);
}
