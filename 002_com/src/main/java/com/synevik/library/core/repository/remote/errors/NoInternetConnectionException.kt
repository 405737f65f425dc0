/*
 * Its message is always the no-internet string, resolved through the supplied context.
 */
package com.synevik.library.core.repository.remote.errors

import android.content.Context

import com.synevik.library.R

class NoInternetConnectionException(context: Context) :
    CommonThrowable(context.getString(R.string.hc_no_internet_connection_error))
