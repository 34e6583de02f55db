package com.rt.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the pay server behind PayConfig's URLs (not available here). Listens on
 * loopback, started by tests and by the launcher. It answers the serial request and the fee
 * request; a fee request is refused ("ret" 1) unless the test's own setPaid(true) makes it answer
 * an SMS order (or, after setChannel, an order for that pay channel); an item outside
 * "00001".."00010", which it does not sell, gets "ret" 2.
 */
public class PayServerStub implements HttpHandler {

	private final HttpServer server;
	private volatile boolean paid = false;
	private volatile String channel = null;

	public PayServerStub() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/payrs/", this);
		server.start();
	}

	/** host:port, the value of the "rtpay.server" setting that points PayConfig here. */
	public String getAddress() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** Pay channel ("mobile", "unipay", "woplus") of paid orders; null for SMS orders. */
	public void setChannel(String libType) {
		channel = libType;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String answer;
		if (exchange.getRequestURI().getPath().endsWith("serialInit.htm")) {
			answer = "{\"ret\":0,\"spec_flag\":1,\"YDJD_MM\":{\"ret\":0}}";
		} else if (!"fee".equals(query.get("type"))) {
			answer = "{\"ret\":0}";
		} else if (!String.valueOf(query.get("pay_item_id")).matches("000(0[1-9]|10)")) {
			answer = "{\"ret\":2}";
		} else if (!paid) {
			answer = "{\"ret\":1}";
		} else if (channel != null) {
			answer = "{\"ret\":0,\"pay_type\":6,\"lib_type\":\"" + channel + "\",\"lib_param\":\""
					+ query.get("pay_item_id") + "\",\"price\":200,\"pay_guid\":\"" + guid() + "\"}";
		} else {
			answer = "{\"ret\":0,\"pay_type\":1,\"number\":\"1065800000\",\"command\":\"RT#"
					+ query.get("serial") + "#" + query.get("pay_item_id") + "\",\"pay_guid\":\""
					+ guid() + "\"}";
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String guid() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
