/*
 * Names a playlist by its URI; the object carries nothing else.
 */
package playlist

import android.net.Uri

class Config(@JvmField val uri: Uri)
