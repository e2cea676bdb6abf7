/*
 * Configures the cache layer that AsyncHttpRequest reads and writes. Each entry holds response
 * bytes and the time they were stored. The helper validates and sizes entries, writes them to
 * files and reads them back, and turns a URL plus params into a key. init combines the helper with
 * a directory to build a CacheManager.
 */
package cn.velnovex.edog.net;

import android.content.Context;

import com.veltatix.cache.core.CacheConfiguration;
import com.veltatix.cache.core.CacheManager;
import com.veltatix.cache.utils.IoUtils;
import com.veltatix.cache.utils.LG;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

public class InitCache {

	/**
	 * The time is in milliseconds, and AsyncHttpRequest adds its lifetime to it to decide whether
	 * the entry has expired.
	 */
	public static class BAT {

		public BAT(byte[] data, long time) {
			super();
			this.data = data;
			this.time = time;
		}

		public BAT() {

		}

		public byte[] data;
		public long time;

		@Override
		public String toString() {
			return "BAT [data=" + Arrays.toString(data) + ", time=" + time
					+ "]";
		}

	}



	private static CacheConfiguration.CacheProcessHelper<String, BAT> helper = new CacheConfiguration.CacheProcessHelper<String, BAT>() {

		@Override
		public boolean checkData(BAT data) {
			// Null or zero-length bodies are invalid, so an empty response never counts as cached
			// data.
			if (data != null && data.data != null && data.data.length > 0) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public int getSize(BAT value) {
			if (value == null || value.data == null) {
				LG.h("N---E---T（getSize方法）参数BAT为空");
				return 0;
			} else {
				return value.data.length;
			}

		}

		@Override
		public boolean VtoFile(BAT value, File file) {
			if (value == null || value.data == null || file == null) {
				LG.h("N---E---T（VtoFile方法）参数为空BAT OR File");
				return false;
			}
			InputStream is = null;
			OutputStream os = null;
			try {
				os = new BufferedOutputStream(new FileOutputStream(file),
						32 * 1024);
				is = new ByteArrayInputStream(value.data);
				IoUtils.copyStream(is, os);
				// The store time is kept as the file's last-modified time, so it survives the trip
				// to disk and VfromFile restores it from there.
				file.setLastModified(value.time);// 记录放入时间
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				IoUtils.closeSilently(is);
				IoUtils.closeSilently(os);
			}

			return true;
		}

		@Override
		public BAT VfromFile(File file) {
			if (file == null || !file.exists()) {
				LG.h("N---E---T（VfromFile方法）参数File为空或者File不存在");
				return null;
			}
			long time = file.lastModified();// 取出放入时间
			InputStream is = null;
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			BAT bat = null;
			try {
				is = new FileInputStream(file);
				IoUtils.copyStream(is, os);
				byte[] data = os.toByteArray();
				bat = new BAT();
				bat.data = data;
				bat.time = time;
			} catch (FileNotFoundException e) {
				// Any read failure returns null rather than a partial entry.
				bat = null;
				e.printStackTrace();
			} catch (IOException e) {
				bat = null;
				e.printStackTrace();
			} finally {
				IoUtils.closeSilently(is);
				IoUtils.closeSilently(os);
			}

			return bat;
		}

		@Override
		public String getKeyFromURI(Object... params) {
			// Expects params[0] to be the URL string and params[1] to be a RequestParams, which
			// may be null. Example: for host h.com, path /a and query x=1&token=t, the key is
			// h.com/a? followed by the param string of x=1 alone, then & and rp's params when rp
			// is given.
			String key = (String) params[0];
			RequestParams rp = (RequestParams) params[1];
			try {
				StringBuilder sb = new StringBuilder();
				URI u = new URI(key);
				String host = u.getHost();
				String path = u.getPath();
				sb.append(host);
				sb.append(path);
				sb.append("?");
				RequestParams uriParams = NetUtils.decodeUrlParams(u
						.getQuery());

				// volatile params are left out of the cache key
				uriParams.remove("code");
				uriParams.remove("token");

				sb.append(uriParams.getParamString());
				if (rp != null) {
					sb.append("&");
					sb.append(rp.getParamString());
				}
				key = sb.toString();

			} catch (URISyntaxException e) {
				// On a malformed URI, the unchanged URL string is returned as the key.
				e.printStackTrace();

			}

			return key;
		};

	};

	public static CacheManager<String, BAT> init(Context context,
			File cacheDir) {

		CacheConfiguration<String, BAT> cacheConfiguration = new CacheConfiguration.Builder<String, BAT>(
				context, cacheDir, helper).build();

		return new CacheManager<String, BAT>(
				cacheConfiguration);

	}

}
