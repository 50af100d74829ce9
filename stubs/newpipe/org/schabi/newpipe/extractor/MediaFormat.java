/*
 * Stand-in for NewPipe Extractor's org.schabi.newpipe.extractor.MediaFormat, a library that no
 * registry here serves: only the audio formats and the members that the app calls.
 */
package org.schabi.newpipe.extractor;

public enum MediaFormat {
    M4A("m4a", "audio/mp4"),
    WEBMA("webm", "audio/webm"),
    WEBMA_OPUS("opus", "audio/webm; codecs=\"opus\"");

    private final String name;
    private final String mimeType;

    MediaFormat(String name, String mimeType) {
        this.name = name;
        this.mimeType = mimeType;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }
}
