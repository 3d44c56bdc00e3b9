/*
 * Cubic easing curves in which the output runs from b at t = 0 to b + c at t = d.
 */
package com.bralarel.lib.util;

public class Cubic implements Easing {

	@Override
	public double easeOut(double t, double b, double c, double d) {
		t = t / d - 1;
		return (c * (t * t * t + 1) + b);
	}

	@Override
	public double easeIn(double t, double b, double c, double d) {
		t = t / d;
		return (c * t * t * t + b);
	}

	@Override
	public double easeInOut(double t, double b, double c, double d) {
		// t is rescaled so that half the duration equals 1. The first half accelerates and the
		// second decelerates. For example, at t = d/2, t becomes 1 and then -1, giving b + c/2.
		t = t / (d / 2);
		if (t < 1)
			return (c / 2 * t * t * t + b);
		t -= 2;
		return (c / 2 * (t * t * t + 2) + b);
	}

}
