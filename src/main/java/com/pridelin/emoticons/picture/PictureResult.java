/*
 * Holds a rendered Picture with its bounds and an optional clip. The constructor and setClip are
 * package-private, so only this package creates or clips results.
 */
package com.pridelin.emoticons.picture;

import android.graphics.Picture;
import android.graphics.RectF;

public class PictureResult {

  private Picture picture;

  private RectF bounds;

  private RectF clip = null;

  PictureResult(Picture picture, RectF bounds) {

    this.picture = picture;
    this.bounds = bounds;
  }

  public Picture getPicture() {

    return picture;
  }

  void setClip(RectF clip) {

    this.clip = clip;
  }
}
