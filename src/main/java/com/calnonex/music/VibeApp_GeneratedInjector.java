/*
 * Lets the root component fill the VibeApp application's fields through one call.
 */
package com.calnonex.music;

public interface VibeApp_GeneratedInjector {
  void injectVibeApp(VibeApp vibeApp);
}
