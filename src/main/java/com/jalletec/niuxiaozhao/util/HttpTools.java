/*
 * Makes HTTP requests with one Apache client per instance and keeps state between calls. Callers
 * add form pairs with setPostParam and a header with setHeader, then call httpPost or httpGet.
 * Those return true only on status 200 and leave the body in responseStr. getImgInputStream hands
 * back the response stream directly. downloadFileGetInputStream uses HttpURLConnection instead and
 * stores a file name from the response headers in fileName, which getFileName reads back.
 */
package com.jalletec.niuxiaozhao.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 
 * @ClassName: HttpTools 
 * @Description: 网络请求工具类
 */
public class HttpTools {

	private Context context;
	public HttpClient httpClient;
	public HttpPost post;
	public HttpGet get;
	public String responseStr = "";
	/**
	 * Pairs accumulate for the life of the instance: each setPostParam appends, and every httpPost
	 * sends all of them.
	 */
	public List<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * Only one header is kept; setHeader replaces it, and the same header goes on every request
	 * sent here.
	 */
	public Header header = null;
	public String fileName = "";

	public String getFileName() {
		return fileName;
	}

	public HttpTools(Context context) {
		this.context = context;
		httpClient = new DefaultHttpClient();
	}

	public boolean httpPost(String url) throws ClientProtocolException, IOException {
		post = new HttpPost(url);
		post.setHeader(header);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse response = httpClient.execute(post);
		// On any other status the body is not read, and responseStr keeps its previous value.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			responseStr = EntityUtils.toString(response.getEntity());
			return true;
		} else {
			return false;
		}
	}

	public void setPostParam(String param, String value) {
		params.add(new BasicNameValuePair(param, value));
	}

	public void setHeader(String name, String value) {
		header = new BasicHeader(name, value);
	}

	public boolean httpGet(String url) throws ClientProtocolException, IOException {
		get = new HttpGet(url);
		get.setHeader(header);
		HttpResponse response = httpClient.execute(get);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			responseStr = EntityUtils.toString(response.getEntity());
			return true;
		} else {
			return false;
		}
	}

	public InputStream getImgInputStream(String url) throws ClientProtocolException, IOException {
		get = new HttpGet(url);
		get.setHeader(header);
		HttpResponse response = httpClient.execute(get);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// The open content stream goes to the caller, who must read and close it.
			return response.getEntity().getContent();
		} else {
			return null;
		}
	}
	
	/**
	 * 下载并且返回文件流
	 */
	public InputStream downloadFileGetInputStream(String url,String fileId) {

		URL fileUrl = null;
		InputStream is = null;
		try {
			// The file id is appended as a query, e.g. fileId "7" gives url + "?id=7".
			fileUrl = new URL(url + "?id=" + fileId);

			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			is = conn.getInputStream();
			String contentDisposition = conn.getHeaderField("Content-Disposition");
			// Without the header, startIndex stays -1 and a random .tmp name is used.
			int startIndex = contentDisposition == null ? -1 : contentDisposition.indexOf("filename");
			if (startIndex > -1) {
				// Skipping the 8 characters of "filename" keeps what follows. For example,
				// "attachment; filename=map.png" becomes "=map.png"; with '=' at 0 and no ';', the
				// name is "map.png".
				contentDisposition = contentDisposition.substring(startIndex + 8);
				int fileStartIndex = contentDisposition.indexOf('=');
				// A ';' ends the name when later parameters follow, e.g. "=a.png; size=9" gives
				// "a.png".
				int endIndex = contentDisposition.indexOf(";");
				if (endIndex >= 0) {
					if (fileStartIndex >= 0) {
						fileName = contentDisposition.substring(fileStartIndex + 1, endIndex);
					} else {
						fileName = contentDisposition.substring(0, endIndex);
					}
				} else {
					if (fileStartIndex >= 0) {
						fileName = contentDisposition.substring(fileStartIndex + 1);
					} else {
						fileName = contentDisposition;
					}
				}
			} else {
				fileName = UUID.randomUUID()+".tmp";
			}
			// The stream is returned open and the connection is left unclosed, so the caller must
			// close the stream.
			return is;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Bad URLs and I/O errors are printed and give null; fileName then keeps its previous
		// value.
		return null;

	}

}
