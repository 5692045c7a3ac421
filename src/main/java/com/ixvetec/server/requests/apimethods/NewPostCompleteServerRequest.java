/*
 * asyncExecute starts the form request, and the form's success calls upload at index 0. Each
 * upload's success moves to the next index, and past the last file the post itself goes out under
 * this request's own method. Every step shares the same HashInfo. StepListener advances only on
 * success, so an error or a cancel goes straight to this request's listener and no later step
 * starts.
 */
package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.error.AppError;
import com.ixvetec.server.requests.ServerRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts a new thread or reply in three steps: opens its form for the post hash, uploads each
 * attached file with that hash, then sends the post with it. The first failure ends it and is told
 * to the listener.
 */
public class NewPostCompleteServerRequest extends ForumActionServerRequest {

	public static final String POST_THREAD_API_METHOD = "newthread_postthread";
	public static final String POST_REPLY_API_METHOD = "newreply_postreply";
	private static final String UPLOAD_API_METHOD = "newattachment_manageattach";

	/**
	 * Must already carry its own parameters; its listener is replaced when asyncExecute runs.
	 */
	private NewPostFormServerRequest formRequest;
	private List<String> attachments;

	/**
	 * @param formRequest - the form request, with its parameters
	 * @param attachments - local paths of the files to attach
	 */
	public NewPostCompleteServerRequest(String apiMethod, NewPostFormServerRequest formRequest,
			List<String> attachments) {
		super(apiMethod, null);
		this.formRequest = formRequest;
		this.attachments = attachments;
	}

	@Override
	public void asyncExecute() {
		formRequest.setServerRequestListener(new StepListener<HashInfo>() {
			@Override
			public void onServerRequestSuccess(HashInfo hashInfo) {
				upload(hashInfo, 0);
			}
		});
		formRequest.asyncExecute();
	}

	private void upload(final HashInfo hashInfo, final int index) {
		// With two paths, index 0 and index 1 each upload one file, and at index 2, which equals
		// the size, the post goes out. With no paths the post goes out at once. This request's
		// parameters must be set before asyncExecute, since they are copied here.
		if (index == attachments.size()) {
			List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>(
					getServerRequestParams().getPostParams());
			postParams.addAll(createHashParams(hashInfo));
			// The post parameters are this request's own plus posthash and poststarttime, put in a
			// new list so the stored parameters stay as they were. The result reaches the listener
			// the caller set.
			asyncExecute(new ServerRequestParams(null, postParams, null), getServerRequestListener());
			return;
		}
		List<BasicNameValuePair> files = new ArrayList<BasicNameValuePair>();
		files.add(new BasicNameValuePair("attachment", attachments.get(index)));
		// Each upload is a forum action with no success code, so only a null error code lets the
		// chain go on.
		ForumActionServerRequest uploadRequest = new ForumActionServerRequest(UPLOAD_API_METHOD, null);
		uploadRequest.setServerRequestParams(new ServerRequestParams(null, createHashParams(hashInfo), files));
		uploadRequest.setServerRequestListener(new StepListener<Boolean>() {
			@Override
			public void onServerRequestSuccess(Boolean result) {
				upload(hashInfo, index + 1);
			}
		});
		uploadRequest.asyncExecute();
	}

	private static List<BasicNameValuePair> createHashParams(HashInfo hashInfo) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("posthash", hashInfo.getPosthash()));
		params.add(new BasicNameValuePair("poststarttime", hashInfo.getPoststarttime()));
		return params;
	}

	/**
	 * Hands a step's failure or cancellation to the listener of the whole request.
	 */
	private abstract class StepListener<S> implements ServerRequestListener<S> {
		@Override
		public void onServerRequestError(AppError error) {
			getServerRequestListener().onServerRequestError(error);
		}

		@Override
		public void onServerRequestCanceled() {
			getServerRequestListener().onServerRequestCanceled();
		}
	}
}
