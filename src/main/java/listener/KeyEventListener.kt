package listener

/** Receives every remote key that MainActivity lets through its gate. */
interface KeyEventListener {
    fun onKeyEvent(keyCode: Int)
}
