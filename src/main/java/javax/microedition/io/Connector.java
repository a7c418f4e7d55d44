package javax.microedition.io;

import java.io.IOException;

public class Connector {
	/** Opens an http:// URL; the request goes out when its response is first asked for. */
	public static HttpConnection open(String name) throws IOException {
		return new HttpConnection(name);
	}
}
