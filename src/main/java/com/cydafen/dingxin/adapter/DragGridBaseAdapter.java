/*
 * Operations to move an item between positions and to hide one position's item.
 */
package com.cydafen.dingxin.adapter;

public interface DragGridBaseAdapter {
    public void reorderItems(int oldPosition, int newPosition);
    public void setHideItem(int hidePosition);

}
