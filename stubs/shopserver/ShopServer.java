/*
 * Stand-in for the restaurant's shop server, which cannot be had: a small loopback HTTP server
 * (JDK com.sun.net.httpserver, bound to 127.0.0.1 only) for runs and tests in normal mode.
 *  - POST /com.bralarel.server/WirelessAdapter/JSONMsgTransmitor: the JSON command endpoint
 *    (OrderManager.buildTransmitUrl). It answers with plain replies that never carry the licence
 *    fields PwdTime/Pid, so it also stands in for the licence endpoint, and RequestTask's licence
 *    check refuses every reply, as it must. CXJCSJZXBB offers the package given at start
 *    (Code 1, Ver = its file name, Port = this server's port, UpgAll = 1); other commands get
 *    {"Code":1,"Detail":""}. The commands received are kept in order (commands()).
 *  - GET /<file name>: the base-data package the update job downloads
 *    (http://<server>:<Port>/<Ver>), with the "Range: bytes=<start>-[end]" requests that
 *    com.downloader.PartDownloader sends answered as 206 partial content.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShopServer {

	public static final String COMMAND_PATH = "/com.bralarel.server/WirelessAdapter/JSONMsgTransmitor";

	private static final Pattern CMD = Pattern.compile("\"Cmd\"\\s*:\\s*\"([^\"]*)\"");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private final File packageFile;
	private final List<String> commands = new CopyOnWriteArrayList<String>();
	private HttpServer server;
	private ExecutorService executor;

	/** packageFile: the data package to offer and serve, or null for none. */
	public ShopServer(File packageFile) {
		this.packageFile = packageFile;
	}

	/** Starts on 127.0.0.1:port (0 picks a free port) and returns the port in use. */
	public synchronized int start(int port) throws IOException {
		if (server != null)
			return getPort();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext(COMMAND_PATH, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answerCommand(exchange);
			}
		});
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				servePackage(exchange);
			}
		});
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return getPort();
	}

	public synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		executor.shutdownNow();
		server = null;
		executor = null;
	}

	/** The "Cmd" of each command received, in order. */
	public List<String> commands() {
		return commands;
	}

	public synchronized int getPort() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	private void answerCommand(HttpExchange exchange) throws IOException {
		try {
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
			Matcher matcher = CMD.matcher(body);
			String cmd = matcher.find() ? matcher.group(1) : "";
			commands.add(cmd);
			String reply;
			if (cmd.equals("CXJCSJZXBB") && packageFile != null && packageFile.isFile())
				reply = String.format("{\"Code\":1,\"Detail\":\"\",\"Ver\":\"%s\",\"Port\":%d,\"UpgAll\":1}",
						escape(packageFile.getName()), getPort());
			else if (cmd.equals("CXJCSJZXBB"))
				reply = "{\"Code\":0,\"Detail\":\"\"}";
			else
				reply = "{\"Code\":1,\"Detail\":\"\"}";
			byte[] bytes = reply.getBytes(StandardCharsets.US_ASCII);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
		} finally {
			exchange.close();
		}
	}

	private void servePackage(HttpExchange exchange) throws IOException {
		try {
			String name = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
			if (packageFile == null || !packageFile.isFile() || !name.equals(packageFile.getName())) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			long total = packageFile.length();
			long start = 0;
			long end = total - 1;
			int status = 200;
			String range = exchange.getRequestHeaders().getFirst("Range");
			Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
			if (matcher != null && matcher.matches() && !(matcher.group(1).isEmpty() && matcher.group(2).isEmpty())) {
				if (matcher.group(1).isEmpty()) {
					start = Math.max(0, total - Long.parseLong(matcher.group(2)));
				} else {
					start = Long.parseLong(matcher.group(1));
					if (!matcher.group(2).isEmpty())
						end = Math.min(end, Long.parseLong(matcher.group(2)));
				}
				if (start > end || start >= total) {
					exchange.getResponseHeaders().set("Content-Range", "bytes */" + total);
					exchange.sendResponseHeaders(416, -1);
					return;
				}
				status = 206;
				exchange.getResponseHeaders().set("Content-Range", String.format("bytes %d-%d/%d", start, end, total));
			}
			long length = end - start + 1;
			exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
			exchange.getResponseHeaders().set("Content-Type", "application/zip");
			if (exchange.getRequestMethod().equalsIgnoreCase("HEAD")) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
				exchange.sendResponseHeaders(status, -1);
				return;
			}
			exchange.sendResponseHeaders(status, length);
			RandomAccessFile file = new RandomAccessFile(packageFile, "r");
			try {
				file.seek(start);
				OutputStream out = exchange.getResponseBody();
				byte[] buffer = new byte[8192];
				while (length > 0) {
					int count = file.read(buffer, 0, (int) Math.min(buffer.length, length));
					if (count < 0)
						break;
					out.write(buffer, 0, count);
					length -= count;
				}
			} finally {
				file.close();
			}
		} catch (IOException e) {
			// The downloader drops the connection once it has read what it wants.
		} finally {
			exchange.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) > 0)
			out.write(buffer, 0, count);
		return out.toByteArray();
	}

	/** JSON string content in plain ASCII, so the reply reads the same in any charset. */
	private static String escape(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\')
				out.append('\\').append(c);
			else if (c < 0x20 || c > 0x7e)
				out.append(String.format("\\u%04x", (int) c));
			else
				out.append(c);
		}
		return out.toString();
	}

	/** Usage: ShopServer [port] [package file] */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File file = args.length > 1 ? new File(args[1]) : null;
		ShopServer server = new ShopServer(file);
		System.out.println("shop server stand-in on 127.0.0.1:" + server.start(port)
				+ (file == null ? "" : ", package " + file.getAbsolutePath()));
		Thread.currentThread().join();
	}
}
