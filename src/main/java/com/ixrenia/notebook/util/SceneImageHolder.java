/*
 * Keeps one eagerly created, process-wide list of SceneImage objects for screens to share; the
 * getter returns the live list itself, and the setter swaps in the caller's list reference.
 */
package com.ixrenia.notebook.util;

import com.ixrenia.notebook.model.SceneImage;

import java.util.ArrayList;
import java.util.List;

public class SceneImageHolder {

  private static final SceneImageHolder INSTANCE = new SceneImageHolder();

  private List<SceneImage> sceneImages;

  private SceneImageHolder() {
    sceneImages = new ArrayList<>();
  }

  public static SceneImageHolder getInstance() {
    return INSTANCE;
  }

  public List<SceneImage> getSceneImages() {
    return sceneImages;
  }

  public void setSceneImages(List<SceneImage> sceneImages) {
    this.sceneImages = sceneImages;
  }
}
