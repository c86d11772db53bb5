/*
 * AbstractHttpRequest subclass whose only member hands its Request to the parent constructor.
 */
package com.lanlavel.framework.net.request;

public class HttpPostRequest extends AbstractHttpRequest {

  public HttpPostRequest(Request request) {
    super(request);
  }

}
