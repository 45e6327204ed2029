/*
 * Mutable pair of an int index and a string.
 */
package com.sytalor.coopay.item;

public class IndexedString
{
	public int index;
	public String text;
	
	public IndexedString(int idx,String txt)
	{
		index = idx;
		text = txt;
	}
}
