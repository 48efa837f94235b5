package onboarding;

import app.nightlight.NightlightDevice;
import app.nightlight.NightlightManager;

import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Base of the nightlight registration onboarding pages: a lifecycle-bound fragment that holds the
 * connected nightlight.
 */
public class BaseOnboardingFragment extends RxFragment {

    /**
     * Refreshed on every resume. Null means no connected nightlight.
     */
    protected volatile NightlightDevice device;

    @Override
    public void onResume() {
        super.onResume();
        device = NightlightManager.getInstance().getConnectedNightlight();
    }
}
