/*
 * Builds a MemberResponse from the root of a profile answer. It reads "response" once, copies the
 * member info field by field, and parses the categories, flags and the two tab lists through other
 * factories. The visitor-message and friend lists sit three levels deep, in blocks, then the tab,
 * then block_data, and blockData walks that path. Any missing level gives an empty list, so one
 * answer type serves whichever tab the server filled.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.MemberInfo;
import com.ixvetec.model.beans.MemberResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a MemberResponse from the root: the member, categories and flags from "response", the
 * page of visitor messages or friends from the block_data of its tab in "response.blocks".
 */
public class MemberResponseFactory implements ModelFactory<MemberResponse> {

	private static final MemberResponseFactory FACTORY = new MemberResponseFactory();

	public static MemberResponseFactory getFactory() {
		return FACTORY;
	}

	@Override
	public MemberResponse createModelObject(JSONObject root) throws JSONException {
		JSONObject response = root.getJSONObject("response");
		MemberResponse member = new MemberResponse();
		// memberinfo is optional; without it the member info is simply never set on the response.
		JSONObject info = response.optJSONObject("memberinfo");
		if (info != null) {
			MemberInfo memberInfo = new MemberInfo();
			memberInfo.setUserid(info.optString("userid"));
			memberInfo.setUsername(info.optString("username"));
			memberInfo.setUsertitle(info.optString("usertitle"));
			memberInfo.setAvatarurl(info.optString("avatarurl"));
			memberInfo.setCanbefriend(info.optBoolean("canbefriend"));
			member.setMemberInfo(memberInfo);
		}
		member.setProfileCategories(
				JsonUtil.optModelList(response, "profilecategories", ProfileCategoryFactory.getFactory()));
		member.setShowVisitorMessages(response.optBoolean("showvisitormessages"));
		member.setShowAddFriend(response.optBoolean("showaddfriend"));
		member.setSendVisitorMessage(response.optBoolean("cansendvisitormessage"));
		JSONObject blocks = response.optJSONObject("blocks");
		// blockData returns null when any level is missing, and optModelList turns null into an
		// empty list, so a page of the friends tab still gets an empty visitor-message list rather
		// than failing.
		member.setVisitorMessages(JsonUtil.optModelList(blockData(blocks, "visitor_messaging"), "messages",
				VisitorMessageFactory.getFactory()));
		member.setFriends(JsonUtil.optModelList(blockData(blocks, "friends"), "friends", FriendFactory.getFactory()));
		return member;
	}

	/**
	 * Walks blocks, then the tab, then block_data. For example,
	 * {"friends":{"block_data":{"friends":[...]}}} with tab "friends" yields the inner object; if
	 * either step is missing it returns null.
	 */
	private static JSONObject blockData(JSONObject blocks, String tab) {
		JSONObject block = blocks != null ? blocks.optJSONObject(tab) : null;
		return block != null ? block.optJSONObject("block_data") : null;
	}
}
