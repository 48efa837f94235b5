/*
 * Supplies a FragmentManager for dependency injection: get() takes an AppCompatActivity from the
 * provider and passes it, with the module, to the static provideFragmentManager, which asks the
 * module and rejects a null result.
 */
package zendesk.messaging.android.internal.messagingscreen.di;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class MessagingNavigatorModule_ProvideFragmentManagerFactory
    implements Factory<FragmentManager> {
  private final MessagingNavigatorModule module;
  private final Provider<AppCompatActivity> activityProvider;

  public MessagingNavigatorModule_ProvideFragmentManagerFactory(MessagingNavigatorModule module, Provider<AppCompatActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public FragmentManager get() {
    // The activity is fetched anew on every call, so each get() goes through both providers again.
    return provideFragmentManager(module, activityProvider.get());
  }

  public static FragmentManager provideFragmentManager(MessagingNavigatorModule module, AppCompatActivity activity) {
    // checkNotNullFromProvides throws if the module returns null, so callers of this method never
    // receive a null FragmentManager.
    return Preconditions.checkNotNullFromProvides(module.provideFragmentManager(activity));
  }
}
