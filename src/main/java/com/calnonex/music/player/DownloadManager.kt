/*
 * Downloads song audio for offline playback and reports per-song progress through a shared state
 * flow. Each `downloadSong` call starts one coroutine on a supervised IO scope and registers its
 * job under the video id so duplicates are ignored and `cancelDownload` can stop it. Each job
 * resolves a stream URL, streams the body into an .m4a file under the app's files directory, and
 * records it in the DAO. While it runs it publishes progress entries, which are removed a few
 * seconds after they finish or fail. `deleteSong` undoes a finished download by removing both the
 * file and its database row.
 */
package com.calnonex.music.player

import android.content.Context
import com.calnonex.music.data.db.DownloadEntity
import com.calnonex.music.data.db.SongDao
import com.calnonex.music.innertube.InnerTubeApi
import com.calnonex.music.innertube.models.SongItem
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Manages downloading songs for offline playback.
 *
 * Downloads audio streams using the InnerTube-resolved URLs with a
 * dedicated HTTP client (long timeouts, streaming I/O) and saves
 * them as DownloadEntity records in the database.
 */
@Singleton
class DownloadManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val innerTubeApi: InnerTubeApi,
    private val songDao: SongDao,
    okHttpClient: OkHttpClient
) {
    /**
     * The SupervisorJob keeps one failed download from cancelling the others, and Dispatchers.IO
     * suits the blocking network and file calls.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Maps video id to its latest progress. Every change goes through `update` with a new map, so
     * concurrent jobs writing different keys retry rather than overwrite each other.
     */
    private val _activeDownloads = MutableStateFlow<Map<String, DownloadProgress>>(emptyMap())
    val activeDownloads: StateFlow<Map<String, DownloadProgress>> = _activeDownloads.asStateFlow()

    /**
     * Holds the running job per video id. It is written when a job launches and cleared in that
     * job's finally block or by `cancelDownload`.
     */
    private val activeJobs = ConcurrentHashMap<String, Job>()

    /**
     * HTTP client tuned for large streaming downloads:
     * - Long read timeout for multi-MB files
     * - Generous connect/write timeouts
     */
    private val downloadClient = okHttpClient.newBuilder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Downloads a single song for offline playback.
     * If it is already being downloaded, does nothing; if already downloaded,
     * it is briefly reported as completed.
     */
    fun downloadSong(song: SongItem) {
        // A second request for a song that is already running returns here without starting
        // another job.
        if (activeJobs.containsKey(song.videoId)) return

        // Storing the job under the video id lets `cancelDownload` find it and lets the guard
        // above reject repeats.
        activeJobs[song.videoId] = scope.launch {
            // Check if already downloaded
            val existing = songDao.getDownload(song.videoId)
            // A database row counts only if its file is still on disk. A row whose file has
            // vanished falls through to a fresh download.
            if (existing != null && File(existing.filePath).exists()) {
                _activeDownloads.update { it + (song.videoId to DownloadProgress(
                    videoId = song.videoId,
                    title = song.title,
                    progress = 1f,
                    isComplete = true
                )) }
                // The completed entry stays visible for 2 seconds, then both the entry and the job
                // registration are cleared.
                delay(2000)
                _activeDownloads.update { it - song.videoId }
                activeJobs.remove(song.videoId)
                return@launch
            }

            _activeDownloads.update { it + (song.videoId to DownloadProgress(
                videoId = song.videoId,
                title = song.title,
                progress = 0f
            )) }

            // Progress moves through fixed stages: 0 before the try, 0.02 while resolving, 0.05
            // once the file is prepared, 0.05–0.99 while streaming, and 1 on success.
            try {
                // Step 1: Resolve stream URL (2%)
                _activeDownloads.update { it + (song.videoId to DownloadProgress(
                    videoId = song.videoId,
                    title = song.title,
                    progress = 0.02f
                )) }

                // If either the player response or its stream URL is null, the exception lands in
                // the generic catch and shows as an error entry.
                val playerResponse = innerTubeApi.getPlayer(song.videoId)
                val streamUrl = playerResponse?.streamUrl
                    ?: throw Exception("Could not resolve stream URL")

                // Step 2: Prepare output file (5%)
                _activeDownloads.update { it + (song.videoId to DownloadProgress(
                    videoId = song.videoId,
                    title = song.title,
                    progress = 0.05f
                )) }

                val downloadDir = File(context.filesDir, "downloads")
                // Directory creation is attempted only when the folder is missing. A failed mkdirs
                // aborts the download.
                if (!downloadDir.exists() && !downloadDir.mkdirs()) {
                    throw Exception("Failed to create downloads directory")
                }
                // The file name comes from the video id alone, so downloading the same song again
                // overwrites the same file.
                val outputFile = File(downloadDir, "${song.videoId}.m4a")

                // Step 3: Download the file using streaming I/O
                val request = Request.Builder()
                    .url(streamUrl)
                    .addHeader("User-Agent", "com.google.android.youtube/19.29.1 (Linux; U; Android 14; en_US) gzip")
                    .addHeader("Accept", "*/*")
                    .addHeader("Origin", "https://music.youtube.com")
                    .addHeader("Referer", "https://music.youtube.com/")
                    .build()

                // This call blocks, which is acceptable on the IO dispatcher. The longer timeouts
                // come from `downloadClient`.
                val response = downloadClient.newCall(request).execute()
                if (!response.isSuccessful) {
                    response.close()
                    // The code and message come from the already-parsed status line, so they can
                    // still be read after `close`.
                    throw Exception("HTTP ${response.code}: ${response.message}")
                }

                val body = response.body ?: throw Exception("Empty response body")
                // OkHttp reports -1 when the length is unknown, which sends the loop into its
                // estimating branch.
                val contentLength = body.contentLength()
                var bytesRead = 0L

                FileOutputStream(outputFile).use { out ->
                    body.byteStream().use { input ->
                        val buffer = ByteArray(16 * 1024) // 16 KB chunks

                        // Stops early when the download is cancelled
                        while (isActive) {
                            // The loop re-checks `isActive` between 16 KB chunks, so a cancel
                            // takes effect after the current read. A read of -1 marks the end of
                            // the stream.
                            val read = input.read(buffer)
                            if (read == -1) break
                            out.write(buffer, 0, read)
                            bytesRead += read

                            if (contentLength > 0) {
                                // Example: 1,000,000 of 4,000,000 bytes gives 0.25. The first 16
                                // KB of that file (0.004) is raised to 0.05, and the value is held
                                // below 1 until the save succeeds.
                                val progress = (bytesRead.toFloat() / contentLength).coerceIn(0.05f, 0.99f)
                                _activeDownloads.update { it + (song.videoId to DownloadProgress(
                                    videoId = song.videoId,
                                    title = song.title,
                                    progress = progress
                                )) }
                            } else {
                                // No Content-Length header: estimate progress
                                // from the bytes downloaded so the user sees movement
                                val estimatedProgress = (bytesRead.toFloat() / (5 * 1024 * 1024)).coerceAtMost(0.94f) + 0.05f
                                // The estimate assumes a 5 MiB (5,242,880-byte) file. For example,
                                // 2,621,440 bytes gives 0.5 + 0.05 = 0.55, and the cap of 0.94
                                // keeps the result at or below 0.99.
                                _activeDownloads.update { it + (song.videoId to DownloadProgress(
                                    videoId = song.videoId,
                                    title = song.title,
                                    progress = estimatedProgress
                                )) }
                            }
                        }
                    }
                }

                // Verify file exists and is not too small
                if (outputFile.exists() && outputFile.length() >= 1000) {
                    // Step 4: Save to database
                    songDao.addDownload(
                        DownloadEntity(
                            videoId = song.videoId,
                            title = song.title,
                            artist = song.artist,
                            thumbnailUrl = song.thumbnailUrl,
                            duration = song.duration,
                            filePath = outputFile.absolutePath,
                            fileSize = outputFile.length()
                        )
                    )

                    // The success entry is published only after the database row is written.
                    _activeDownloads.update { it + (song.videoId to DownloadProgress(
                        videoId = song.videoId,
                        title = song.title,
                        progress = 1f,
                        isComplete = true
                    )) }

                    // Remove from active downloads after delay
                    delay(3000)
                    // Success stays visible for 3 seconds before its entry is dropped.
                    _activeDownloads.update { it - song.videoId }
                } else {
                    // File was too small or missing -- probably a corrupt download
                    outputFile.delete()
                    // Output smaller than 1000 bytes is deleted, and the thrown exception is
                    // reported by the generic catch like any other failure.
                    throw Exception("Download produced empty or corrupt file")
                }

            } catch (e: CancellationException) {
                // On cancellation the entry is removed and the exception is rethrown so the
                // coroutine ends as cancelled rather than as failed.
                _activeDownloads.update { it - song.videoId }
                throw e
            } catch (e: Exception) {
                // Any other failure is logged and replaced by an error entry at progress 0, which
                // is shown for 5 seconds.
                println("DownloadManager: Failed to download ${song.title} - ${e.message}")
                e.printStackTrace()
                _activeDownloads.update { it + (song.videoId to DownloadProgress(
                    videoId = song.videoId,
                    title = song.title,
                    progress = 0f,
                    error = e.message ?: "Download failed"
                )) }
                // Keep error visible longer
                delay(5000)
                _activeDownloads.update { it - song.videoId }
            } finally {
                // This runs on success, failure and cancellation alike, freeing the id so the song
                // can be requested again.
                activeJobs.remove(song.videoId)
            }
        }
    }

    /**
     * Downloads all songs in a playlist.
     */
    fun downloadPlaylist(songs: List<SongItem>) {
        // Each song gets its own independent job, and songs already in progress are skipped by
        // `downloadSong`'s guard.
        songs.forEach { downloadSong(it) }
    }

    /**
     * Cancels an active download.
     */
    fun cancelDownload(videoId: String) {
        // Cancellation is cooperative: the job stops at its next `isActive` check or at a `delay`.
        // The map entries are cleared here immediately rather than waiting for the job.
        activeJobs[videoId]?.cancel()
        activeJobs.remove(videoId)
        _activeDownloads.update { it - videoId }
    }

    /**
     * Deletes a downloaded song from disk and database.
     */
    suspend fun deleteSong(videoId: String) {
        // When there is no record, nothing happens. The result of the file delete is ignored, so
        // the row is removed even if the file could not be deleted.
        songDao.getDownload(videoId)?.let { download ->
            File(download.filePath).delete()
            songDao.removeDownload(videoId)
        }
    }
}
