/*
 * Posts a JSON string to a fixed service endpoint using Apache HttpClient and returns the HTTP
 * status code of the reply. The code is kept in an instance field, so a call that fails returns
 * whatever that field already held.
 */
package com.pelrino.ams.leave.CreateJsonDataPost;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpClient {

	private static String URL = "http://203.0.113.10:2708/ILeavejson.svc/LeaveRequest2";
	/**
	 * Last status code seen by this instance: 0 on a new instance, otherwise the code from the
	 * previous successful call.
	 */
	int St_Codel;

	public int postJsonData(String j) {

		try {

			org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(URL);

			StringEntity str_entity = new StringEntity(j);

			httppost.setEntity(str_entity);

			// Both headers declare JSON, so the server reads the body as JSON and is asked to
			// answer in JSON.
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-type","application/json");

			HttpResponse response = httpclient.execute(httppost);
			// Read the server's reply and keep its status code
			HttpEntity httpEntity = response.getEntity();
			InputStream inputStream = httpEntity.getContent();
			StatusLine statusLine = response.getStatusLine();
			// The status is taken from the status line, so it does not depend on how reading the
			// body goes afterwards.
			St_Codel = statusLine.getStatusCode();

			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder stringBuilder = new StringBuilder();

			String bufferLine;

			// Reads the reply body line by line until the stream ends, then closes the stream.
			while ((bufferLine = bufferedReader.readLine()) != null) {

				stringBuilder.append(bufferLine + "\n");
			}
			inputStream.close();

		} catch (Throwable t) {
			// Any failure, from building the entity to reading the reply, is only printed, and the
			// method then returns the stored St_Codel.
			t.printStackTrace();
		}

		return St_Codel;

	}

}
