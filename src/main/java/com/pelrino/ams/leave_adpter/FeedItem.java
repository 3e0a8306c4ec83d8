package com.pelrino.ams.leave_adpter;

/**
 * Element type of Leave_Balance's lists; the screen keeps no data in it.
 */
public class FeedItem {
}
