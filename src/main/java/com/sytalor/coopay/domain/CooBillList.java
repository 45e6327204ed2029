/*
 * Groups CooBillItem entries under a one-byte tag.
 */
package com.sytalor.coopay.domain;

import java.util.ArrayList;

public class CooBillList {

	byte tag;
	ArrayList<CooBillItem> coobillList;
	
	public CooBillList(byte tag) {
		super();
		this.tag = tag;
		this.coobillList = new ArrayList<CooBillItem>();
	}
	
	/**
	 * getCooBillList and getItems both hand out the same live list, so adding or removing through
	 * either changes this object.
	 */
	public ArrayList<CooBillItem> getCooBillList() {
		return coobillList;
	}
	
	public ArrayList<CooBillItem> getItems() {
		return coobillList;
	}
	
	public void addItem(CooBillItem item) {
		coobillList.add(item);
	}
	
	@Override
		public String toString() {
		// Each item becomes "i : item,  " after a leading "----". An empty list prints just
		// "----", and a single item gives "----0 : CooBillItem [...],  ".
		StringBuffer listString = new StringBuffer();	
		listString.append("----");
	        for (int i=0; i < coobillList.size(); i++) {
	        // get the CooBillItem at index "i" and create the string with it.
	        listString.append(i + " : ").append(coobillList.get(i).toString()).append(",  ");    
	        }
	        
			return "CooBillList [tag=" + tag + ", coobillList="
					+ listString + "]";
		}
	
}
