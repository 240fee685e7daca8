/*
 * Wraps blocking HTTP calls made with the Apache client, plus a connectivity check. Each request
 * method builds a client with 60-second connect and read timeouts, sends a GET or POST, and reads
 * the whole response body into a string. It returns "-1" for a socket error, "-2" for an
 * unresolvable host and an empty string for most other failures. The POST variants add a fixed
 * clientId header and a caller-supplied token header, and two of them also send a UTF-8 form body;
 * they read the body in a second phase once the request has succeeded.
 */
package com.mimelix.lovequotes.ws;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebServiceUtil {

	/**
	 * Static, so each construction overwrites it for every user of the class; none of the methods
	 * here read it.
	 */
	static Context mContext;

	public WebServiceUtil(Context context) {
		mContext = context;
	}

	// Checking Internet Connectivity
	public static boolean isNetworkAvailable(Context nContext) {
		// Starts false and becomes true only when a mobile or Wi-Fi network reports connected or
		// connecting; a null context or missing ConnectivityManager leaves it false.
		boolean isNetAvailable = false;
		ConnectivityManager mConnectivityManager = null;
		if (nContext != null) {
			mConnectivityManager = (ConnectivityManager) nContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectivityManager != null) {
				boolean mobileNetwork = false;
				boolean wifiNetwork = false;
				boolean mobileNetworkConnected = false;
				boolean wifiNetworkConnected = false;
				// getNetworkInfo returns null for a network type the device lacks, such as mobile
				// data on a Wi-Fi-only tablet, hence the null checks.
				NetworkInfo mobileInfo = mConnectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiInfo = mConnectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (mobileInfo != null) {
					mobileNetwork = mobileInfo.isAvailable();
				}
				if (wifiInfo != null) {
					wifiNetwork = wifiInfo.isAvailable();
				}
				// The connected check runs only when at least one of the two networks is
				// available; if neither is, both connected flags stay false.
				if (wifiNetwork || mobileNetwork) {
					if (mobileInfo != null) {
						mobileNetworkConnected = mobileInfo
								.isConnectedOrConnecting();
					}
					if (wifiInfo != null) {
						wifiNetworkConnected = wifiInfo.isConnectedOrConnecting();
					}
				}
				if (mobileNetworkConnected == true
						|| wifiNetworkConnected == true) {
					isNetAvailable = true;
				} else {
					isNetAvailable = false;
				}

			}
		} else {
			isNetAvailable = false;
		}
		return isNetAvailable;
	}

	// HttpGet
	public static String getData(String nURL) throws Exception {

		String mResult = "";
		InputStream mInputStream = null;
		BufferedReader reader = null;
		try {
			// Both values are milliseconds: up to 60 seconds to connect and up to 60 seconds
			// between packets while reading.
			int timeoutConnection = 60000;
			int timeoutSocket = 60000;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient mHttpClient = new DefaultHttpClient(httpParameters);
			HttpGet mHttpGet = new HttpGet();
			mHttpGet.setURI(new URI(nURL));
			// execute blocks on the network; Android can throw NetworkOnMainThreadException when
			// this runs on the main thread, and the generic catch below turns that into an empty
			// result.
			HttpResponse mResponse = mHttpClient.execute(mHttpGet);

			HttpEntity mEntity = mResponse.getEntity();
			mInputStream = mEntity.getContent();

			// readLine strips each line terminator, and the 8-character buffer size only affects
			// how often the stream is read.
			reader = new BufferedReader(new InputStreamReader(mInputStream,
					"UTF-8"), 8);
			StringBuffer sb = new StringBuffer("");
			String line = "";
			// The separator is appended after every line, the last included, so a body "a\nb"
			// becomes "a" + NL + "b" + NL, and a body with no lines leaves an empty string.
			String NL = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				sb.append(line + NL);
			}

			reader.close();

			mResult = sb.toString();
		} catch (SocketException e) {

			// SocketException is caught before the general catch so a socket error gives "-1"; an
			// unresolvable host gives "-2"; any other exception, including a timeout or a
			// malformed URL, leaves the empty result.
			return "-1";
		} catch (UnknownHostException e) {

			return "-2";
		} catch (Exception e) {
			// Any other failure returns the empty result, as the POST helpers do.
		} finally {
			// reader stays null when the failure came before it was created; closing it also
			// closes the entity stream.
			if (reader != null) {
				try {

					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return mResult;
	}

	// getJSONfromURL
	public static String getJSONfromURL(String nURL) throws Exception {

		// Same steps and return codes as getData: a GET whose body lines are joined with the
		// platform separator.
		String mResult = "";
		InputStream mInputStream = null;
		BufferedReader reader = null;
		try {
			int timeoutConnection = 60000;
			int timeoutSocket = 60000;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient mHttpClient = new DefaultHttpClient(httpParameters);
			HttpGet mHttpGet = new HttpGet();
			mHttpGet.setURI(new URI(nURL));
			HttpResponse mResponse = mHttpClient.execute(mHttpGet);

			HttpEntity mEntity = mResponse.getEntity();
			mInputStream = mEntity.getContent();

			reader = new BufferedReader(new InputStreamReader(mInputStream,
					"UTF-8"), 8);
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = reader.readLine()) != null) {
				sb.append(line + NL);
			}

			reader.close();

			mResult = sb.toString();
		} catch (SocketException e) {
			return "-1";
		} catch (UnknownHostException e) {
			return "-2";
		} catch (Exception e) {
		} finally {
			if (reader != null) {
				try {

					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return mResult;
	}

	// HttpPost
	public static String getPostData(String nURL) throws SocketTimeoutException {

		// The request and the read are separate try blocks, so the read phase runs only after the
		// first one has set mInputStream.
		String mResult = "";
		InputStream mInputStream = null;
		try {
			int timeoutConnection = 60000;
			int timeoutSocket = 60000;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient mHttpClient = new DefaultHttpClient(httpParameters);
			// A malformed URL makes this constructor throw IllegalArgumentException, which the
			// IOException catches below do not handle, so it reaches the caller.
			HttpPost mHttpPost = new HttpPost(nURL);
			HttpResponse mResponse = mHttpClient.execute(mHttpPost);

			HttpEntity mEntity = mResponse.getEntity();
			mInputStream = mEntity.getContent();
		} catch (SocketException e) {
			return "-1";
		} catch (UnknownHostException e) {
			return "-2";
		} catch (IOException e) {
			// A timeout lands here too, since SocketTimeoutException is an IOException but not a
			// SocketException, so it returns the empty string rather than being thrown.
			return mResult;
		}
		try {
			BufferedReader mBufferedReader = new BufferedReader(
					new InputStreamReader(mInputStream, "UTF-8"), 8);
			// A "\n" is appended after each line, unlike the platform separator used by the GET
			// methods.
			StringBuilder mStringBuilder = new StringBuilder();
			String mLine = null;
			while ((mLine = mBufferedReader.readLine()) != null) {
				mStringBuilder.append(mLine + "\n");
			}
			mInputStream.close();
			mResult = mStringBuilder.toString();
		} catch (SocketException e) {
			return "-1";
		} catch (UnknownHostException e) {
			return "-2";
		} catch (Exception e) {
		} finally {
			// Closes the stream when reading failed; a second close after success is harmless.
			try {
				mInputStream.close();
			} catch (IOException e) {
			}
		}
		return mResult;
	}

	// PostDataWithHeader
	public static String getPostDataWithHeader(String nURL, String token)
			throws SocketTimeoutException {

		// Same two-phase flow and return codes as getPostData, with two headers added to the
		// request.
		String mResult = "";
		InputStream mInputStream = null;
		try {
			int timeoutConnection = 60000;
			int timeoutSocket = 60000;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient mHttpClient = new DefaultHttpClient(httpParameters);
			HttpPost mHttpPost = new HttpPost(nURL);

			// clientId is sent with a fixed value, and the token with its surrounding whitespace
			// trimmed.
			mHttpPost.addHeader("clientId", "YOUR_CLIENT_ID");
			// A null token makes trim throw NullPointerException, which is not an IOException and
			// so propagates to the caller.
			mHttpPost.addHeader("token", token.trim());

			HttpResponse mResponse = mHttpClient.execute(mHttpPost);

			HttpEntity mEntity = mResponse.getEntity();
			mInputStream = mEntity.getContent();
		} catch (SocketException e) {
			return "-1";
		} catch (UnknownHostException e) {
			return "-2";
		} catch (IOException e) {
			return mResult;
		}
		try {
			BufferedReader mBufferedReader = new BufferedReader(
					new InputStreamReader(mInputStream, "UTF-8"), 8);
			StringBuilder mStringBuilder = new StringBuilder();
			String mLine = null;
			while ((mLine = mBufferedReader.readLine()) != null) {
				mStringBuilder.append(mLine + "\n");
			}
			mInputStream.close();
			mResult = mStringBuilder.toString();
		} catch (SocketException e) {
			return "-1";
		} catch (UnknownHostException e) {
			return "-2";
		} catch (Exception e) {
		} finally {
			// Closes the stream when reading failed; a second close after success is harmless.
			try {
				mInputStream.close();
			} catch (IOException e) {
			}
		}
		return mResult;
	}

	// PostDataWithHeader
	public static String getPostDataWithHeader(String nURL, String token,
			List<NameValuePair> mNameValuePairs) throws SocketTimeoutException {

		// Same as the two-argument overload, plus the name-value pairs sent as a form body.
		String mResult = "";
		InputStream mInputStream = null;
		try {
			int timeoutConnection = 60000;
			int timeoutSocket = 60000;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient mHttpClient = new DefaultHttpClient(httpParameters);
			HttpPost mHttpPost = new HttpPost(nURL);

			mHttpPost.addHeader("clientId", "YOUR_CLIENT_ID");
			mHttpPost.addHeader("token", token.trim());

			// The pairs are encoded as application/x-www-form-urlencoded in UTF-8, so (q, "a b")
			// and (n, "1") become q=a+b&n=1.
			mHttpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs,
					"UTF-8"));

			HttpResponse mResponse = mHttpClient.execute(mHttpPost);
			HttpEntity mEntity = mResponse.getEntity();
			mInputStream = mEntity.getContent();
		} catch (SocketException e) {
			return "-1";
		} catch (UnknownHostException e) {
			return "-2";
		} catch (IOException e) {
			// An UnsupportedEncodingException from the form entity is an IOException and also ends
			// here with the empty string.
			return mResult;
		}
		try {
			BufferedReader mBufferedReader = new BufferedReader(
					new InputStreamReader(mInputStream, "UTF-8"), 8);
			StringBuilder mStringBuilder = new StringBuilder();
			String mLine = null;
			while ((mLine = mBufferedReader.readLine()) != null) {
				mStringBuilder.append(mLine + "\n");
			}
			mInputStream.close();
			mResult = mStringBuilder.toString();
		} catch (SocketException e) {
			return "-1";
		} catch (UnknownHostException e) {
			return "-2";
		} catch (Exception e) {
		} finally {
			// Closes the stream when reading failed; a second close after success is harmless.
			try {
				mInputStream.close();
			} catch (IOException e) {
			}
		}
		return mResult;
	}

	// PostDataWithHeader
	public static String PostDataWithHeader(String nURL, String token,
			List<NameValuePair> mNameValuePairs) throws SocketTimeoutException {

		// Performs exactly the same request and read as the three-argument getPostDataWithHeader
		// overload.
		String mResult = "";
		InputStream mInputStream = null;
		try {
			int timeoutConnection = 60000;
			int timeoutSocket = 60000;
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient mHttpClient = new DefaultHttpClient(httpParameters);
			HttpPost mHttpPost = new HttpPost(nURL);
			mHttpPost.addHeader("clientId", "YOUR_CLIENT_ID");
			mHttpPost.addHeader("token", token.trim());
			mHttpPost.setEntity(new UrlEncodedFormEntity(mNameValuePairs,
					"UTF-8"));
			HttpResponse mResponse = mHttpClient.execute(mHttpPost);
			HttpEntity mEntity = mResponse.getEntity();
			mInputStream = mEntity.getContent();
		} catch (SocketException e) {
			return "-1";
		} catch (UnknownHostException e) {
			return "-2";
		} catch (IOException e) {
			return mResult;
		}
		try {
			BufferedReader mBufferedReader = new BufferedReader(
					new InputStreamReader(mInputStream, "UTF-8"), 8);
			StringBuilder mStringBuilder = new StringBuilder();
			String mLine = null;
			while ((mLine = mBufferedReader.readLine()) != null) {
				mStringBuilder.append(mLine + "\n");
			}
			mInputStream.close();
			mResult = mStringBuilder.toString();
		} catch (SocketException e) {
			return "-1";
		} catch (UnknownHostException e) {
			return "-2";
		} catch (Exception e) {
		} finally {
			// Closes the stream when reading failed; a second close after success is harmless.
			try {
				mInputStream.close();
			} catch (IOException e) {
			}
		}
		return mResult;
	}
}
