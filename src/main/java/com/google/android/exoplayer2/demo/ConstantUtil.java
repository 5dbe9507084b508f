package com.google.android.exoplayer2.demo;

/** Constants shared by the screens that implement it; none is used yet. */
public interface ConstantUtil {
}
