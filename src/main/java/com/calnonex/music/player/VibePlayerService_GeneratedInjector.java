package com.calnonex.music.player;

/**
 * Lets ServiceC fill VibePlayerService's fields; ServiceC implements this interface.
 */
public interface VibePlayerService_GeneratedInjector {
  void injectVibePlayerService(VibePlayerService vibePlayerService);
}
