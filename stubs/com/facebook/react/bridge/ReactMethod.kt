// Stand-in for React Native's bridge: marks a module method that JS may call.
package com.facebook.react.bridge

/**
 * Lacks the isBlockingSynchronousMethod argument that React Native's annotation takes.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod
