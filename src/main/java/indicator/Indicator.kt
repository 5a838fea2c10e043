package indicator

import android.view.View

/** The tracing indicator: its popup [holder] and the [callback] a tap on it runs. */
class Indicator(@JvmField val holder: IndicatorPopup?, @JvmField val callback: View.OnClickListener?)
