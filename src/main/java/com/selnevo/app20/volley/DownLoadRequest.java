package com.selnevo.app20.volley;

import com.selnevo.app20.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads the response body into a file given by the caller.
 */
public class DownLoadRequest extends Request<Boolean> {
    
	 /** 锁定直到完成解码。*/
    private static final Object sDecodeLock = new Object();
    
    private final Response.Listener<Boolean> mListener;
    
    File downFile;
    
    public DownLoadRequest(String url,Response.ErrorListener errorListener, Response.Listener<Boolean> listener,File file) {
        super(Method.GET, url, errorListener);
        mListener=listener;
        downFile=file;
        // The target file is created up front; if creation fails, the error is only logged.
        if(!downFile.exists()){
        	try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        // Tagged with the target file.
        setTag(file);
    }

  
    public File getDownFile() {
		return downFile;
	}


	@Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        // Serialize all decode on a global lock to reduce concurrent heap usage.
        synchronized (sDecodeLock) {
           return getFile(response);
        }
    }

	public Response<Boolean> getFile(NetworkResponse response) {
		BufferedOutputStream bos = null;
		FileOutputStream fos=null;
		boolean isDownload=false;
		try {
			// An empty body returns false and leaves the file untouched. A written body returns
			// true.
			if(response.data.length<=0){
				isDownload=false;
			}else{
				fos=new FileOutputStream(downFile);
				bos=new BufferedOutputStream(fos);
				bos.write(response.data);
				isDownload=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				if(bos!=null){
					bos.close();
				}
				if(fos!=null){
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A body that was not written, or a zero-length file, yields a NetworkError, so an empty or
		// failed write never passes off an old file as the download.
		if(!isDownload || Utils.getFileSize(downFile)==0){
			return  Response.error(new NetworkError(response));
		}
		return Response.success(
				isDownload,
                HttpHeaderParser.parseCacheHeaders(response));
	}
    
    
    @Override
    protected void deliverResponse(Boolean response) {
    	mListener.onResponse(response);
    }
}
