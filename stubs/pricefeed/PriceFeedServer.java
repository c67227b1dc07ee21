// Stand-in for the app's price server, which can't be had here: serves <base>/v1.4.1/?r=cb as an
// RSS 2.0 feed made from a prices file (a line an item: category label, name, price, tab-separated)
// and <base>/v1.4.1/messages.php as the lines of a messages file joined with '#'. Both files are
// read on every request; a missing file answers 404. Loopback only.
// Run: java stubs/pricefeed/PriceFeedServer.java [port] [prices file] [messages file]
package pricefeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class PriceFeedServer {

    public static HttpServer start(int port, final Path prices, final Path messages) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            boolean isMessages = exchange.getRequestURI().getPath().endsWith("/messages.php");
            Path file = isMessages ? messages : prices;
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
            send(exchange, isMessages ? String.join("#", lines) : rss(lines));
        });
        server.start();
        return server;
    }

    static String rss(List<String> lines) {
        String now = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).format(new Date());
        StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>prices</title>\n");
        for (String line : lines) {
            String[] field = line.split("\t");
            if (field.length < 3) {
                continue;
            }
            feed.append("<item><title>").append(escape(field[1])).append("</title><link>http://127.0.0.1/</link>")
                    .append("<category>").append(escape(field[0])).append("</category>")
                    .append("<description>").append(escape(field[2])).append("</description>")
                    .append("<pubDate>").append(now).append("</pubDate></item>\n");
        }
        return feed.append("</channel></rss>\n").toString();
    }

    private static String escape(String text) {
        return text.trim().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        Path dir = Paths.get("stubs", "pricefeed");
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? Paths.get(args[1]) : dir.resolve("prices.tsv"),
                args.length > 2 ? Paths.get(args[2]) : dir.resolve("messages.txt"));
        System.out.println("price feed on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
