// Stand-in for AndroidX Fragment's fragment-manager state: active and added fragments, back
// stack, its index, the primary navigation fragment, saved back stacks and launched fragments.
package androidx.fragment.app

class h0_2 {
    @JvmField var a: ArrayList<String>? = null
    @JvmField var b: ArrayList<String>? = null
    @JvmField var c: Array<b_2?>? = null
    @JvmField var d: Int = 0
    @JvmField var e: String? = null
    @JvmField var f: ArrayList<String>? = null
    @JvmField var x: ArrayList<c_2>? = null
    @JvmField var y: ArrayList<a0_2>? = null
}
