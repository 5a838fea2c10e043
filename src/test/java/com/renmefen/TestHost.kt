/*
 * Shared set-up for the module tests: a React context on the Robolectric application, modules as
 * the package creates them, reading of bridge maps, and a loopback HTTP server with a reply
 * helper.
 */
package com.renmefen

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress

/** Does the React Native host's part for the module tests: the context and the modules as RenmefenPackage makes them. */
fun reactContext() = ReactApplicationContext(RuntimeEnvironment.getApplication())

/**
 * Fails unless the package creates exactly one module of type T; every call creates a fresh set of
 * modules.
 */
inline fun <reified T> module(context: ReactApplicationContext): T =
    RenmefenPackage().createNativeModules(context).filterIsInstance<T>().single()

fun Any?.asMap(): Map<String, Any?> = (this as ReadableMap).toHashMap()

/** A server on this machine's loopback that answers every request with [handler]. */
fun serve(handler: (HttpExchange) -> Unit): HttpServer =
    HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // use closes the exchange after the handler has run, which ends the response.
        createContext("/") { exchange -> exchange.use(handler) }
        start()
    }

fun HttpServer.url(path: String) = "http://127.0.0.1:${address.port}/$path"

fun HttpExchange.reply(status: Int, body: ByteArray) {
    // HttpServer takes -1 to mean no body; a length of 0 would mean chunked output.
    sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
    responseBody.write(body)
}
