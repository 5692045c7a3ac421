package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of a ServerRequest for performing the Logout.
 */
public class LogoutServerRequest extends ServerRequest<String> {

	private static final String LOGOUT_API_METHOD = "login_logout";
	private static final boolean NO_RESPONSE_SIGNATURE_REQUIRED = false;
	private static final HTTPMethod REQUEST_HTTP_METHOD = HTTPMethod.GET;
    private static String SESSION_JSON_FIELD = "session"; //Json Field for the session info in the response
    private static final String API_ACCESSTOKEN_JSON_FIELD = "apiaccesstoken";
    private static final String COOKIE_CLEAR_ERROR_CODE = "cookieclear";

	/**
     * Default constructor. It marks the Logout API Method as default priority
     */
	public LogoutServerRequest() {
	    // Uses GET with empty parameters and default priority, so it ranks below the urgent login
	    // request.
	    super(LOGOUT_API_METHOD,REQUEST_HTTP_METHOD,0,true,
	    		NO_RESPONSE_SIGNATURE_REQUIRED, DEFAULT_PRIORITY,2);
    }

    
    /**
     * This method determines whether the error code received is considered a success or not for this
     * Request.
     * @param errorCode - ixveTec error code to check if it is actually a success or an error.
     * @return <code>true</code> if the error code is a success code, <code>false</code> otherwise.
     */
    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Only the "cookieclear" code counts as success; every other code, including null, is a
        // failure.
        return COOKIE_CLEAR_ERROR_CODE.equals(errorCode);
    }

    /**
     * Parses the server response in order to obtain the api access token of the session.
     * @param data - Json Data of the response of the server
     * @param info - Additional information of the server response in case it is needed.
     * @return the Server Request Response created with the api access token found in the session info
     * of the server response, or an error info if something goes wrong.
     * @throws JSONException - If something goes wrong when trying to access the JSON Data of the response
     */
    @Override
    protected ServerRequestResponse<String> parseOutput(JSONObject data, IHTTPRequest info) throws JSONException {
        String apiAccessToken = null;
        AppError error = null;
        // Unlike the login parser, this uses getJSONObject and getString. A missing "session" or
        // "apiaccesstoken" therefore leaves this method as a JSONException.
        JSONObject sessionJSONObject = data.getJSONObject(SESSION_JSON_FIELD);
        if (sessionJSONObject != null) {
        	apiAccessToken = sessionJSONObject.getString(API_ACCESSTOKEN_JSON_FIELD);
        }
        if(apiAccessToken==null){
            error = new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE);
        }
        return new ServerRequestResponse<String>(apiAccessToken,error);
    }
    
    /**
     * Creates a ServerRequestParams instance using the given parameters
     * For the Logout API Method it creates a default ServerRequestParams since there are no special parameters
     * @return the instance of ServerRequestParams created with the given parameters
     */
    public static ServerRequestParams createServerRequestParams(){
        // Logout sends no parameters, so all three arguments are null.
        return new ServerRequestParams(null, null, null);
    }

}
