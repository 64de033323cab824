// Stand-in for datatransport's TransportContext: the backend and priority a batch of events goes to.
package com.google.android.datatransport.runtime;

public abstract class TransportContext {
}
