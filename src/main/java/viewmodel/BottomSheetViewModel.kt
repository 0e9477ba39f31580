package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixsavo.control.smart.remote.vizio.upnpdiscovery.UPnPDevice

/** Holds the TV the app is connected to, for the pages that change with it. */
class BottomSheetViewModel : ViewModel() {
    private val device = MutableLiveData<UPnPDevice>()

    fun setConnectedDevice(connected: UPnPDevice) {
        device.value = connected
    }

    fun getDevice(): LiveData<UPnPDevice> = device
}
