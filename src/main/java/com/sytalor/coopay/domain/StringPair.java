/*
 * A mutable holder for two strings, first and second, both null until their setters run.
 */
package com.sytalor.coopay.domain;

public class StringPair {
 
	String first;
	String second;
	
	public String getFirst() {
		return first;
	}
	public void setFirst(String first) {
		this.first = first;
	}
	public String getSecond() {
		return second;
	}
	public void setSecond(String second) {
		this.second = second;
	}
	
	
}
