package installations;

import com.google.android.gms.tasks.Task;

import com.google.firebase.installations.InstallationTokenResult;

/** Client for the installation id and its auth token. */
public interface InstallationsClient {
  /** Returns the installation id. */
  Task<String> getId();

  /** Returns an auth token for the installation. */
  Task<InstallationTokenResult> getAuthToken(boolean forceRefresh);
}
