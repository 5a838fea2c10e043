// Stand-in for Notifee's headless task: a named JS task with its data, started in a React context.
package io.invertase.notifee

import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule

class HeadlessTask(@JvmField val taskName: String, @JvmField val data: Any?) {
    companion object {
        /** Starts [task] in [context]: JS receives its name and data. */
        @JvmStatic
        fun a(task: HeadlessTask, context: ReactContext) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(task.taskName, task.data)
        }
    }
}
