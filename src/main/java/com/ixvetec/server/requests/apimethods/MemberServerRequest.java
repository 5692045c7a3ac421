package com.ixvetec.server.requests.apimethods;

import com.ixvetec.client.httprequest.BasicNameValuePair;
import com.ixvetec.client.httprequest.IHTTPRequest;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.factories.JsonUtil;
import com.ixvetec.model.factories.MemberResponseFactory;
import com.ixvetec.server.requests.IServerRequestScheduler;
import com.ixvetec.server.requests.PageInfo;
import com.ixvetec.server.requests.PaginableServerRequest;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.ServerRequestParams;
import com.ixvetec.server.requests.ServerRequestResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of a PaginableServerRequest for retrieving the info of a Member
 */
public class MemberServerRequest extends PaginableServerRequest<MemberResponse> {
    private static final String BLOCKS_JSON_FIELD = "blocks";
    private static final String BLOCK_DATA_JSON_FIELD = "block_data";
    private static final String VISITOR_MESSAGING_JSON_FIELD = "visitor_messaging";
    private static final String PAGE_TYPE_FRIENDS = "friends";
    private static final String MEMBER_API_METHOD = "member";
    /**
     * Picks which block supplies the page info: "friends" reads the friends block, and any other
     * value reads the visitor messaging block.
     */
    private String pageType;
    private static final String USER_ID = "userid";
    private static final String PARAM_TAB = "tab";

    /**
     * Default constructor. It marks the Member API Method as normal priority
     */
    public MemberServerRequest(String type){
        // Normal priority, below the urgent login request.
        super(MEMBER_API_METHOD,HTTPMethod.POST,0,true,true,
                IServerRequestScheduler.Priority.NORMAL, 2);
        this.pageType = type;
    }

    /**
     * This method determines whether the error code received is considered a success or not for this
     * Request.
     * @param errorCode - ixveTec error code to check if it is actually a success or an error.
     * @return <code>true</code> if the error code is a success code, <code>false</code> otherwise.
     */
    @Override
    protected boolean isSuccessErrorCode(String errorCode) {
        // Only a null error code counts as success. Any code the server sends is treated as a
        // failure.
        return errorCode==null;
    }

    /**
     * Parses the server response in order to obtain the Member info.
     * @param data - Json Data of the response of the server
     * @param info - Additional information of the server response in case it is needed.
     * @return the Server Request Response created with the Member info found in the server response
     * and the page info of the friends or visitor messaging block.
     * @throws JSONException - If something goes wrong when trying to access the JSON Data of the response
     */
    @Override
    protected ServerRequestResponse<PaginableServerResponse<MemberResponse>> parseOutput(JSONObject data, IHTTPRequest info) throws JSONException {
        PageInfo pageInfo = null;
        // Each level ("response", "blocks", the chosen block, "block_data") may be missing. In
        // that case the page info simply stays null and no error is raised.
        JSONObject jsonResponse = data.optJSONObject(RESPONSE_JSON_FIELD);
        if (jsonResponse != null){
        	 JSONObject blocks = jsonResponse.optJSONObject(BLOCKS_JSON_FIELD);
	        if (blocks != null){
	        	// pageType must be non-null, since equals is called on it.
	        	if (pageType.equals(PAGE_TYPE_FRIENDS)){
	                JSONObject block = blocks.optJSONObject(PAGE_TYPE_FRIENDS);
	                if (block != null){
	                	JSONObject blockData = block.optJSONObject(BLOCK_DATA_JSON_FIELD);
	                    if (blockData != null){
	                        pageInfo = super.parsePageInfo(blockData);
	                    }
	                }
	        	}
	        	else{
	                JSONObject block = blocks.optJSONObject(VISITOR_MESSAGING_JSON_FIELD);
	                if (block != null){
	                	JSONObject blockData = block.optJSONObject(BLOCK_DATA_JSON_FIELD);
	                    if (blockData != null){
	                        pageInfo = super.parsePageInfo(blockData);
	                    }
	                }
	        	}
	        }
        }
           
        // The member model is parsed from the whole response whether or not page info was found.
        PaginableServerResponse<MemberResponse> paginableServerResponse = new PaginableServerResponse
                	<MemberResponse>(JsonUtil.optModelObject(data, MemberResponseFactory.getFactory()), pageInfo);
        
        // The error is always null here, so any failure must come from the error code check rather
        // than from parsing.
        return new ServerRequestResponse<PaginableServerResponse<MemberResponse>>(paginableServerResponse, null);
    }

    /**
     * Creates a ServerRequestParams instance using the given parameters
     * @param userId - user id of the Member whose info is obtained
     * @param type - tab of the Member page to request
     * @return the instance of ServerRequestParams created with the given parameters
     */
    public static ServerRequestParams createMemberRequestParams(String userId, String type) {
        // The type sent as "tab" should match the type given to the constructor. Otherwise the
        // parser reads a different block than the one this tab requests.
        List<BasicNameValuePair> postParameters = new ArrayList<BasicNameValuePair>();
        postParameters.add(new BasicNameValuePair(USER_ID,userId));
        postParameters.add(new BasicNameValuePair(PARAM_TAB, type));

        return new ServerRequestParams(null,postParameters,null);
    }   

}
