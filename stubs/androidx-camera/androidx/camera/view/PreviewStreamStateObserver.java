// Stand-in for CameraX's PreviewStreamStateObserver (camera-view): follows the camera's state and
// tells the preview view whether it is streaming.
package androidx.camera.view;

import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.Observable;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

public final class PreviewStreamStateObserver implements Observable.Observer<CameraInternal.State> {
    private final MutableLiveData<PreviewView.StreamState> previewStreamStateLiveData;
    private PreviewView.StreamState previewStreamState;
    /** The future of the flow that waits for the first frame. */
    public ListenableFuture<Void> mFlowFuture;

    public PreviewStreamStateObserver(MutableLiveData<PreviewView.StreamState> previewStreamStateLiveData) {
        this.previewStreamStateLiveData = previewStreamStateLiveData;
        this.previewStreamState = PreviewView.StreamState.IDLE;
    }

    @Override
    public void onNewData(CameraInternal.State value) {
        // Open states change nothing, so STREAMING is never posted; CameraX starts waiting for the
        // first frame on those states and then posts STREAMING.
        if (value == CameraInternal.State.CLOSING || value == CameraInternal.State.CLOSED
                || value == CameraInternal.State.RELEASING || value == CameraInternal.State.RELEASED) {
            updatePreviewStreamState(PreviewView.StreamState.IDLE);
        }
    }

    @Override
    public void onError(Throwable t) {
        updatePreviewStreamState(PreviewView.StreamState.IDLE);
    }

    public void updatePreviewStreamState(PreviewView.StreamState streamState) {
        synchronized (this) {
            if (previewStreamState == streamState) return;
            previewStreamState = streamState;
        }
        previewStreamStateLiveData.postValue(streamState);
    }
}
