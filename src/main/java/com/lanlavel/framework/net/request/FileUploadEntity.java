/*
 * Pairs a form field name with a file name for one upload part.
 */
package com.lanlavel.framework.net.request;

public class FileUploadEntity {
  public String name;
  public String filename;

  public FileUploadEntity(String pName, String pFileName) {
    name = pName;
    filename = pFileName;
  }
}
