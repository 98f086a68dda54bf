/*
 * Stand-in for com.jcodecraeer:xrecyclerview's progress styles (not served): the style numbers.
 */
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;
}
