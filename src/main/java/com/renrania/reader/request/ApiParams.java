/*
 * Builds request parameter maps through chained puts, and each method returns the same map. The
 * one-argument with stores its value under Constants.APIKEY, where the request classes put their
 * action. Repeated keys overwrite earlier ones.
 */
package com.renrania.reader.request;

import com.renrania.reader.datarequest.common.Constants;
import com.renrania.reader.utils.WKParams;

import java.util.HashMap;

public class ApiParams extends HashMap<String, Object>
{

	private static final long serialVersionUID = 8112047472727256876L;

	public ApiParams with(String key, Object value)
	{
		put(key, value);
		return this;
	}

	public ApiParams withLimit(String limit)
	{
		put("limit", limit);
		return this;
	}

	public ApiParams withPage(String page)
	{
		put("page", page);
		return this;
	}

	public ApiParams with(String apikey)
	{
		put(Constants.APIKEY,apikey);
		return this;
	}

	/**
	 * Int values are stored as strings, so withLimit(20) and withLimit("20") leave the same entry.
	 */
	public ApiParams withLimit(int limit)
	{
		put("limit", String.valueOf(limit));
		return this;
	}

	public ApiParams withPage(int page)
	{
		put("page", String.valueOf(page));
		return this;
	}

	public ApiParams withWKParams(WKParams wkParams)
	{
		put("wkParams", wkParams);
		return this;
	}

}
