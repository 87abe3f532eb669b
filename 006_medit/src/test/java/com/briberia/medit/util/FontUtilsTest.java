package com.briberia.medit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.jnlp.ServiceManagerStub;
import javax.jnlp.UnavailableServiceException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * Under Java Web Start, the fonts fontList.xml names and the JRE lacks are downloaded from
 * the codebase host's fonts folder into the JRE's font folder (here a temporary one), once. The Web
 * Start service is a stub and the web server runs on 127.0.0.1.
 */
public class FontUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void missingFontsAreDownloadedFromTheCodebaseHostOnce() throws Exception {
		// Port 0 lets the system pick a free port. The codebase URL below takes the port actually
		// bound.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/fonts/", exchange -> {
			// The body names the requested path, so the saved file shows which URL was fetched.
			byte[] body = ("font " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		URL codebase = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/medit/");
		// An array, so the anonymous stub reads the flag the test flips later.
		boolean[] webStart = { false };
		ServiceManager.setServiceManagerStub(new ServiceManagerStub() {
			public Object lookup(String name) throws UnavailableServiceException {
				if (!webStart[0]) {
					// Throwing here is how the stub reports that the program is not under Web
					// Start.
					throw new UnavailableServiceException(name);
				}
				return new BasicService() {
					public URL getCodeBase() {
						return codebase;
					}

					public boolean isOffline() {
						return false;
					}

					public boolean showDocument(URL url) {
						return false;
					}

					public boolean isWebBrowserSupported() {
						return false;
					}
				};
			}

			public String[] getServiceNames() {
				return new String[] { "javax.jnlp.BasicService" };
			}
		});
		File fonts = tmp.newFolder("fonts");
		// Both statics are shared with the rest of the JVM, so they are put back in finally even
		// when an assert fails.
		String list = FontUtils.PATH_FONTLIST;
		FontUtils.PATH_FONTLIST = "/com/briberia/medit/util/testFontList.xml";
		FontUtils.fontDirectory = fonts.getPath();
		try {
			assertFalse(FontUtils.checkAndInstall());
			webStart[0] = true;
			assertTrue(FontUtils.checkAndInstall());
			// The fetch went to /fonts/ at the host root, not under the codebase path /medit/.
			assertEquals("font /fonts/Wall.ttf", new String(Files.readAllBytes(new File(fonts, "Wall.ttf").toPath()),
					StandardCharsets.UTF_8));
			// The font is now in the folder, so a second call downloads nothing and reports false.
			assertFalse(FontUtils.checkAndInstall());
		} finally {
			FontUtils.PATH_FONTLIST = list;
			FontUtils.fontDirectory = null;
			server.stop(0);
		}
	}
}
