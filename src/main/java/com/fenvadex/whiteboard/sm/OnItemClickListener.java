package com.fenvadex.whiteboard.sm;

/**
 * What WhiteboardHistoryImageAdapter and ScreenRecordingAdapter keep from setOnItemClickListener;
 * nothing calls it yet, so it has no members.
 */
public interface OnItemClickListener {
}
