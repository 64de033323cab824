// Stand-in for androidx.media's ParcelableVolumeInfo: a media session's volume settings.
package android.support.v4.media.session;

public class ParcelableVolumeInfo {
    public int volumeType;
    public int audioStream;
    public int controlType;
    public int maxVolume;
    public int currentVolume;

    public ParcelableVolumeInfo() {
    }
}
