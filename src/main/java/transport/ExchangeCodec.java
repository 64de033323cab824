package transport;

import okio.Sink;
import okio.Source;

import java.io.IOException;

import okhttp3.Response;

import okhttp3.Request;

import okhttp3.internal.connection.RealConnection;

/**
 * Encodes one HTTP request and decodes its response over the connection returned by connection().
 */
public interface ExchangeCodec {

  /** Returns the connection this stream is carried over. */
  RealConnection connection();

  /** Returns an output stream where the request body can be streamed. */
  Sink createRequestBody(Request request, long contentLength);

  /** Writes the request headers. */
  void writeRequestHeaders(Request request) throws IOException;

  /** Flush the request to the underlying socket. */
  void flushRequest() throws IOException;

  /** Flush the request to the underlying socket and signal no more bytes will be transmitted. */
  void finishRequest() throws IOException;

  /**
   * Parses bytes of a response header from an HTTP transport.
   */
  Response.Builder readResponseHeaders(boolean expectContinue) throws IOException;

  /** Returns the length of the HTTP response body. */
  long reportedContentLength(Response response);

  /** Returns a stream that reads the HTTP response body. */
  Source openResponseBody(Response response);

  /**
   * Cancel this stream.
   */
  void cancel();
}
