// Stand-in for React Native's bridge: the application-wide React context handed to modules.
package com.facebook.react.bridge

import android.content.Context

/**
 * Falls back to context itself when it has no application context, while React Native passes the
 * application context as it is.
 */
class ReactApplicationContext(context: Context) : ReactContext(context.applicationContext ?: context)
