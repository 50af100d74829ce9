/*
 * Builds PlaylistDetailViewModel instances for Dagger from five providers: a SavedStateHandle, the
 * playlist and song DAOs, the player and the download manager. The constructor and create only
 * store the providers. get resolves each provider and forwards the values to newInstance, which
 * calls the PlaylistDetailViewModel constructor. The SavedStateHandle arrives through a provider
 * like every other dependency, so this class does nothing to tie it to a particular screen; that
 * depends on whatever supplies the provider.
 */
package com.calnonex.music.ui.screens.library;

import androidx.lifecycle.SavedStateHandle;

import com.calnonex.music.data.db.PlaylistDao;
import com.calnonex.music.data.db.SongDao;
import com.calnonex.music.player.DownloadManager;
import com.calnonex.music.player.VibePlayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaylistDetailViewModel_Factory implements Factory<PlaylistDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<PlaylistDao> playlistDaoProvider;

  private final Provider<SongDao> songDaoProvider;

  private final Provider<VibePlayer> vibePlayerProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  public PlaylistDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PlaylistDao> playlistDaoProvider, Provider<SongDao> songDaoProvider,
      Provider<VibePlayer> vibePlayerProvider, Provider<DownloadManager> downloadManagerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.playlistDaoProvider = playlistDaoProvider;
    this.songDaoProvider = songDaoProvider;
    this.vibePlayerProvider = vibePlayerProvider;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  @Override
  public PlaylistDetailViewModel get() {
    // The providers are resolved left to right in constructor order. A failure in any of them
    // aborts creation before the PlaylistDetailViewModel constructor runs.
    return newInstance(savedStateHandleProvider.get(), playlistDaoProvider.get(), songDaoProvider.get(), vibePlayerProvider.get(), downloadManagerProvider.get());
  }

  public static PlaylistDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PlaylistDao> playlistDaoProvider, Provider<SongDao> songDaoProvider,
      Provider<VibePlayer> vibePlayerProvider, Provider<DownloadManager> downloadManagerProvider) {
    return new PlaylistDetailViewModel_Factory(savedStateHandleProvider, playlistDaoProvider, songDaoProvider, vibePlayerProvider, downloadManagerProvider);
  }

  /**
   * Direct construction path for callers that already hold the SavedStateHandle and the other four
   * dependencies.
   */
  public static PlaylistDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      PlaylistDao playlistDao, SongDao songDao, VibePlayer vibePlayer,
      DownloadManager downloadManager) {
    return new PlaylistDetailViewModel(savedStateHandle, playlistDao, songDao, vibePlayer, downloadManager);
  }
}
