// Stand-in for the geolocation module's obfuscated holder `n`: the object it keeps in `b`.
package com.reactnativecommunity.geolocation

class n_2(@JvmField val b: Any)
