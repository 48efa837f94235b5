package onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornerel.rest.R;
import com.lornerel.rest.databinding.FragmentTouchRingOnboardingBinding;

/**
 * First page of the classic nightlight's registration onboarding: introduces the touch ring of the
 * device with the given MAC address. Next is handed to the listener set by the host.
 */
public class TouchRingFragment extends BaseOnboardingFragment {

    private static final String ARG_MAC_ADDRESS = "TouchRingFragment.arg.mac_address";

    private View.OnClickListener listener;

    public static TouchRingFragment newInstance(String macAddress) {
        TouchRingFragment fragment = new TouchRingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MAC_ADDRESS, macAddress);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Until a listener is set, Next does nothing.
     */
    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentTouchRingOnboardingBinding binding = FragmentTouchRingOnboardingBinding.inflate(inflater, container, false);
        binding.titleTextView.setText(R.string.touch_ring_onboarding_title);
        binding.progressImageView.setImageResource(R.drawable.touch_ring_favorites_progress);
        binding.recommendationsTextView.setText(R.string.touch_ring_favorites_disclaimer);
        binding.nextButton.setOnClickListener(this::onNextClicked);
        return binding.getRoot();
    }

    private void onNextClicked(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
