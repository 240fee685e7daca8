/*
 * Calls WebServiceUtil's static helpers against a TestServer on a free port. Each helper returns
 * the response body with a newline added. The header variants send clientId and token headers, and
 * the field variants send form-encoded fields. A refused connection gives "-1", and an unknown
 * host gives "-2".
 */
package com.mimelix.lovequotes.ws;

import static org.junit.Assert.assertEquals;

import com.mimelix.lovequotes.TestServer;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class WebServiceUtilTest {

	@Test
	public void helpersReturnTheBodyAndSendHeadersAndFields() throws Exception {
		TestServer server = new TestServer(0);
		server.body = "answer";
		String url = "http://localhost:" + server.port() + "/data";
		List<NameValuePair> fields = Arrays.<NameValuePair>asList(new BasicNameValuePair("name", "a b"));
		try {
			assertEquals("answer\n", WebServiceUtil.getData(url));
			assertEquals("answer\n", WebServiceUtil.getPostData(url));

			// The token arrives trimmed: " token1 " is sent as "token1".
			assertEquals("answer\n", WebServiceUtil.getPostDataWithHeader(url, " token1 "));
			assertEquals("YOUR_CLIENT_ID", server.requestHeaders.getFirst("clientId"));
			assertEquals("token1", server.requestHeaders.getFirst("token"));

			assertEquals("answer\n", WebServiceUtil.getPostDataWithHeader(url, "token2", fields));
			assertEquals("token2", server.requestHeaders.getFirst("token"));
			// The space in "a b" is form-encoded as "+".
			assertEquals("name=a+b", server.requestBody);

			// Clearing requestBody makes sure the next check sees this request's body, not the one
			// left from the call before.
			server.requestBody = null;
			assertEquals("answer\n", WebServiceUtil.PostDataWithHeader(url, "token3", fields));
			assertEquals("token3", server.requestHeaders.getFirst("token"));
			assertEquals("name=a+b", server.requestBody);
		} finally {
			server.stop();
		}
	}

	@Test
	public void unreachableServerAndUnknownHostGiveTheirCodes() throws Exception {
		TestServer server = new TestServer(0);
		String closedUrl = "http://localhost:" + server.port() + "/data";
		// Stopping the server right after it starts leaves a port with nothing listening, so the
		// connection is refused.
		server.stop();
		assertEquals("-1", WebServiceUtil.getJSONfromURL(closedUrl));
		assertEquals("-1", WebServiceUtil.getPostData(closedUrl));
		// Names under the .invalid domain never resolve, which gives the unknown-host code.
		assertEquals("-2", WebServiceUtil.getData("http://no-such-host.invalid/data"));
	}
}
