/*
 * AbstractHttpRequest subclass that only passes its Request to the parent constructor.
 */
package com.lanlavel.framework.net.request;

public class HttpGetRequest extends AbstractHttpRequest {
  public HttpGetRequest(Request request) {
    super(request);
  }

}
