/*
 * Stand-in for ProgressStyle of XRecyclerView (com.jcodecraeer), which no registry that this build
 * reaches serves: the progress style numbers.
 */
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;
}
