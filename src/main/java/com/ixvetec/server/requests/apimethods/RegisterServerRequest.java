package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.RegisterResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.RegisterResponseFactory;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of a ServerRequest for retrieving the registration info
 */
public class RegisterServerRequest extends ServerRequest<RegisterResponse> {
    private static final String REGISTER_API_METHOD = "register";

    /**
     * Default constructor. It marks the Register API Method as normal priority
     */
	public RegisterServerRequest() {
		// Uses GET with empty parameters at normal priority.
		super(REGISTER_API_METHOD,HTTPMethod.GET,0,true,true, 
				IServerRequestScheduler.Priority.NORMAL, 2);
	}

    /**
     * This method determines whether the error code received is considered a success or not for this
     * Request.
     * @param errorCode - ixveTec error code to check if it is actually a success or an error.
     * @return <code>true</code> if the error code is a success code, <code>false</code> otherwise.
     */
	@Override
	protected boolean isSuccessErrorCode(String errorCode) {
		// Only a null error code counts as success. Any code the server sends is a failure.
		return errorCode==null;
	}

    /**
     * Parses the server response in order to obtain the registration info.
     * @param data - Json Data of the response of the server
     * @param info - Additional information of the server response in case it is needed.
     * @return the Server Request Response created with the registration info found in the server response.
     * @throws JSONException - If something goes wrong when trying to access the JSON Data of the response
     */
	@Override
	protected ServerRequestResponse<RegisterResponse> parseOutput(JSONObject data,
			IHTTPRequest info) throws JSONException {
		// The whole response object is handed to the register factory, and the error is always
		// null. Failures therefore surface only through the error code check.
		return new ServerRequestResponse<RegisterResponse>(JsonUtil.optModelObject(data,
					RegisterResponseFactory.getFactory()), null);
	}

    /**
     * Creates the ServerRequestParams instance, which is empty for the Register API Method
     * @return the instance of ServerRequestParams created
     */
    public static ServerRequestParams createRegisterRequestParams(){
        // Registration info needs no parameters, so all three arguments are null.
        return new ServerRequestParams(null,null,null);
    }
}
