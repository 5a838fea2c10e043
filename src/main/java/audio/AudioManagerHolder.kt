/*
 * Holds one AudioManager for the whole process.
 */
package audio

import android.media.AudioManager

/** The process-wide audio manager, once fetched. */
object AudioManagerHolder {
    /**
     * Volatile, so one thread's store is seen by the others; null until it is set.
     */
    @JvmField @Volatile var audioManager: AudioManager? = null
}
