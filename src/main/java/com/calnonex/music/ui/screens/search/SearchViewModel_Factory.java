/*
 * Builds SearchViewModel objects for Dagger by holding one Provider for each of the six
 * constructor dependencies. The create method wraps given providers in a new factory. Each get
 * call resolves every provider and hands the values to newInstance, which runs the constructor.
 * The factory caches nothing, so every get returns a new view model.
 */
package com.calnonex.music.ui.screens.search;

import com.calnonex.music.data.db.PlaylistDao;
import com.calnonex.music.data.db.SearchHistoryDao;
import com.calnonex.music.data.db.SongDao;
import com.calnonex.music.innertube.InnerTubeApi;
import com.calnonex.music.player.DownloadManager;
import com.calnonex.music.player.VibePlayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  /**
   * The provider fields are set once in the constructor and read only in get.
   */
  private final Provider<InnerTubeApi> innerTubeApiProvider;

  private final Provider<SearchHistoryDao> searchHistoryDaoProvider;

  private final Provider<SongDao> songDaoProvider;

  private final Provider<PlaylistDao> playlistDaoProvider;

  private final Provider<VibePlayer> vibePlayerProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  public SearchViewModel_Factory(Provider<InnerTubeApi> innerTubeApiProvider,
      Provider<SearchHistoryDao> searchHistoryDaoProvider, Provider<SongDao> songDaoProvider,
      Provider<PlaylistDao> playlistDaoProvider, Provider<VibePlayer> vibePlayerProvider,
      Provider<DownloadManager> downloadManagerProvider) {
    this.innerTubeApiProvider = innerTubeApiProvider;
    this.searchHistoryDaoProvider = searchHistoryDaoProvider;
    this.songDaoProvider = songDaoProvider;
    this.playlistDaoProvider = playlistDaoProvider;
    this.vibePlayerProvider = vibePlayerProvider;
    this.downloadManagerProvider = downloadManagerProvider;
  }

  @Override
  public SearchViewModel get() {
    // Providers are resolved in constructor parameter order, starting with the InnerTube API and
    // ending with the download manager, so a provider that throws stops creation before the
    // constructor runs.
    return newInstance(innerTubeApiProvider.get(), searchHistoryDaoProvider.get(), songDaoProvider.get(), playlistDaoProvider.get(), vibePlayerProvider.get(), downloadManagerProvider.get());
  }

  public static SearchViewModel_Factory create(Provider<InnerTubeApi> innerTubeApiProvider,
      Provider<SearchHistoryDao> searchHistoryDaoProvider, Provider<SongDao> songDaoProvider,
      Provider<PlaylistDao> playlistDaoProvider, Provider<VibePlayer> vibePlayerProvider,
      Provider<DownloadManager> downloadManagerProvider) {
    return new SearchViewModel_Factory(innerTubeApiProvider, searchHistoryDaoProvider, songDaoProvider, playlistDaoProvider, vibePlayerProvider, downloadManagerProvider);
  }

  /**
   * Takes dependencies that are already resolved; if the SearchViewModel constructor changes, this
   * parameter list and the call in get must change with it.
   */
  public static SearchViewModel newInstance(InnerTubeApi innerTubeApi,
      SearchHistoryDao searchHistoryDao, SongDao songDao, PlaylistDao playlistDao,
      VibePlayer vibePlayer, DownloadManager downloadManager) {
    return new SearchViewModel(innerTubeApi, searchHistoryDao, songDao, playlistDao, vibePlayer, downloadManager);
  }
}
