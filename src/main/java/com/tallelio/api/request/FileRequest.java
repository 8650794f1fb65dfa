/*
 * Uploads media files as form posts with the file attached. Voice clips go through three
 * soundUpload overloads. Each posts the file and its duration to ServletService on a separate
 * media host passed in full, not the default API base. Images go through imageUpload to the
 * default base along with their pixel size. The sound overloads differ only in whether a Context
 * is passed and whether time is a String or a long.
 */
package com.tallelio.api.request;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallelio.api.ApiHttpClient;

import java.io.File;
import java.io.FileNotFoundException;

public class FileRequest {
	
	public FileRequest(){}
	
	public void soundUpload(final Context context, File file,String time,AsyncHttpResponseHandler responseHandler) throws FileNotFoundException{
		RequestParams params = new RequestParams();
		params.put("time", time);	
		// Adding a File can throw FileNotFoundException before any network call is made; the
		// exception propagates to the caller.
		params.put("file",file);
		String url = "ServletService";
		// 语音上传使用单独的服务地址
		ApiHttpClient.post(context, "http://media-host.example/app/", url, params, responseHandler);

	}
	
	public void imageUpload(final Context context, int w,int h,File file,AsyncHttpResponseHandler responseHandler) throws FileNotFoundException{
		
		RequestParams params = new RequestParams();
		params.put("image_width",w);
		params.put("image_height",h);
		// The image is sent under the field "Filedata", while voice uploads use "file"; w and h
		// are forwarded unchecked.
		params.put("Filedata",file);
		String url = "file/image_file_upload";
		
		ApiHttpClient.post(context, url, params, responseHandler);
	}
	/**
	 * @param file
	 * @param time
	 * @param responseHandler
	 * @throws FileNotFoundException
	 */
	public void soundUpload(File file,long time,AsyncHttpResponseHandler responseHandler) throws FileNotFoundException{
		RequestParams params = new RequestParams();
		// This overload takes time as a long, and RequestParams sends it in its string form.
		params.put("time", time);	
		params.put("file",file);
		String url = "ServletService";
		ApiHttpClient.post("http://media-host.example/app/", url, params, responseHandler);
	}
	/**
	 * @param file
	 * @param time
	 * @param responseHandler
	 * @throws FileNotFoundException
	 */
	public void soundUpload(File file,String time,AsyncHttpResponseHandler responseHandler) throws FileNotFoundException{

		RequestParams params = new RequestParams();
		params.put("time", time);
		 
		params.put("file",file);
		String url = "ServletService";
		// This has the same host, path and fields as the Context overload, just without a Context.
		ApiHttpClient.post("http://media-host.example/app/", url, params, responseHandler);

	}
}
