/*
 * Builds LibraryViewModel instances for Dagger from six providers: the song and playlist DAOs, the
 * player, the download manager, the InnerTube API and an OkHttpClient. The constructor and the
 * static create method only keep the providers. Each get call resolves every provider and hands
 * the six values to newInstance, which invokes the LibraryViewModel constructor. The parameter
 * order here differs from HomeViewModel_Factory, so any added or moved argument must follow this
 * class's own constructor order in all three places.
 */
package com.calnonex.music.ui.screens.library;

import com.calnonex.music.data.db.PlaylistDao;
import com.calnonex.music.data.db.SongDao;
import com.calnonex.music.innertube.InnerTubeApi;
import com.calnonex.music.player.DownloadManager;
import com.calnonex.music.player.VibePlayer;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class LibraryViewModel_Factory implements Factory<LibraryViewModel> {
  private final Provider<SongDao> songDaoProvider;

  private final Provider<PlaylistDao> playlistDaoProvider;

  private final Provider<VibePlayer> vibePlayerProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  private final Provider<InnerTubeApi> innerTubeApiProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public LibraryViewModel_Factory(Provider<SongDao> songDaoProvider,
      Provider<PlaylistDao> playlistDaoProvider, Provider<VibePlayer> vibePlayerProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<InnerTubeApi> innerTubeApiProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.songDaoProvider = songDaoProvider;
    this.playlistDaoProvider = playlistDaoProvider;
    this.vibePlayerProvider = vibePlayerProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.innerTubeApiProvider = innerTubeApiProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public LibraryViewModel get() {
    // Java evaluates these six get calls left to right. If one provider throws, the later ones are
    // never called and no LibraryViewModel is built.
    return newInstance(songDaoProvider.get(), playlistDaoProvider.get(), vibePlayerProvider.get(), downloadManagerProvider.get(), innerTubeApiProvider.get(), okHttpClientProvider.get());
  }

  public static LibraryViewModel_Factory create(Provider<SongDao> songDaoProvider,
      Provider<PlaylistDao> playlistDaoProvider, Provider<VibePlayer> vibePlayerProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<InnerTubeApi> innerTubeApiProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new LibraryViewModel_Factory(songDaoProvider, playlistDaoProvider, vibePlayerProvider, downloadManagerProvider, innerTubeApiProvider, okHttpClientProvider);
  }

  /**
   * Direct construction path for callers that already hold all six dependencies, bypassing the
   * providers.
   */
  public static LibraryViewModel newInstance(SongDao songDao, PlaylistDao playlistDao,
      VibePlayer vibePlayer, DownloadManager downloadManager, InnerTubeApi innerTubeApi,
      OkHttpClient okHttpClient) {
    return new LibraryViewModel(songDao, playlistDao, vibePlayer, downloadManager, innerTubeApi, okHttpClient);
  }
}
