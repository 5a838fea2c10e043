// Stand-in for AndroidX Fragment's fragment-manager state: active and added fragments, back
// stack, its index, the primary navigation fragment, saved back stacks and launched fragments.
package androidx.fragment.app

/**
 * The library's class is Parcelable with a CREATOR, while this one only holds fields.
 */
class FragmentManagerState {
    @JvmField var mActive: ArrayList<String>? = null
    @JvmField var mAdded: ArrayList<String>? = null
    @JvmField var mBackStack: Array<BackStackRecordState?>? = null
    @JvmField var mBackStackIndex: Int = 0
    @JvmField var mPrimaryNavActiveWho: String? = null
    @JvmField var mBackStackStateKeys: ArrayList<String>? = null
    @JvmField var mBackStackStates: ArrayList<BackStackState>? = null
    @JvmField var mLaunchedFragments: ArrayList<FragmentManager.LaunchedFragmentInfo>? = null
}
