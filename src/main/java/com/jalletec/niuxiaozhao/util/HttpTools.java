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

	/**
	 * State lives in fields across calls. params keeps growing, header keeps only the latest
	 * value, and responseStr holds the last 200 body.
	 */
	private Context context;
	public HttpClient httpClient;
	public HttpPost post;
	public HttpGet get;
	public String responseStr = "";
	public List<NameValuePair> params = new ArrayList<NameValuePair>();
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
		// Only the header from the most recent setHeader call is sent.
		post.setHeader(header);
		// Every param added since construction is form-encoded as UTF-8, because the list is never
		// cleared.
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpResponse re = httpClient.execute(post);
		// Any status other than 200 returns false and leaves responseStr unchanged.
		if (re.getStatusLine().getStatusCode() == 200) {
			responseStr = EntityUtils.toString(re.getEntity());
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
		HttpResponse re = httpClient.execute(get);
		if (re.getStatusLine().getStatusCode() == 200) {
			responseStr = EntityUtils.toString(re.getEntity());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the open entity stream on 200, or null otherwise. The caller reads and closes it.
	 */
	public InputStream GetImgInputStream(String url) throws ClientProtocolException, IOException {
		InputStream inputStream = null;
		get = new HttpGet(url);
		get.setHeader(header);
		HttpResponse re = httpClient.execute(get);
		if (re.getStatusLine().getStatusCode() == 200) {
			inputStream = re.getEntity().getContent();
			return inputStream;
		} else {
			return null;
		}
	}
	
	/**
	 * 下载并且返回文件流
	 */
	public InputStream downloadFileGetInputStream(String Url,String fileid) {

		URL imageUrl = null;
		InputStream is = null;
		try {
			// The file id is appended as a query, e.g. fileid "7" gives Url + "?id=7".
			imageUrl = new URL(Url + "?id=" + fileid);

			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			is = conn.getInputStream();
			String mine = conn.getHeaderField("Content-Disposition");
			int startIndex = mine == null ? -1 : mine.indexOf("filename");
			if (startIndex > -1) {
				// Skips the eight characters of "filename". The remainder is cut at the first ';'
				// when one is present.
				mine = mine.substring(startIndex + 8);
				int fileStartIndex = mine.indexOf('=');
				int endIndex = mine.indexOf(";");
				if (endIndex >= 0) {
					if (fileStartIndex >= 0) {
						fileName = mine.substring(fileStartIndex + 1, endIndex);
					} else {
						fileName = mine.substring(0, endIndex);
					}
				} else {
					if (fileStartIndex >= 0) {
						fileName = mine.substring(fileStartIndex + 1);
					} else {
						fileName = mine.substring(0);
					}
				}
			} else {
				// If the response has no filename in Content-Disposition, a random UUID name
				// ending in ".tmp" is used.
				fileName = UUID.randomUUID()+".tmp";
			}
			// fileName is set before returning, so call getFileName only after this method. The
			// stream is returned still open.
			return is;
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A malformed URL or an I/O error returns null and leaves fileName as it was.
		return null;

	}

}
