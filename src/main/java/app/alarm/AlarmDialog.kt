/*
 * Shows a dialog for one device, identified by a MAC address passed through the arguments, and
 * stops that device's alarm. The address builds an IoTDeviceScope, and the view model is resolved
 * inside that scope with the scope device's MAC as its parameter. The dialog cannot be cancelled,
 * so the stop button is its only way out: it calls stopAlarm and then dismisses.
 */
package app.alarm

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.di2.IoTDeviceScope
import app.ui6.lazyStringArg
import com.lornerel.rest.base.delegates.viewBinding
import com.lornerel.rest.R
import com.lornerel.rest.databinding.DialogAlarmBinding
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import org.koin.core.parameter.parametersOf
import com.lornerel.rest.base.extensions.scopedViewModel

class AlarmDialog : DialogFragment(R.layout.dialog_alarm) {

    /**
     * Read from the arguments bundle under KEY_MAC_ADDRESS, which only newInstance fills in.
     */
    private val macAddress: String by lazyStringArg(KEY_MAC_ADDRESS)

    /**
     * Lazy, so the scope is built on first use, once the arguments are attached.
     */
    private val helper: IoTDeviceScope by lazy {
        IoTDeviceScope(macAddress)
    }

    // Resolved inside the device's own scope
    private val viewModel: RestoreRemoteViewModel by scopedViewModel(
        scope = { helper },
    ) {
        // The view model's parameter is the MAC reported by the scope's device, not the argument
        // string directly.
        parametersOf(helper.getIoTDevice().macAddress)
    }

    private val binding: DialogAlarmBinding by viewBinding(DialogAlarmBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not dismiss the dialog.
        isCancelable = false
    }

    override fun onStart() {
        super.onStart()
        // Widens the window to full width. If the dialog or window is null, the safe calls skip
        // this.
        dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.stopButton.setOnClickListener { sender ->
            viewModel.stopAlarm()
            // Dismisses even if the fragment state was already saved, where a plain dismiss would
            // throw.
            dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val KEY_MAC_ADDRESS = "AlarmDialog.arg.mac_address"

        /**
         * Only this factory sets the MAC argument that the lazy properties depend on.
         */
        fun newInstance(macAddress: String): AlarmDialog {
            return AlarmDialog().apply {
                arguments = bundleOf(KEY_MAC_ADDRESS to macAddress)
            }
        }
    }
}
