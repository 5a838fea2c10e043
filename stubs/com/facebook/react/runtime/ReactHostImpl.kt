// Stand-in for React Native's bridgeless host: a step that takes a finished task.
package com.facebook.react.runtime

import taskkit.Task

class ReactHostImpl {
    /** The task the host's last step took. */
    @JvmField var lastTask: Task? = null

    companion object {
        @JvmStatic
        fun P(host: ReactHostImpl, task: Task) {
            host.lastTask = task
        }
    }
}
