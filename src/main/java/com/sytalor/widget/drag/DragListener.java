/*
 * Three callbacks with no return value, so a listener can follow the slide but cannot change or
 * veto it.
 */
package com.sytalor.widget.drag;

/**
 * Hears a DragLayout move: onDrag while the main panel slides (0 = closed, 1 = open), then onOpen
 * or onClose once it has settled.
 */
public interface DragListener {
    void onDrag(float percent);

    void onOpen();

    void onClose();
}
