/*
 * Inflates the fragment_mirroring layout as the tab's whole view, without attaching it to the
 * container, since the fragment manager attaches the returned view.
 */
package app.apps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.vizio.remote.control.smartremote.R

/** The Mirroring tab. */
class MirroringFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mirroring, container, false)
    }
}
