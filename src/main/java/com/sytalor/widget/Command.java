/*
 * Abstract action whose subclasses put their work in a no-argument execute method.
 */
package com.sytalor.widget;

public abstract class Command{
	public abstract void execute();
}
