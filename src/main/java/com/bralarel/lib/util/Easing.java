/*
 * Methods map elapsed time t over duration d onto values starting at b and changing by c.
 */
package com.bralarel.lib.util;

public interface Easing {

	public abstract double easeOut(double t, double b, double c, double d);

	public abstract double easeIn(double t, double b, double c, double d);

	public abstract double easeInOut(double t, double b, double c, double d);

}
