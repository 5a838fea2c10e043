// Stand-in for the support library's rating: a value in a rating style (hearts, stars...).
package android.support.v4.media

class RatingCompat(@JvmField val mRatingStyle: Int, @JvmField val mRatingValue: Float)
