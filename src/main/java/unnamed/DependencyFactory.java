/*
 * Dagger factory for DownloadService: get resolves a Repository and a Downloader from their
 * providers and builds a new DownloadService on each call. create wraps the two providers, and
 * newInstance builds the service directly from instances it is given.
 */
package unnamed;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DependencyFactory implements Factory<DownloadService> {
  public final Provider<Repository> repositoryProvider;

  public final Provider<Downloader> downloaderProvider;

  public DependencyFactory(Provider<Repository> repositoryProvider, Provider<Downloader> downloaderProvider) {
    this.repositoryProvider = repositoryProvider;
    this.downloaderProvider = downloaderProvider;
  }

  @Override
  public DownloadService get() {
    return newInstance(repositoryProvider.get(), downloaderProvider.get());
  }

  public static DependencyFactory create(Provider<Repository> repositoryProvider,
      Provider<Downloader> downloaderProvider) {
    return new DependencyFactory(repositoryProvider, downloaderProvider);
  }

  public static DownloadService newInstance(Repository repository, Downloader downloader) {
    return new DownloadService(repository, downloader);
  }
}
