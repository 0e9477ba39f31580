/*
 * Builds and shows full-screen, non-cancelable dialogs for exit confirmation, Wi-Fi and device
 * connection loss, device search and ad loading, and reports the user's choice through small
 * callback interfaces. Every show method first dismisses the dialog held in the shared companion
 * field. It then creates a new dialog from a layout, wires its buttons and stores it back in that
 * field, so these methods keep one of their dialogs on screen at a time. Two-button dialogs mirror
 * touches and clicks into each button's selected state so one button is highlighted. Click
 * handlers dismiss before calling back, and the ad-loading dialogs call back from a delayed
 * Handler task.
 */
package com.ixsavo.control.smart.remote.vizio.utils

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.vizio.remote.control.smartremote.R
import views.ViewStyler
import java.io.UnsupportedEncodingException

/**
 * Holds only the constructor context. The dialog reference lives in the companion object, so it is
 * shared by every DialogManager instance, and a show call on one instance dismisses a dialog
 * opened by another.
 */
class DialogManager(private val mContext: Context) {
    /**
     * Callback pair for showDeviceDisconnectedDialog; both methods receive the dialog after it has
     * been dismissed.
     */
    interface ExitListener {
        fun onYesClick(dialog: Dialog?)
        fun onNoClick(dialog: Dialog?)
    }

    /**
     * Shows the exit confirmation on the context passed as argument, which shadows the constructor
     * field. Yes starts selected. Each button reports to confirmListener after dismissal, and a
     * null listener just closes the dialog.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun showExitDialog(mContext: Context, confirmListener: ConfirmListener?) {

        // The old dialog is dismissed only if it is showing; a hidden one is simply replaced in
        // the shared field.
        if (currentDialog != null && currentDialog!!.isShowing) {
            currentDialog!!.dismiss()
        }

        currentDialog = Dialog(mContext, R.style.ThemeDialog)
        currentDialog!!.setContentView(R.layout.dialog_exit)
        currentDialog!!.setCancelable(false)
        val textYes: FrameLayout = currentDialog!!.findViewById(R.id.dialogYes)
        val textNo: FrameLayout = currentDialog!!.findViewById(R.id.dialogNo)
        textYes.isSelected = true
        textNo.isSelected = false
        // Touch listeners only move the highlight and return false, so the touch is not consumed
        // and the click listener below still fires.
        textYes.setOnTouchListener { _: View?, _: MotionEvent? ->
            textYes.isSelected = true
            textNo.isSelected = false
            false
        }
        textNo.setOnTouchListener { _: View?, _: MotionEvent? ->
            textYes.isSelected = false
            textNo.isSelected = true
            false
        }

        // Selection is set again here so the highlight is correct even when a click arrives
        // without the touch listener having run.
        textYes.setOnClickListener {
            textYes.isSelected = true
            textNo.isSelected = false
            // Dismiss runs before the callback, so the listener gets an already dismissed dialog,
            // read from the shared field at click time.
            currentDialog?.dismiss()
            confirmListener?.onYesConfirm(currentDialog)
        }
        textNo.setOnClickListener {
            textYes.isSelected = false
            textNo.isSelected = true
            currentDialog?.dismiss()
            confirmListener?.onNoConfirm(currentDialog)
        }

        // MATCH_PARENT on both axes makes the dialog window fill the screen instead of wrapping
        // its content.
        val window = currentDialog?.window
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        currentDialog?.show()
    }

    /**
     * Called only by the settings button of showDeviceWifiDisconnectedDialog.
     */
    interface SettingsListener {
        fun onSettingsClick(dialog: Dialog?)
    }

    /**
     * Go to settings starts selected. Cancel only closes the dialog, and only the settings button
     * calls back. The shown dialog is returned so the caller can dismiss it.
     */
    fun showDeviceWifiDisconnectedDialog(context: Context, settingsListener: SettingsListener?): Dialog? {

        if(currentDialog != null && currentDialog!!.isShowing) {
            currentDialog!!.dismiss()
        }

        currentDialog = Dialog(mContext, R.style.ThemeDialog)

        currentDialog!!.setContentView(R.layout.dialog_device_wifidisconnected)

        currentDialog!!.setCancelable(false)

        // The lookup is nullable, and every later use of the animation view is null-checked.
        val dialogAnimationView: LottieAnimationView? = currentDialog!!.findViewById(R.id.animationView)
        dialogAnimationView?.addLottieOnCompositionLoadedListener {  }
        dialogAnimationView?.playAnimation()

        val btnCancel: FrameLayout = currentDialog!!.findViewById(R.id.btnCancel)

        val dialogTextGoToSettings: FrameLayout = currentDialog!!.findViewById(R.id.dialogTextGoToSettings)

        btnCancel.isSelected = false
        dialogTextGoToSettings.isSelected = true

        btnCancel.setOnTouchListener { _: View?, _: MotionEvent? ->
            btnCancel.isSelected = true
            dialogTextGoToSettings.isSelected = false
            false
        }
        dialogTextGoToSettings.setOnTouchListener { _: View?, _: MotionEvent? ->
            btnCancel.isSelected = false
            dialogTextGoToSettings.isSelected = true
            false
        }

        btnCancel.setOnClickListener {
            btnCancel.isSelected = true
            dialogTextGoToSettings.isSelected = false
            // A running animation is cancelled before dismissal so it does not keep playing after
            // the dialog closes.
            if(dialogAnimationView != null && dialogAnimationView.isAnimating)
                dialogAnimationView.cancelAnimation()
            currentDialog?.dismiss()
        }
        dialogTextGoToSettings.setOnClickListener {
                btnCancel.isSelected = false
                dialogTextGoToSettings.isSelected = true
            if(dialogAnimationView != null && dialogAnimationView.isAnimating)
                dialogAnimationView.cancelAnimation()
            currentDialog?.dismiss()
                settingsListener?.onSettingsClick(currentDialog)
        }

        val window = currentDialog?.window
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        currentDialog?.show()
        return currentDialog
    }

    /**
     * Callbacks for showDeviceConnectionDialog: option A is the cancel button and option B is the
     * search button.
     */
    interface BottomSheetListener {
        fun onOptionA(dialog: Dialog?)
        fun onOptionB(dialog: Dialog?)
    }

    /**
     * Shows msg in a dialog whose search button starts selected. Unlike most other methods here,
     * views are looked up as nullable, so a layout missing one of them leaves that part unwired
     * instead of failing.
     */
    fun showDeviceConnectionDialog(context: Context, msg: String, openBottomSheetListener: BottomSheetListener) {

        if(currentDialog != null && currentDialog!!.isShowing) {
            currentDialog!!.dismiss()
        }

        currentDialog = Dialog(context, R.style.ThemeDialog)
        currentDialog!!.setContentView(R.layout.device_connection_dialog)
        currentDialog!!.setCancelable(false)

        val txtMessage: TextView? = currentDialog?.findViewById(R.id.txtMessage)

        val btnCancel: FrameLayout? = currentDialog?.findViewById(R.id.btnCancel)

        val btnSearchDevice: FrameLayout? = currentDialog?.findViewById(R.id.btnSearchDevice)

        txtMessage?.text = msg

        ViewStyler.applyStyle(btnCancel)
        ViewStyler.applyStyle(btnSearchDevice)

        btnCancel?.isSelected = false
        btnSearchDevice?.isSelected = true

        btnCancel?.setOnTouchListener { _: View?, _: MotionEvent? ->
            btnCancel.isSelected = true
            btnSearchDevice?.isSelected = false
            false
        }
        btnSearchDevice?.setOnTouchListener { _: View?, _: MotionEvent? ->
            btnCancel?.isSelected = false
            btnSearchDevice.isSelected = true
            false
        }

        btnCancel?.setOnClickListener {
            btnCancel.isSelected = true
            btnSearchDevice?.isSelected = false
            currentDialog?.dismiss()
            // Listener failures are swallowed
            runCatching { openBottomSheetListener.onOptionA(currentDialog) }

        }
        btnSearchDevice?.setOnClickListener {
            btnCancel?.isSelected = false
            btnSearchDevice.isSelected = true
            currentDialog?.dismiss()
            runCatching { openBottomSheetListener.onOptionB(currentDialog) }
        }

        val window = currentDialog?.window
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )


        currentDialog?.show()

    }

    /**
     * Called once per ads-loading show, from a Handler task after a fixed delay.
     */
    interface AdsLoadingListener {
        fun onLoaded(dialog: Dialog?)
    }

    /**
     * With a null context no dialog is created, the shared field becomes null and null is
     * returned, yet the delayed callback still runs with a null dialog.
     */
    fun showAdsLoadingOpenDialog(context: Context?, onAdsLoading: AdsLoadingListener): Dialog? {
        if(currentDialog != null && currentDialog!!.isShowing) {
            currentDialog!!.dismiss()
        }

        currentDialog = context?.let { Dialog(it, R.style.ThemeDialog) }

        currentDialog?.setContentView(R.layout.dialog_ads_loading_open)

        currentDialog?.setCancelable(false)

        val dialogAnimationView: LottieAnimationView? = currentDialog?.findViewById(R.id.animationView)
        dialogAnimationView?.addLottieOnCompositionLoadedListener {  }
        dialogAnimationView?.playAnimation()

        val window = currentDialog?.window
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        currentDialog?.show()

        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread. The callback fires 700 ms later with this
        // dialog, even if another replaced it, without dismissing, so the caller must close it.
        val dialog = currentDialog
        Handler().postDelayed(Runnable {
            onAdsLoading.onLoaded(dialog)
        }, 700)

        return currentDialog
    }

    /**
     * Shows a plain loading layout with no buttons. Because it is not cancelable, the timer below
     * closes it unless a later show call or the caller dismisses it first.
     */
    fun showTimedAdsLoadingDialog(context: Context, onAdsLoading: AdsLoadingListener): Dialog? {
        if(currentDialog != null && currentDialog!!.isShowing) {
            currentDialog!!.dismiss()
        }

        currentDialog = Dialog(context, R.style.ThemeDialog)

        currentDialog!!.setContentView(R.layout.dialog_ads_loading)

        currentDialog!!.setCancelable(false)

        val window = currentDialog?.window
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        currentDialog?.show()

        // After 1200 ms the listener runs first and then this dialog is dismissed. A dialog that
        // replaced it in between is left showing.
        val dialog = currentDialog
        Handler().postDelayed(Runnable {
            onAdsLoading.onLoaded(dialog)
            dialog?.dismiss()
        }, 1200)

        return currentDialog
    }

    /**
     * With a null context no dialog is shown and neither listener is ever called. Yes starts
     * selected. Unlike the other dialogs, the click handlers here leave selection to the touch
     * listeners.
     */
    fun showDeviceDisconnectedDialog(context: Context?, exitListener: ExitListener?) {

        if(currentDialog != null && currentDialog!!.isShowing) {
            currentDialog!!.dismiss()
        }

        currentDialog = context?.let { Dialog(it, R.style.ThemeDialog) }
        currentDialog?.setContentView(R.layout.dialog_device_disconnected)
        currentDialog?.setCancelable(false)

        val btnYes: FrameLayout? = currentDialog?.findViewById(R.id.btnYes)
        val btnNo: FrameLayout? = currentDialog?.findViewById(R.id.btnNo)

        btnYes?.isSelected = true
        btnNo?.isSelected = false
        btnYes?.setOnTouchListener { _: View?, _: MotionEvent? ->
            btnYes.isSelected = true
            btnNo?.isSelected = false
            false
        }
        btnNo?.setOnTouchListener { _: View?, _: MotionEvent? ->
            btnYes?.isSelected = false
            btnNo.isSelected = true
            false
        }
        btnNo?.setOnClickListener {
            currentDialog?.dismiss()
            exitListener?.onNoClick(currentDialog)
        }
        btnYes?.setOnClickListener {
            currentDialog?.dismiss()
            // Only UnsupportedEncodingException from onYesClick is caught and printed; any other
            // exception escapes the click handler.
            if (exitListener != null) {
                try {
                    exitListener.onYesClick(currentDialog)
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        }
        val window = currentDialog?.window
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        currentDialog?.show()
    }

    /**
     * Callback pair for showExitDialog; a null listener makes both buttons only dismiss.
     */
    interface ConfirmListener {
        fun onYesConfirm(dialog: Dialog?)
        fun onNoConfirm(dialog: Dialog?)
    }

    companion object {
        /**
         * Shared across all instances. Each show method overwrites it, and click handlers read it
         * at the time they run, not when the dialog was built.
         */
        private var currentDialog: Dialog? = null
    }
}
