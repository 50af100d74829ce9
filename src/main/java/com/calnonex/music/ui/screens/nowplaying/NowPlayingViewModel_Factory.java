/*
 * Builds NowPlayingViewModel objects for Dagger by holding one Provider for each of the six
 * constructor dependencies. The create method wraps given providers in a new factory. Each get
 * call pulls a value from every provider and passes them to newInstance, which runs the
 * constructor. The factory caches nothing, so every get returns a new view model.
 */
package com.calnonex.music.ui.screens.nowplaying;

import com.calnonex.music.data.db.PlaylistDao;
import com.calnonex.music.data.db.SongDao;
import com.calnonex.music.innertube.LrcLibApi;
import com.calnonex.music.player.DownloadManager;
import com.calnonex.music.player.PlayerStateHolder;
import com.calnonex.music.player.VibePlayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NowPlayingViewModel_Factory implements Factory<NowPlayingViewModel> {
  /**
   * The provider fields are set once in the constructor and read only in get.
   */
  private final Provider<VibePlayer> vibePlayerProvider;

  private final Provider<PlayerStateHolder> stateHolderProvider;

  private final Provider<SongDao> songDaoProvider;

  private final Provider<PlaylistDao> playlistDaoProvider;

  private final Provider<LrcLibApi> lrcLibApiProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  public NowPlayingViewModel_Factory(Provider<VibePlayer> vibePlayerProvider,
      Provider<PlayerStateHolder> stateHolderProvider, Provider<SongDao> songDaoProvider,
      Provider<PlaylistDao> playlistDaoProvider, Provider<LrcLibApi> lrcLibApiProvider,
      Provider<DownloadManager> downloadManagerProvider) {
    this.vibePlayerProvider = vibePlayerProvider;
    this.stateHolderProvider = stateHolderProvider;
    this.songDaoProvider = songDaoProvider;
    this.playlistDaoProvider = playlistDaoProvider;
    this.lrcLibApiProvider = lrcLibApiProvider;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  @Override
  public NowPlayingViewModel get() {
    // Providers are resolved in constructor parameter order, so a provider that throws stops
    // creation before the constructor runs.
    return newInstance(vibePlayerProvider.get(), stateHolderProvider.get(), songDaoProvider.get(), playlistDaoProvider.get(), lrcLibApiProvider.get(), downloadManagerProvider.get());
  }

  public static NowPlayingViewModel_Factory create(Provider<VibePlayer> vibePlayerProvider,
      Provider<PlayerStateHolder> stateHolderProvider, Provider<SongDao> songDaoProvider,
      Provider<PlaylistDao> playlistDaoProvider, Provider<LrcLibApi> lrcLibApiProvider,
      Provider<DownloadManager> downloadManagerProvider) {
    return new NowPlayingViewModel_Factory(vibePlayerProvider, stateHolderProvider, songDaoProvider, playlistDaoProvider, lrcLibApiProvider, downloadManagerProvider);
  }

  /**
   * Takes dependencies that are already resolved; if the NowPlayingViewModel constructor changes,
   * this parameter list and the call in get must change with it.
   */
  public static NowPlayingViewModel newInstance(VibePlayer vibePlayer,
      PlayerStateHolder stateHolder, SongDao songDao, PlaylistDao playlistDao,
      LrcLibApi lrcLibApi, DownloadManager downloadManager) {
    return new NowPlayingViewModel(vibePlayer, stateHolder, songDao, playlistDao, lrcLibApi, downloadManager);
  }
}
