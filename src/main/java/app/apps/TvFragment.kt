/*
 * Hosts the remote pages in a ViewPager2 fed by MainStateAdapter and passes key codes on to them.
 * onAttach registers this fragment with MainActivity as its key listener. Callers then install up
 * to three callbacks through the setters, and onKeyEvent passes each code to every one that is
 * set, in the order key, dial pad, info. Views found by id are cached until onDestroyView.
 */
package app.apps

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.popup.MainStateAdapter
import callbacks.DialPadCallback
import callbacks.InfoCallback
import com.ixsavo.control.smart.remote.vizio.activities.MainActivity
import com.vizio.remote.control.smartremote.R
import ids.ViewIds
import listener.KeyEventListener
import y3.KeyCallback

/**
 * The Remote tab: the three control pages in a ViewPager2. MainActivity hands it every key that
 * passes its gate, and it hands the key on to each page that has registered.
 */
class TvFragment : Fragment(), KeyEventListener {
    lateinit var homeActivity: MainActivity
    private val viewCache = mutableMapOf<Int, View>()
    private var keyListener: KeyCallback? = null
    private var dialPadListener: DialPadCallback? = null
    private var infoListener: InfoCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        homeActivity = context as MainActivity
        homeActivity.setListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tv, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findViewCached(ViewIds.viewPager) as ViewPager2).adapter = MainStateAdapter(childFragmentManager, lifecycle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the view hierarchy that was just destroyed; clearing them
        // makes the next lookup search the new view.
        viewCache.clear()
    }

    /**
     * Returns null before the view exists or after it is gone; a null result is not cached, so a
     * later call searches again.
     */
    fun findViewCached(id: Int): View? = viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }

    fun setKeyListener(listener: KeyCallback) {
        keyListener = listener
    }

    fun setDialPadListener(listener: DialPadCallback) {
        dialPadListener = listener
    }

    fun setInfoListener(listener: InfoCallback) {
        infoListener = listener
    }

    override fun onKeyEvent(keyCode: Int) {
        keyListener?.onKeyPressed(keyCode)
        dialPadListener?.onKeyInput(keyCode)
        infoListener?.onKeyEvent(keyCode)
    }
}
