/*
 * Turns Android media state into readable text for logging. The track helpers ask a MediaPlayer
 * which audio or video track is selected or present first. getCodecLog walks the device's
 * MediaCodecList, keeps the codecs that pass a filter and writes one line per codec with its audio
 * and video capabilities. The remaining methods map the what and extra codes from MediaPlayer info
 * and error callbacks onto constant names. No state is kept between calls.
 */
package com.renvalor.commonobjects.mediaplayer;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaPlayer;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.renvalor.commonobjects.string.StringUtilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaPlayerUtils {

    @SuppressWarnings({"UnusedDeclaration", "MagicNumber"})
    @IntDef({LOG_CODEC_ALL, LOG_CODEC_ONLY_ENCODER, LOG_CODEC_ONLY_DECODER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogCodecType {}
    /**
     * These are the filter values for getCodecLog. With any other value the filter check fails for
     * every codec, so no codec line is written.
     */
    public static final int LOG_CODEC_ALL = 0;  //encoder and decoder
    public static final int LOG_CODEC_ONLY_ENCODER = 2;
    public static final int LOG_CODEC_ONLY_DECODER = 1;

    /**
     * getSelectedTrack returns a negative value when no track of that type is selected, so any
     * index from zero up means one is selected.
     */
    public static boolean hasSelectedTrackVideo(@NonNull MediaPlayer player) {
        return player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) >= 0;
    }

    public static boolean hasSelectedTrackAudio(@NonNull MediaPlayer player) {
        return player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) >= 0;
    }

    /**
     * Returns the position, in getTrackInfo's array, of the first video track whether or not it is
     * selected, or -1 when the player reports none.
     */
    public static int getFirstAvailableVideoTrack(@NonNull MediaPlayer player) {
        MediaPlayer.TrackInfo[] trackInfo = player.getTrackInfo();
        int index = -1;

        for (int i = 0; i < trackInfo.length; i++) {
            if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                index = i;
                break;
            }
        }

        return index;
    }

    @NonNull
    public static String getCodecLog(@LogCodecType int filter) {
        List<String> codecList = new ArrayList<>();
        int count = MediaCodecList.getCodecCount();

        // Codecs are read by index from 0 to getCodecCount() - 1. The filter skips a codec unless
        // LOG_CODEC_ALL is given or the codec's encoder flag matches the requested kind.
        for (int i = 0; i < count; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);

            // filter
            if (!((filter == LOG_CODEC_ALL) ||
                    (filter == LOG_CODEC_ONLY_ENCODER && info.isEncoder()) ||
                            (filter == LOG_CODEC_ONLY_DECODER && !info.isEncoder()))) {
                continue;
            }

            // A line reads like
            // "+CodecName=<name>(isEncoder=false;SupportedTypes:type=<type>;AudioCapabilities:YES;[...]VideoCapabilities:no!;)".
            // The type block repeats once for each supported type.
            StringBuilder sb = new StringBuilder();
            sb.append("+CodecName=").append(info.getName());

            sb.append("(");
            // Wraps the whole capability walk, so a failing query appends "ERROR " and the
            // exception text. The line still gets its closing ")", and whatever was appended
            // before the failure stays in it.
            try {
                sb.append("isEncoder=").append(info.isEncoder()).append(";");
                sb.append("SupportedTypes:");

                for (String type : info.getSupportedTypes()) {
                    sb.append("type=").append(type).append(";");
                    MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);

                    MediaCodecInfo.AudioCapabilities audioCapabilities = capabilities.getAudioCapabilities();
                    sb.append("AudioCapabilities:").append(audioCapabilities == null ? "no!" : "YES").append(";");
                    if (audioCapabilities != null) {
                        sb.append("[");
                        sb.append("SupportedSampleRates=");
                        // The sample-rate lookups have their own catch blocks, so a failure there
                        // is written inline and the rest of the audio block still prints.
                        try {
                            sb.append(Arrays.toString(audioCapabilities.getSupportedSampleRates())).append(";");
                        } catch (Exception e) {
                            sb.append("ERROR ").append(e.toString()).append(";");
                        }
                        sb.append("SupportedSampleRateRanges=");
                        try {
                            sb.append(Arrays.toString(audioCapabilities.getSupportedSampleRateRanges())).append(";");
                        } catch (Exception e) {
                            sb.append("ERROR ").append(e.toString()).append(";");
                        }

                        sb.append("BitrateRange=");
                        // Nullable capability getters print "no!" in place of their value; the
                        // getter is called once for the null check and again for the text.
                        sb.append(audioCapabilities.getBitrateRange() == null ? "no!" : audioCapabilities.getBitrateRange().toString());
                        sb.append(";");

                        sb.append("MaxInputChannelCount=");
                        sb.append(audioCapabilities.getMaxInputChannelCount());
                        sb.append(";");

                        sb.append("]");
                    }

                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                    sb.append("VideoCapabilities:").append(videoCapabilities == null ? "no!" : "YES").append(";");
                    if (videoCapabilities != null) {
                        sb.append("[");

                        sb.append("SupportedHeights=");
                        sb.append(videoCapabilities.getSupportedHeights() == null ? "no!" : videoCapabilities.getSupportedHeights().toString());
                        sb.append(";");

                        sb.append("SupportedWidths=");
                        sb.append(videoCapabilities.getSupportedWidths() == null ? "no!" : videoCapabilities.getSupportedWidths().toString());
                        sb.append(";");

                        sb.append("HeightAlignment=");
                        sb.append(videoCapabilities.getHeightAlignment());
                        sb.append(";");

                        sb.append("WidthAlignment=");
                        sb.append(videoCapabilities.getWidthAlignment());
                        sb.append(";");

                        sb.append("SupportedFrameRates=");
                        sb.append(videoCapabilities.getSupportedFrameRates() == null ? "no!" : videoCapabilities.getSupportedFrameRates().toString());
                        sb.append(";");

                        sb.append("BitrateRange=");
                        sb.append(videoCapabilities.getBitrateRange() != null ? videoCapabilities.getBitrateRange().toString() : "no!");
                        sb.append(";");

                        sb.append("]");
                    }
                }
            } catch (Exception e) {
                sb.append("ERROR ").append(e.toString());
            }

            sb.append(")");

            codecList.add(sb.toString());
        }

        // Lines are joined with newlines, one line per codec that passed the filter.
        return StringUtilities.join("\n", codecList);
    }

    @NonNull
    public static String getOnInfoWhatString(int what) {

        switch (what) {
        case MediaPlayer.MEDIA_INFO_UNKNOWN:
            return "MEDIA_INFO_UNKNOWN";
        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            return "MEDIA_INFO_VIDEO_RENDERING_START";
        case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
            return "MEDIA_INFO_VIDEO_TRACK_LAGGING";
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            return "MEDIA_INFO_BUFFERING_START";
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            return "MEDIA_INFO_BUFFERING_END";
        // 703 is matched as a raw number, since no named MediaPlayer constant is used for it here.
        case 703:
            return "MEDIA_INFO_NETWORK_BANDWIDTH (bandwidth information is available (as extra kbps))";
        case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
            return "MEDIA_INFO_BAD_INTERLEAVING";
        case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
            return "MEDIA_INFO_NOT_SEEKABLE";
        case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
            return "MEDIA_INFO_METADATA_UPDATE";
        case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
            return "MEDIA_INFO_UNSUPPORTED_SUBTITLE";
        case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
            return "MEDIA_INFO_SUBTITLE_TIMED_OUT";
        // Java rejects duplicate case labels, so 0 differs from every constant listed above and
        // gets its own "no_info" text. Codes without a case fall to "unknown!!!".
        case 0:
            return "no_info";
        default:
            return "unknown!!!";
        }
    }

    @NonNull
    public static String getOnInfoExtraString(int extra) {
        // Extra codes are not mapped to names here; only zero gets its own text.
        return extra == 0 ? "no_extra" : "unknown!!!";
    }

    @NonNull
    public static String getOnErrorWhatString(int what) {
        // Only zero and the two onError what codes are named; anything else reads "unknown!!!".
        switch (what) {
            case 0:
                return "no_error";
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                return "MEDIA_ERROR_UNKNOWN";
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                return "MEDIA_ERROR_SERVER_DIED";
            default:
                return "unknown!!!";
        }
    }

    @NonNull
    public static String getOnErrorExtraString(int extra) {

        // Zero reads "no_extra", the five listed error constants get their names, and any other
        // extra code reads "unknown!!!".
        switch (extra) {
        case 0:
            return "no_extra";
        case MediaPlayer.MEDIA_ERROR_IO:
            return "MEDIA_ERROR_IO";
        case MediaPlayer.MEDIA_ERROR_MALFORMED:
            return "MEDIA_ERROR_MALFORMED";
        case MediaPlayer.MEDIA_ERROR_SYSTEM:
            return "MEDIA_ERROR_SYSTEM (low-level system error)";
        case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
            return "MEDIA_ERROR_TIMED_OUT";
        case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
            return "MEDIA_ERROR_UNSUPPORTED";
        default:
            return "unknown!!!";
        }
    }

}
