package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.AuthenticationInfo;
import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.error.AppError;
import com.ixvetec.error.ErrorCodes;
import com.ixvetec.server.requests.ServerRequest;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of a ServerRequest for performing the login.
 */
public class LoginServerRequest extends ServerRequest<String> {

    public static String LOGIN_API_METHOD = "login_login"; //Api Method for the login
    public static String USER_NAME_PARAMETER = "vb_login_username"; //Login parameter name for the user name
    public static String MD5_PASSWORD_UTF_PARAMETER = "vb_login_md5password_utf"; //Login parameter name for the password
    public static String COOKIE_USER_PARAMETER = "cookieuser"; //Login parameter name for the cookie user
    public static String COOKIE_USER_VALUE = "true"; //Login parameter value for the cookie user

    public static String SESSION_JSON_FIELD = "session"; //Json Field for the session info in the response
    public static String USER_ID_JSON_FIELD = "userid"; //Json Field for the user id within the session

    public static String AUTHENTICATION_INFO_EXTRA = "AuthenticationInfo";

    /**
     * Default constructor. It marks the Login API Method as urgent priority
     */
    public LoginServerRequest(){
        // Uses POST because the credentials built by createServerRequestParams go out as post
        // parameters. Login gets urgent priority, unlike the normal priority of the member and
        // register requests.
        super(LOGIN_API_METHOD,HTTPMethod.POST,0,true,false,
                URGENT_PRIORITY,2);
    }

    /**
     * Creates a ServerRequestParams instance using the given parameters
     * @param username - user name of the account to use
     * @param md5PwdUtf8 - md5 hash of the password for the given account
     * @return the instance of ServerRequestParams created with the given parameters
     */
    public static ServerRequestParams createServerRequestParams(String username, String md5PwdUtf8){
        // The password must already be the MD5 hash. This method only copies it into the parameter
        // list and hashes nothing.
        ArrayList<BasicNameValuePair> post = new ArrayList<BasicNameValuePair>();
        post.add(new BasicNameValuePair(USER_NAME_PARAMETER,username));
        post.add(new BasicNameValuePair(MD5_PASSWORD_UTF_PARAMETER,md5PwdUtf8));
        // The cookie user flag is always sent as "true". The caller cannot switch it off through
        // this method.
        post.add(new BasicNameValuePair(COOKIE_USER_PARAMETER,COOKIE_USER_VALUE));
        // Only the post list is filled; the other two arguments stay null.
        return new ServerRequestParams(null,post,null);
    }

    /**
     * Add the info needed to create the authentication info used by this request
     * @param serverRequestParams - parameters to be modified
     * @param authInfo - authentication info to place within the parameters
     */
    public static void addExtraAuthenticationInfo(ServerRequestParams serverRequestParams,
                                                  AuthenticationInfo authInfo){
        // A new map is built on every call, so entries from any earlier extra data map are not
        // carried into it.
        Map<String,Object> extraData = new HashMap<String, Object>();
        extraData.put(AUTHENTICATION_INFO_EXTRA,authInfo);
        serverRequestParams.setExtraData(extraData);
    }


    /**
     * Parses the server response in order to obtain the user id.
     * @param data - Json Data of the response of the server
     * @param info - Additional information of the server response in case it is needed.
     * @return the Server Request Response created with the user id found in the session info of the
     * server response, or an error info if it is missing.
     * @throws JSONException - If something goes wrong when trying to access the JSON Data of the response
     */
    @Override
    protected ServerRequestResponse<String> parseOutput(JSONObject data, IHTTPRequest info) throws JSONException {
        String completeUid = null;
        AppError error = null;
        // optJSONObject returns null when "session" is absent or not an object. That case falls
        // through to the error below instead of throwing.
        JSONObject sessionInfo = data.optJSONObject(SESSION_JSON_FIELD);
        if(sessionInfo!=null){
            // A missing "userid" yields the null fallback, which the next check turns into an
            // error.
            completeUid = sessionInfo.optString(USER_ID_JSON_FIELD,null);
        }
        // A missing session and a missing user id both end up as the same unexpected-response
        // error. The response is still returned, with a null value.
        if(completeUid==null){
            error = new AppError(ErrorCodes.UNEXPECTED_SERVER_RESPONSE_ERROR_CODE);
        }
        return new ServerRequestResponse<String>(completeUid,error);
    }

    /**
     * This method determines whether the error code received is considered a success or not for this
     * Request.
     * @param errorCode - ixveTec error code to check if it is actually a success or an error.
     * @return <code>true</code> if the error code is a success code, <code>false</code> otherwise.
     */
    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Only the redirect-login code counts as success here. Any other code, including null, is
        // treated as a failure.
        return ErrorCodes.REDIRECT_LOGIN_ERROR_CODE.equals(errorCode);
    }

    /**
     * Returns the authentication info placed in the extra data of the request parameters,
     * falling back to the default one if there is none.
     * @param serverRequestParams - parameters the user wants to use
     * @return the authentication info needed to execute the Login request with the provided parameters.
     */
    @Override
    protected AuthenticationInfo getAuthenticationInfo(ServerRequestParams serverRequestParams){
        AuthenticationInfo authInfo = null;
        // The extra data may be null, or may lack the key, if addExtraAuthenticationInfo was never
        // called on these parameters.
        Map<String,Object> extraInfo = serverRequestParams.getExtraData();
        if(extraInfo!=null){
            // The stored value must be an AuthenticationInfo, or this cast throws
            // ClassCastException.
            authInfo = (AuthenticationInfo)extraInfo.get(AUTHENTICATION_INFO_EXTRA);
        }
        // Falls back to the superclass choice only when no per-request authentication info was
        // supplied.
        if(authInfo==null){
            authInfo = super.getAuthenticationInfo(serverRequestParams);
        }
        return authInfo;
    }

}
