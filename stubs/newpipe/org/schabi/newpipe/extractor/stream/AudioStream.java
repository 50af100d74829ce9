/*
 * Stand-in for NewPipe Extractor's org.schabi.newpipe.extractor.stream.AudioStream, a library that
 * no registry here serves: only the members that the app calls.
 */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

public class AudioStream {
    private final String content;
    private final MediaFormat format;
    private final int averageBitrate;

    public AudioStream(String content, MediaFormat format, int averageBitrate) {
        this.content = content;
        this.format = format;
        this.averageBitrate = averageBitrate;
    }

    /** The stream's URL. */
    public String getContent() {
        return content;
    }

    public MediaFormat getFormat() {
        return format;
    }

    /** In kbit/s. */
    public int getAverageBitrate() {
        return averageBitrate;
    }
}
