package com.google.android.exoplayer2.demo;

/** What the application hands the players for downloads; no download is offered. */
public class DownloadTracker {
}
