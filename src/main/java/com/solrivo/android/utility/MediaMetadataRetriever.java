/*
 * Adds setMode, captureFrame and an unchecked release to the platform retriever, so callers
 * written against those calls keep working. A data source must still be set before frames are
 * read.
 */
package com.solrivo.android.utility;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * The old retriever's calls on top of the platform's one.
 */
public class MediaMetadataRetriever extends android.media.MediaMetadataRetriever {

	/**
	 * The platform retriever reads metadata and frames alike, so no mode is needed.
	 */
	public void setMode(int mode) {
	}

	public Bitmap captureFrame() {
		return getFrameAtTime();
	}

	/**
	 * The platform's release declares IOException; the old one threw unchecked exceptions only.
	 */
	@Override
	public void release() {
		try {
			super.release();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
