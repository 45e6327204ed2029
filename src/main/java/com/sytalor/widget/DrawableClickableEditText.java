/*
 * Declares an empty nested listener interface; the outer class has no members of its own.
 */
package com.sytalor.widget;

/**
 * Holds the listener type that UserInfoLinearLayout.setDrawableClickListener takes; nothing calls
 * that method or implements the listener yet.
 */
public class DrawableClickableEditText {

    public interface DrawableClickListener {
    }
}
