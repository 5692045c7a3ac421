package com.ixvetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.model.beans.ApiForumResponse;
import com.ixvetec.model.beans.Notification;
import com.ixvetec.model.beans.PrivateEditFoldersItem;
import com.ixvetec.model.beans.PrivateManagePMResponse;
import com.ixvetec.model.beans.PrivateMessageListItem;
import com.ixvetec.model.beans.PrivateMessageListResponse;
import com.ixvetec.model.beans.PrivateShowPMResponse;
import com.ixvetec.model.helper.PrivateMessagesListExtractor;
import com.ixvetec.server.requests.PaginableServerResponse;
import com.ixvetec.server.requests.apimethods.PrivateEditFoldersServerRequest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class MessagesRequestsTest extends ForumTestCase {

	private Result<Boolean> send(String recipients, String title) throws Exception {
		Result<Boolean> result = new Result<Boolean>();
		return run(builder().buildPrivateInsertPMServerRequest("Hello there", title, recipients, result), result);
	}

	private List<PrivateMessageListItem> folder(int folderId) throws Exception {
		Result<PaginableServerResponse<PrivateMessageListResponse>> result =
				new Result<PaginableServerResponse<PrivateMessageListResponse>>();
		run(builder().buildPrivateMessageListServerRequest(folderId, result), result);
		return new PrivateMessagesListExtractor().getList(result.value);
	}

	private Result<PrivateShowPMResponse> show(String pmId) throws Exception {
		Result<PrivateShowPMResponse> result = new Result<PrivateShowPMResponse>();
		return run(builder().buildPrivateShowPMServerRequest(Integer.parseInt(pmId), result), result);
	}

	/**
	 * Moves the message in two steps, as the message screen does.
	 */
	private void move(String pmId, int folderId) throws Exception {
		Result<PrivateManagePMResponse> manage = new Result<PrivateManagePMResponse>();
		run(builder().buildPrivateManagePMServerRequest("move", Arrays.asList(Integer.valueOf(pmId)), folderId,
				manage), manage);
		Result<Boolean> moved = new Result<Boolean>();
		run(builder().buildPrivateMovePMServerRequest(manage.value.getMessageids(), folderId, moved), moved);
		assertEquals(Boolean.TRUE, moved.value);
	}

	private String unreadCount() throws Exception {
		Result<ApiForumResponse> result = new Result<ApiForumResponse>();
		run(builder().buildForumServerRequest(result), result);
		for (Notification notification : result.value.getNotifications()) {
			if (notification.getName().equals("pmunread")) {
				return notification.getTotal();
			}
		}
		return "0";
	}

	@Test
	public void aSentMessageArrivesUnreadInTheRecipientsInboxAndIsReadThere() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		assertEquals(Boolean.TRUE, send(" Bob ;", "Lunch").value);
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		PrivateMessageListItem item = folder(0).get(0);
		assertEquals("Lunch", item.getTitle());
		assertTrue(item.isUnread());
		assertEquals(0, item.getFolderid());
		assertEquals("alice", item.getRecipientinfos().get(0).getUsername());
		PrivateShowPMResponse message = show(item.getPmid()).value;
		assertEquals("alice", message.getBody().getUsername());
		assertEquals("Hello there", message.getBody().getMessage_bbcode());
		assertEquals("bob", message.getRecipients());
		assertFalse(folder(0).get(0).isUnread());
	}

	@Test
	public void theSenderFindsTheMessageInTheSentFolder() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		send("bob", "Lunch");
		PrivateMessageListItem item = folder(-1).get(0);
		assertEquals("Lunch", item.getTitle());
		assertEquals(-1, item.getFolderid());
		assertEquals("bob", item.getRecipientinfos().get(0).getUsername());
	}

	@Test
	public void anUnknownRecipientSendsNothing() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		assertEquals("pmrecipientsnotfound", send("bob, nobody", "Lunch").error.getCode());
		assertNotEquals("Lunch", folder(-1).get(0).getTitle());
	}

	@Test
	public void aDeletedMessageIsGone() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		String pmId = folder(0).get(0).getPmid();
		Result<PrivateManagePMResponse> result = new Result<PrivateManagePMResponse>();
		run(builder().buildPrivateManagePMServerRequest("delete", Arrays.asList(Integer.valueOf(pmId)), -2, result),
				result);
		assertNull(result.error);
		assertEquals("invalidid", show(pmId).error.getCode());
	}

	@Test
	public void aMessageMovesToAFolderOfTheMembersAndBackToTheInbox() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		String pmId = folder(0).get(0).getPmid();
		PrivateEditFoldersItem target = builder().buildPrivateEditFoldersServerRequest(null)
				.execute(PrivateEditFoldersServerRequest.createPrivateEditFoldersRequestParams()).getContent()
				.getEditfoldersitem().get(0);
		move(pmId, target.getFolderid());
		assertTrue(folder(0).isEmpty());
		PrivateMessageListItem moved = folder(target.getFolderid()).get(0);
		assertEquals(pmId, moved.getPmid());
		assertEquals(target.getFolderid(), moved.getFolderid());
		move(pmId, 0);
		assertEquals(pmId, folder(0).get(0).getPmid());
	}

	@Test
	public void theNotificationsCountAnUnreadMessage() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		int before = Integer.parseInt(unreadCount());
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		send("bob", "Lunch");
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		assertEquals(String.valueOf(before + 1), unreadCount());
	}
}
