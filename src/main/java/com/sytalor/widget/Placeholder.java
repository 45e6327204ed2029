/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sytalor.widget;

class Placeholder {

}
