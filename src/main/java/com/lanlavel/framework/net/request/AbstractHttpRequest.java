/*
 * Base IHttpRequest whose constructor ignores its Request. send returns 0 and each getter returns
 * null unless a subclass overrides it.
 */
package com.lanlavel.framework.net.request;

import java.io.OutputStream;

public abstract class AbstractHttpRequest implements IHttpRequest {
  public AbstractHttpRequest(Request request) {

  }

  public int send() {
    return 0;
  }

  @Override
  public String getUrl() {
    return null;
  }

  @Override
  public Request getRequest() {
    return null;
  }

  @Override
  public OutputStream getStream() {
    return null;
  }
}
