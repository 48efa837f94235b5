package installations;

import tasks.ComposableHelper;

import com.google.firebase.installations.f_2;

/** Client for the installation id and its auth token. */
public interface InstallationsClient {
  /** Returns the installation id. */
  ComposableHelper<String> getId();

  /** Returns an auth token for the installation. */
  ComposableHelper<f_2> getAuthToken(boolean forceRefresh);
}
