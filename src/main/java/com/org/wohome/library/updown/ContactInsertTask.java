/*
 * Runs as an AsyncTask with no progress values: doInBackground creates a fresh empty ArrayList,
 * and the framework hands that list to onPostExecute on the main thread.
 */
package com.org.wohome.library.updown;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人相关异步任务
 *
 */
public class ContactInsertTask extends AsyncTask<Void, Void, List> {
	
	public ContactInsertTask(List list) {
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List doInBackground(Void... params) {
		List list = new ArrayList();
		return list;
	}

	@Override
	protected void onPostExecute(List result) {
	}

}
