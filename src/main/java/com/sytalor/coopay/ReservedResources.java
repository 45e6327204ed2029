/*
 * Declares an empty final class with no fields or methods.
 */
package com.sytalor.coopay;

final public class ReservedResources {
}
