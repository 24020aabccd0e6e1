/* Stand-in for the ExoPlayer 2.9-era API (not served at that version): plays through android.media.MediaPlayer. */
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
}
