/*
 * Package-private class with no fields, constructors or methods.
 */
package com.sytalor.widget;

class EmptyWidgetHolder {
}
