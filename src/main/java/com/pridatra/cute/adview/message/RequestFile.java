/*
 * Downloads files one at a time from a first-in, first-out queue of URLs. add() enqueues a URL
 * and, if the queue was empty, posts DOWN_START to a Handler on the main looper. downStart() then
 * runs an AsyncTask for the head URL. The task's outcome comes back as a handler message that
 * removes the head and starts the next URL. Queue changes and listener calls therefore happen on
 * the main thread, and a single shared Listener receives progress updates and, on success, the
 * finished file name.
 */
package com.pridatra.cute.adview.message;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pridatra.cute.adview.util.LogSun;
import com.pridatra.cute.adview.util.UtilFile;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;

public class RequestFile {
	public interface Listener<T> {
		void onSuccess(T response);
		void onProgress(T response);
	}
	public static final int DOWN_SUCCESS = 2;
	public static final int DOWN_FAILURE = 3;
	private static final int DOWN_START = 1;
	private static final int DOWN_PROGRESS = 4;

	private static RequestFile mInstance;
	private List<String> mDownQueue;
	private Listener mListener = null;
	private String mCurFileName;

	/**
	 * DOWN_SUCCESS saves the current file name before downStart overwrites it with the next one,
	 * so the listener gets the file that just finished. DOWN_FAILURE removes the head without
	 * notifying the listener.
	 */
	private Handler mDownHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if(msg.what == DOWN_START){
				if(mDownQueue.size() > 0)
					downStart();
			}
			else if(msg.what == DOWN_SUCCESS){
				String oldfile = mCurFileName;
				LogSun.d("mDownHandler DOWN_SUCCESS before remove   mDownQueue.size="+mDownQueue.size());
				if(mDownQueue.size() > 0)
					mDownQueue.remove(0);
				LogSun.d("mDownHandler DOWN_SUCCESS after remove   mDownQueue.size="+mDownQueue.size());
				if(mDownQueue.size() > 0)
					downStart();
				if(mListener != null)
					mListener.onSuccess(oldfile);
			}
			else if(msg.what == DOWN_FAILURE){
				if(mDownQueue.size() > 0)
					mDownQueue.remove(0);
				if(mDownQueue.size() > 0)
					downStart();
			}
			else if(msg.what == DOWN_PROGRESS){
				// msg.obj here is the String array passed to onProgressUpdate, not a single
				// string.
				if(mListener != null)
					mListener.onProgress(msg.obj);
			}
		}
	};

	/**
	 * Creates one instance lazily on first use, but the public constructor still allows separate
	 * queues.
	 */
	public static RequestFile getInstance() {
		if (mInstance == null)
			mInstance = new RequestFile();
		return mInstance;
	}

	public RequestFile() {
		mDownQueue =  new LinkedList<String>();
	}

	public void setListener(Listener cb) {
		mListener = cb;
	}

	public void clear() {
		mDownQueue.clear();
	}

	/**
	 * A URL already in the queue is not added twice. DOWN_START is posted only when the queue was
	 * empty, because otherwise the head is already downloading and each finish starts the next.
	 */
	public void add(String url) {
		if(!mDownQueue.contains(url)) {
			mDownQueue.add(url);
			if(mDownQueue.size() == 1)
				mDownHandler.sendEmptyMessage(DOWN_START);
		}
	}

	/**
	 * Replaces the shared listener even when the URL is already queued.
	 */
	public void add(String url, Listener cb) {
		mListener = cb;
		if(!mDownQueue.contains(url)) {
			mDownQueue.add(url);
			if(mDownQueue.size() == 1)
				mDownHandler.sendEmptyMessage(DOWN_START);
		}
	}

	/**
	 * Expects a non-empty queue, and every handler branch checks the size before calling it. The
	 * head stays in the queue until its result message removes it, which keeps add() from posting
	 * a second DOWN_START during a download.
	 */
	public void downStart() {
		String url = mDownQueue.get(0);
		String filename = UtilFile.getDownFileName(url);
		mCurFileName = filename;
		LogSun.d("downStart fileName="+filename+"  url="+url+"   mDownQueue.size="+mDownQueue.size());
		new DownloadTask().execute(url, filename);
	}

	private class DownloadTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The first connection is used only to read the content length, which is -1 when
			// unknown. The bytes come from a second stream opened by url.openStream().
			try {
				URL url = new URL(params[0]);
				URLConnection connection = url.openConnection();
				connection.connect();
				int lengthOfFile = connection.getContentLength();
				try (InputStream input = new BufferedInputStream(url.openStream());
						OutputStream output = new FileOutputStream(params[1])) {
					byte data[] = new byte[1024];
					long total = 0;
					int count;
					while ((count = input.read(data)) != -1) {
						total += count;
						// Progress is sent as a percentage of the reported content length, when the
						// server reports one. For example, 512 of 2048 bytes gives "25".
						if (lengthOfFile > 0)
							publishProgress(""+(int)((total*100)/lengthOfFile));
						output.write(data, 0, count);
					}
					output.flush();
				}
			} catch (Exception e) {
				// Any failure posts DOWN_FAILURE and returns the error text. That non-null result
				// is what stops onPostExecute from also posting DOWN_SUCCESS.
				Message message = Message.obtain(mDownHandler, DOWN_FAILURE);
				message.obj = e.toString();
				mDownHandler.sendMessage(message);
				return message.obj.toString();
			}
			return null;
		}

		protected void onProgressUpdate(String... values) {
			Message message = Message.obtain(mDownHandler, DOWN_PROGRESS);
			message.obj = values;
			mDownHandler.sendMessage(message);
		}

		@Override
		protected void onPostExecute(String error) {
			if (mDownHandler != null && error == null)
				mDownHandler.sendEmptyMessage(DOWN_SUCCESS);
		}

	}
}
