/*
 * Sends a map of form fields as a URL-encoded POST to a fixed URI and returns the
 * gzip-decompressed response body. The constructor stores the URI and map, and request() does all
 * the work. It encodes the fields with GlobalConfig.strCharset, sets 5-second connect and read
 * timeouts, and executes the post. On status 200 it reads the whole body and inflates it in
 * 1024-byte chunks. Exceptions are rethrown as NetworkException, and the client's connection
 * manager is shut down after each sent request.
 */
package com.ixvanor.rttapi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

public class HttpPostRequest {
	private String strUri;
	private Map<String, String> mapParams;
	
	public HttpPostRequest(String strUri, Map<String, String> mapParameters)
	{
		this.strUri = strUri;
		this.mapParams = mapParameters;
	}
	
	public byte[] request() 
	{
		// Stays null when the URI is null or empty, the map is null or empty, or the status is not
		// 200.
		byte[] result = null;
		HttpClient httpClient = null;
        HttpPost httpPost = null;
		ByteArrayOutputStream os = null;
        GZIPInputStream gzipInputStream = null;
        byte[] input = null;
        boolean flag = false;
        byte[] buffer = null;
        
        httpClient = new DefaultHttpClient();
        httpPost = new HttpPost(strUri);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Without a URI and at least one field, no request is sent and null is returned.
        if(strUri != null && !"".equals(strUri) && mapParams != null && !mapParams.isEmpty()){
        	//parameters
            for (String key : mapParams.keySet()) {
            	// Field order in the body follows the map's key iteration order.
            	String value = mapParams.get(key);
                params.add(new BasicNameValuePair(key, value));
            }

            try {
                httpPost.setEntity(new UrlEncodedFormEntity(params,  GlobalConfig.strCharset));

                // Both timeouts are in milliseconds: connecting, and waiting for data once
                // connected.
                httpPost.getParams().setParameter(
                        CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
                httpPost.getParams().setParameter(
                        CoreConnectionPNames.SO_TIMEOUT, 5000);
                
                HttpResponse response = httpClient.execute(httpPost);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                	// The full body is buffered in memory first; a body that is not gzip fails
                	// here in the GZIPInputStream constructor with an IOException.
                	buffer = EntityUtils.toByteArray(response.getEntity());
                	gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(buffer));
                	os = new ByteArrayOutputStream();
                	input = new byte[1024];
                	flag = true;
                }
                if (flag) {
                	int len = -1;
                	// read returns -1 once the compressed data is exhausted.
                	while ((len = gzipInputStream.read(input)) != -1) {
                		os.write(input, 0, len);
                	}
                	input = null;
                	result = os.toByteArray();
                }
            } catch (Exception e) {
                throw sneakyThrow(new NetworkException(e));
            } finally{
            	if(httpClient != null){
            		// The client is created per call, so it is shut down here rather than reused.
            		httpClient.getConnectionManager().shutdown();
            	}
            	try {
					if (os != null) {
						os.close();
						os = null;
					}
					if (gzipInputStream != null) {
						gzipInputStream.close();
						gzipInputStream = null;
					}
				} catch (IOException e) {
					throw sneakyThrow(new NetworkException(e));
				}
            }
        }
        return result;
	}

	// rethrows the NetworkException as it is
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The generic cast is erased, so the throwable leaves unchanged without a throws clause.
		throw (T) thrown;
	}

}
