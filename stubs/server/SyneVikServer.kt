/*
 * Stand-in for the SDK's vendor servers (the organization's API host, the knowledge-base host, the bot
 * gateway and the real-time channel), which can't be had here. One Jetty server on a localhost port
 * serves them all; di/ModuleKt.kt's localServerUrl points the SDK at it. State lives in memory
 * (ServerState), seeded from seed.json.
 */
package server

import io.socket.engineio.server.EngineIoServer
import io.socket.engineio.server.EngineIoServerOptions
import io.socket.socketio.server.SocketIoServer
import jakarta.servlet.MultipartConfigElement
import jakarta.servlet.http.HttpServlet
import jakarta.servlet.http.HttpServletRequest
import jakarta.servlet.http.HttpServletResponse
import org.eclipse.jetty.http.UriCompliance
import org.eclipse.jetty.server.HttpConfiguration
import org.eclipse.jetty.server.HttpConnectionFactory
import org.eclipse.jetty.server.Server
import org.eclipse.jetty.server.ServerConnector
import org.eclipse.jetty.servlet.ServletContextHandler
import org.eclipse.jetty.servlet.ServletHolder

class SyneVikServer(val state: ServerState = ServerState(Seed.load())) {

    private var jetty: Server? = null
    private var engineIo: EngineIoServer? = null

    /** "http://localhost:<port>" once started. */
    lateinit var url: String
        private set

    val realtime = Realtime(state).also { state.push = it::toCustomer }

    private val routes = Routes(state, this).apply {
        deviceRoutes()
        chatRoutes()
        kbRoutes()
        agentRoutes()
    }

    /** Starts on the port (0: a free one) and returns the URL to give the SDK. */
    fun start(port: Int = 0): String {
        val engine = EngineIoServer(EngineIoServerOptions.newFromDefault().apply {
            setHandshakeInterceptor { query, headers -> realtime.accepts(query, headers) }
        })
        realtime.attach(SocketIoServer(engine))
        val context = ServletContextHandler()
        context.addServlet(ServletHolder(object : HttpServlet() {
            override fun service(req: HttpServletRequest, resp: HttpServletResponse) =
                engine.handleRequest(req, resp)
        }), "/socket.io/*")
        context.addServlet(ServletHolder(object : HttpServlet() {
            override fun service(req: HttpServletRequest, resp: HttpServletResponse) = routes.serve(req, resp)
        }).apply { registration.setMultipartConfig(MultipartConfigElement(System.getProperty("java.io.tmpdir"))) }, "/*")
        val server = Server()
        // LEGACY lets through the empty locale segment ("//") of the SDK's KB calls before its first config (KbRoutes).
        val connector = ServerConnector(server, HttpConnectionFactory(HttpConfiguration().apply { uriCompliance = UriCompliance.LEGACY }))
        connector.host = "localhost"
        connector.port = port
        server.addConnector(connector)
        server.handler = context
        server.start()
        jetty = server
        engineIo = engine
        url = "http://localhost:${connector.localPort}"
        state.baseUrl = url
        return url
    }

    fun stop() {
        engineIo?.shutdown()
        jetty?.stop()
        jetty = null
    }
}

/** Starts the server on the port of the first argument (default 8080) and prints its URL. */
fun main(args: Array<String>) {
    val server = SyneVikServer()
    println("SyneVik server replacement: ${server.start(args.firstOrNull()?.toInt() ?: 8080)}")
    Thread.currentThread().join()
}
