package callbacks

/** The shortcut page's side of a key press. */
interface InfoCallback {
    fun onKeyEvent(keyCode: Int)
}
