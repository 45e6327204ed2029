/*
 * A single callback that receives the touch action of an event that hit no item.
 */
package com.sytalor.widget.drag;

/**
 * Told by a drag grid when a touch lands on no item; the return value says whether the event is
 * consumed.
 */
public interface InvalidPositionListener {
    boolean onTouchInvalidPosition(int action);
}
