/*
 * Unchecked exception that only wraps another Throwable as its cause.
 */
package com.pridelin.emoticons.picture;

public class PictureException extends RuntimeException {

  public PictureException(Throwable e) {

    super(e);
  }

}
