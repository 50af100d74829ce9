/*
 * Builds HomeViewModel instances for Dagger from five providers, one for each constructor
 * argument. The constructor and the static create method only store the providers and call none of
 * them. Each get call then asks every provider for a value and passes the results to newInstance,
 * which calls the HomeViewModel constructor directly. Whether those values are shared or new on
 * each call depends on how each provider is bound, not on this class.
 */
package com.calnonex.music.ui.screens.home;

import com.calnonex.music.data.db.PlaylistDao;
import com.calnonex.music.data.db.SongDao;
import com.calnonex.music.innertube.InnerTubeApi;
import com.calnonex.music.player.DownloadManager;
import com.calnonex.music.player.VibePlayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<InnerTubeApi> innerTubeApiProvider;

  private final Provider<SongDao> songDaoProvider;

  private final Provider<PlaylistDao> playlistDaoProvider;

  private final Provider<VibePlayer> vibePlayerProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  public HomeViewModel_Factory(Provider<InnerTubeApi> innerTubeApiProvider,
      Provider<SongDao> songDaoProvider, Provider<PlaylistDao> playlistDaoProvider,
      Provider<VibePlayer> vibePlayerProvider, Provider<DownloadManager> downloadManagerProvider) {
    this.innerTubeApiProvider = innerTubeApiProvider;
    this.songDaoProvider = songDaoProvider;
    this.playlistDaoProvider = playlistDaoProvider;
    this.vibePlayerProvider = vibePlayerProvider;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  @Override
  public HomeViewModel get() {
    // Providers are resolved here rather than at construction, so each HomeViewModel gets whatever
    // the bindings yield at that moment. Argument order must match newInstance's parameters.
    return newInstance(innerTubeApiProvider.get(), songDaoProvider.get(), playlistDaoProvider.get(), vibePlayerProvider.get(), downloadManagerProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<InnerTubeApi> innerTubeApiProvider,
      Provider<SongDao> songDaoProvider, Provider<PlaylistDao> playlistDaoProvider,
      Provider<VibePlayer> vibePlayerProvider, Provider<DownloadManager> downloadManagerProvider) {
    return new HomeViewModel_Factory(innerTubeApiProvider, songDaoProvider, playlistDaoProvider, vibePlayerProvider, downloadManagerProvider);
  }

  /**
   * Lets callers that already hold all five dependencies construct the ViewModel without any
   * providers.
   */
  public static HomeViewModel newInstance(InnerTubeApi innerTubeApi, SongDao songDao,
      PlaylistDao playlistDao, VibePlayer vibePlayer, DownloadManager downloadManager) {
    return new HomeViewModel(innerTubeApi, songDao, playlistDao, vibePlayer, downloadManager);
  }
}
