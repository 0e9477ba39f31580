/*
 * Creates a BottomSheetViewModel for any requested class it can be assigned to, such as itself or
 * ViewModel; any other class fails require with IllegalArgumentException.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(BottomSheetViewModel::class.java)) { "Unknown ViewModel $modelClass" }
        return BottomSheetViewModel() as T
    }
}
