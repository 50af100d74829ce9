/*
 * Wraps a DownloadProgress as a no-argument function that reads its progress again on every call
 * instead of keeping one value.
 */
package com.calnonex.music.ui.screens.library

import com.calnonex.music.player.DownloadProgress

private class DownloadProgressSource(private val download: DownloadProgress) : () -> Float {
    override fun invoke(): Float = download.progress
}
