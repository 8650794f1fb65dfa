/*
 * Holds the app's static locations and a key/value store kept in a file. The static locations are
 * the server base URL (overridable by the api.url system property), the RTMP address and cache
 * folders under external storage. The store is a lazily created singleton whose properties live in
 * a file named config, inside the private app directory of the same name. Each read loads the
 * whole file into a fresh Properties. Each write reads the file, changes that copy and rewrites
 * the entire file, with get and the write methods synchronized on the instance. getAppConfig must
 * run before any instance method, because it supplies the Context they use.
 */
package com.tallelio;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 应用程序配置：保存目录、服务地址，以及存放在私有目录 config 文件中的属性(登录信息、token)
 */
public class AppConfig {

	/** 接口地址，可由系统属性 api.url 指定，以"/"结尾 */
	public static String API_URL = System.getProperty("api.url", "http://127.0.0.1:8700/");
	/** RTMP 服务地址，由 common/init 返回的 rtmp_url 设置 */
	public static String RTMP_URL = "";

	/** 缓存根目录，图片、声音、文件目录都在其下 */
	public static final String CACHE_ROOT = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "Tallelio" + File.separator;
	public static final String DEFAULT_SAVE_IMAGE_PATH = CACHE_ROOT + "image" + File.separator;
	public static final String DEFAULT_SAVE_AUDIO_PATH = CACHE_ROOT + "audio" + File.separator;
	public static final String DEFAULT_SAVE_FILE_PATH = CACHE_ROOT + "file" + File.separator;

	private static final String APP_CONFIG = "config";

	private static AppConfig appConfig;

	private Context mContext;

	/**
	 * Keeps the application context rather than the caller's, so the static instance holds no
	 * Activity; once created, later calls ignore their argument.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
			appConfig.mContext = context.getApplicationContext();
		}
		return appConfig;
	}

	public String get(String key) {
		return get().getProperty(key);
	}

	public synchronized Properties get() {
		Properties props = new Properties();
		FileInputStream fis = null;
		try {
			// getDir creates the private directory when absent; a missing file yields empty
			// properties, and a read error is printed while whatever was loaded so far is
			// returned.
			File file = new File(mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE), APP_CONFIG);
			if (file.exists()) {
				fis = new FileInputStream(file);
				props.load(fis);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
			}
		}
		return props;
	}

	private void setProps(Properties p) {
		FileOutputStream fos = null;
		try {
			File file = new File(mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE), APP_CONFIG);
			// FileOutputStream truncates the file, so the full merged set must be passed in, which
			// is why every write path first loads the current contents with get().
			fos = new FileOutputStream(file);
			p.store(fos, null);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
		}
	}

	public synchronized void set(Properties ps) {
		// Read-modify-write: with a=1 stored, set of b=2 rewrites the file holding both a=1 and
		// b=2.
		Properties props = get();
		props.putAll(ps);
		setProps(props);
	}

	public synchronized void set(String key, String value) {
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}

	public synchronized void remove(String... key) {
		Properties props = get();
		// Keys that are absent are ignored; a call with no keys still rewrites the file unchanged.
		for (String k : key)
			props.remove(k);
		setProps(props);
	}
}
