/*
 * Sends the stored parameters as a UTF-8 form POST to a server path and returns the reply body as
 * text.
 */
package org.garvenex;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

//HTTP请求封装类：以表单POST方式提交参数，返回服务器应答
public class ConnBean {
	/**
	 * Only the reference is kept. Changes the caller makes to the list after construction appear
	 * in the next post.
	 */
	private List<NameValuePair> params;//请求参数

	public ConnBean(List<NameValuePair> params) {
		this.params = params;
	}

	//提交到 Constant.URL + Constant.SERVERNAME + servletPath，失败返回 ""
	public String doPostSubmit(String servletPath) {
		try {
			// Each call builds a new client, so no connection or cookie state carries over between
			// calls.
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(Constant.URL + Constant.SERVERNAME + servletPath);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			// UTF-8 is used only when the response does not declare its own charset.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// A failed request and an empty reply both give "", so callers cannot tell them apart.
			// An HTTP error status does not throw, so its body is returned like a success.
			return "";
		}
	}
}
