package callbacks

/** The dial pad page's side of a key press. */
interface DialPadCallback {
    fun onKeyInput(i: Int)
}
