package javax.microedition.io;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP request and its response, made by java.net. Redirects are not followed: the caller sees
 * their status and Location.
 */
public class HttpConnection {
	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final int HTTP_MOVED_PERM = 301;
	public static final int HTTP_MOVED_TEMP = 302;
	public static final int HTTP_SEE_OTHER = 303;
	public static final int HTTP_TEMP_REDIRECT = 307;

	private final URL url;
	private final HttpURLConnection connection;

	HttpConnection(String url) throws IOException {
		this.url = new URL(url);
		connection = (HttpURLConnection) this.url.openConnection();
		connection.setInstanceFollowRedirects(false);
	}

	public void setRequestMethod(String method) throws IOException {
		connection.setRequestMethod(method);
	}

	public void setRequestProperty(String key, String value) {
		connection.setRequestProperty(key, value);
	}

	/** The request body. */
	public OutputStream openOutputStream() throws IOException {
		connection.setDoOutput(true);
		return connection.getOutputStream();
	}

	public int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}

	public String getHeaderField(String name) throws IOException {
		return connection.getHeaderField(name);
	}

	public String getHost() {
		return url.getHost();
	}

	/** The URL's port, or its protocol's default when it names none. */
	public int getPort() {
		return url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
	}

	/** The body's length, -1 when the response doesn't give it. */
	public long getLength() {
		return connection.getContentLength();
	}

	/** The response body, an error response's too. */
	public DataInputStream openDataInputStream() throws IOException {
		InputStream body = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
		return new DataInputStream(body != null ? body : new ByteArrayInputStream(new byte[0]));
	}

	public void close() throws IOException {
		connection.disconnect();
	}
}
