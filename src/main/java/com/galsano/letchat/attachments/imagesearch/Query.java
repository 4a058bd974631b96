package com.galsano.letchat.attachments.imagesearch;

import com.galsano.letchat.attachments.GooglePlaces;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.net.URLEncoder;

/**
 * A web image search, page by page (8 results a page, at most 64): next() asks for the following
 * page of the current query; the handler gets each page's JSON answer
 * ({"responseStatus":200,"responseData":{"results":[{"url","tbUrl"}]}}).
 */
public class Query {

	private static final String SEARCH_URL = "https://ajax.googleapis.com/ajax/services/search/images?v=1.0&rsz=8";
	private static final int PAGE = 8;
	private static final int MAX = 64;

	private final AsyncHttpClient client = new AsyncHttpClient();
	private final JsonHttpResponseHandler handler;
	private String query;
	private int start;
	private boolean loading;

	public Query(JsonHttpResponseHandler handler) {
		this.handler = handler;
	}

	/** A new search: the next page asked for is the first. */
	public void setQuery(String query) {
		this.query = query;
		this.start = 0;
	}

	public boolean hasNext() {
		return query != null && start < MAX;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/** Asks for the next page of the current query. */
	public void next() {
		if (!hasNext()) {
			return;
		}
		loading = true;
		String url;
		try {
			url = SEARCH_URL + "&start=" + start + "&q=" + URLEncoder.encode(query, "UTF-8");
		} catch (Exception e) {
			url = SEARCH_URL + "&start=" + start + "&q=" + query;
		}
		start += PAGE;
		client.get(GooglePlaces.redirect(url), handler);
	}
}
