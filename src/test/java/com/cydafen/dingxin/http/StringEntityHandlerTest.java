/*
 * Checks that InterfaceBase decodes a reply body as UTF-8 when the server sends no content type. A
 * JDK HttpServer on a free local port returns fixed Chinese JSON. A bare InterfaceBase posts to
 * it, and its rawRes must equal that text exactly.
 */
package com.cydafen.dingxin.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringEntityHandlerTest {

	@Test
	public void repliesAreReadAsUtf8() throws IOException {
		final byte[] body = "{\"msg\":\"绑定成功\"}".getBytes("UTF-8");
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// no content type in the reply: the reader must use the UTF-8 it is given
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		try {
			InterfaceBase call = new InterfaceBase() {
			};
			call.hostUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/comlentApi/x.do";
			call.HTTP_Method = InterfaceBase.HTTP_POST;
			// run is called on the test thread, so the reply is read before the assertion.
			call.run();
			assertEquals("{\"msg\":\"绑定成功\"}", call.rawRes);
		} finally {
			// Stopped in finally with no delay, so a failed assertion still frees the port.
			server.stop(0);
		}
	}
}
