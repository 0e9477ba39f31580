/*
 * Runs a task as coroutines on GlobalScope: onPreExecute on the main dispatcher, doInBackground on
 * IO, then onPostExecute on main with the stored result.
 */
package com.ixsavo.control.smart.remote.vizio.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

abstract class AsyncTaskCoroutine<I, O> {
    /**
     * Set by the background step and passed to onPostExecute; null until doInBackground returns.
     */
    var result: O? = null

    private suspend fun callAsync(input: Array<out I>) {
        // await holds back onPostExecute until result is set.
        GlobalScope.async(Dispatchers.IO) {
            result = doInBackground(*input)
        }.await()
        GlobalScope.launch(Dispatchers.Main) {
            onPostExecute(result)
        }
    }

    fun execute(vararg input: I) {
        GlobalScope.launch(Dispatchers.Main) {
            onPreExecute()
            callAsync(input)
        }
    }

    /*
     * On main thread
     * */
    open fun onPreExecute() {}

    /*
      * Covers the task in background thread
      * */
    abstract fun doInBackground(vararg input: I): O

    /*
      * On main thread
      *Executed after doInBackground(vararg input: I): O
      * */
    open fun onPostExecute(result: O?) {}
}
