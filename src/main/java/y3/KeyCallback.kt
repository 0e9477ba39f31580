package y3

/** The remote-keys page's side of a key press. */
interface KeyCallback {
    fun onKeyPressed(code: Int)
}
