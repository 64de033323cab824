// Stand-in for CameraX's ZslRingBuffer (camera-core internal utils): keeps the newest few frames
// for zero-shutter-lag capture, closing the oldest when full.
package androidx.camera.core.internal.utils;

import androidx.camera.core.ImageProxy;

import java.util.ArrayDeque;

public final class ZslRingBuffer {
    private final int ringBufferCapacity;
    private final ArrayDeque<ImageProxy> queue = new ArrayDeque<>();

    public ZslRingBuffer(int ringBufferCapacity) {
        this.ringBufferCapacity = ringBufferCapacity;
    }

    public synchronized void enqueue(ImageProxy image) {
        queue.addLast(image);
        while (queue.size() > ringBufferCapacity) {
            queue.removeFirst().close();
        }
    }

    public synchronized ImageProxy dequeue() {
        return queue.pollLast();
    }
}
