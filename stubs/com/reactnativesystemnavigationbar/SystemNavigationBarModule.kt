// Stand-in for the react-native-system-navigation-bar module: sets the navigation bar colour.
package com.reactnativesystemnavigationbar

import android.view.Window

object SystemNavigationBarModule {
    /** Gives [window]'s navigation bar [color]; null leaves it as it is. */
    @JvmStatic
    fun h(window: Window, color: Int?) {
        if (color != null) window.navigationBarColor = color
    }
}
