/*
 * Gives API classes one reusable map of request parameters.
 */
package com.lantanor.mall.api;

import java.util.HashMap;
import java.util.Map;

public class BaseApi {

	protected Map<String, String> params;
	public BaseApi(){
		params = new HashMap<>();
	}
}
