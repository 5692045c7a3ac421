package com.ixvetec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixvetec.forumserver.ForumServer;
import com.ixvetec.forumserver.ProfileApi;
import com.ixvetec.model.beans.AlbumInfo;
import com.ixvetec.model.beans.AlbumPictureResponse;
import com.ixvetec.model.beans.AlbumResponse;
import com.ixvetec.model.beans.AlbumUserResponse;
import com.ixvetec.model.beans.AttachmentTypeInfoResponse;
import com.ixvetec.model.beans.MemberResponse;
import com.ixvetec.model.beans.Picture;
import com.ixvetec.server.requests.IServerRequest.UploadServerRequestListener;
import com.ixvetec.server.requests.PaginableServerResponse;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

public class ProfileRequestsTest extends ForumTestCase {

	private PaginableServerResponse<MemberResponse> member(String userId, String tab) throws Exception {
		Result<PaginableServerResponse<MemberResponse>> result = new Result<PaginableServerResponse<MemberResponse>>();
		return run(builder().buildMemberServerRequest(result, userId, tab), result).value;
	}

	private AlbumUserResponse albums(int userId) throws Exception {
		Result<PaginableServerResponse<AlbumUserResponse>> result = new Result<PaginableServerResponse<AlbumUserResponse>>();
		return run(builder().buildAlbumUserServerRequest(userId, result), result).value.getResponseContent();
	}

	private AlbumResponse album(int albumId) throws Exception {
		Result<PaginableServerResponse<AlbumResponse>> result = new Result<PaginableServerResponse<AlbumResponse>>();
		return run(builder().buildAlbumServerRequest(albumId, result), result).value.getResponseContent();
	}

	private AlbumPictureResponse picture(int albumId, int pictureId) throws Exception {
		Result<PaginableServerResponse<AlbumPictureResponse>> result = new Result<PaginableServerResponse<AlbumPictureResponse>>();
		return run(builder().buildAlbumPictureServerRequest(albumId, pictureId, result), result).value
				.getResponseContent();
	}

	private Result<Boolean> addFriend(String userId) throws Exception {
		Result<Boolean> result = new Result<Boolean>();
		return run(builder().buildProfileDoAddListServerRequest(userId, "friend", true, result), result);
	}

	@Test
	public void anotherMembersProfileShowsFriendsThenVisitorMessages() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		MemberResponse friends = member("1", "friends").getResponseContent();
		assertEquals("alice", friends.getMemberInfo().getUsername());
		assertTrue(friends.getMemberInfo().isCanbefriend() && friends.isShowAddFriend());
		assertEquals("Lisbon", friends.getProfileCategories().get(0).getFields().get(0).getValue());
		assertTrue(friends.getFriends().isEmpty());
		PaginableServerResponse<MemberResponse> messages = member("1", "visitor_messaging");
		assertEquals(1, messages.getPageInfo().getTotalItems());
		assertEquals("bob", messages.getResponseContent().getVisitorMessages().get(0).getUsername());
		assertEquals("1", messages.getResponseContent().getMemberInfo().getUserid());
	}

	@Test
	public void postedVisitorMessageIsReadBack() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		Result<Boolean> sent = new Result<Boolean>();
		run(builder().buildVisitorMessageMessageServerRequest("2", "Welcome aboard", sent), sent);
		assertEquals(Boolean.TRUE, sent.value);
		MemberResponse wall = member("2", "visitor_messaging").getResponseContent();
		assertEquals("Welcome aboard", wall.getVisitorMessages().get(0).getMessage());
		assertEquals("1", wall.getVisitorMessages().get(0).getUserid());
	}

	@Test
	public void friendRequestStaysPendingUntilTheOtherMemberAddsBack() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		assertEquals(Boolean.TRUE, addFriend("1").value);
		assertEquals("redirect_friendspending", addFriend("1").error.getCode());
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		assertEquals(Boolean.TRUE, addFriend("2").value);
		MemberResponse bob = member("2", "friends").getResponseContent();
		assertEquals("alice", bob.getFriends().get(0).getUsername());
		assertFalse(bob.getMemberInfo().isCanbefriend());
	}

	@Test
	public void newAlbumIsListedWithTheOwnAlbums() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		Result<Boolean> created = new Result<Boolean>();
		run(builder().buildAlbumUpdateAlbumServerRequest("Fjords", "Summer trip", "public", created), created);
		assertEquals(Boolean.TRUE, created.value);
		AlbumUserResponse albums = albums(0);
		assertTrue(albums.canMakeNewAlbum());
		assertEquals("Fjords", albums.getAlbums().get(0).getTitle());
	}

	@Test
	public void uploadedPngIsListedInTheAlbum() throws Exception {
		login(ForumServer.MODERATOR_NAME, ForumServer.MODERATOR_PASSWORD);
		int albumId = albums(0).getAlbums().get(0).getAlbumid();
		AlbumResponse album = album(albumId);
		assertTrue(album.canAddPicture());
		Result<AttachmentTypeInfoResponse> types = new Result<AttachmentTypeInfoResponse>();
		run(builder().buildAttachmentTypeInfoRequest(albumId, album.getPoststarttime(), album.getPosthash(), types),
				types);
		assertEquals("png", types.value.getAttachmenttypeinfos().get(0).getExtension());
		File file = File.createTempFile("upload", ".png");
		Files.write(file.toPath(), ProfileApi.TINY_PNG);
		final long[] sent = new long[1];
		class UploadResult extends Result<Integer> implements UploadServerRequestListener<Integer> {
			public void onPostFileTransferredChanged(long bytes) {
				sent[0] = bytes;
			}
		}
		UploadResult upload = new UploadResult();
		run(builder().buildAlbumUploadPictureRequest(albumId, file.getPath(), album.getPoststarttime(),
				album.getPosthash(), upload), upload);
		assertEquals(file.length(), sent[0]);
		Result<Boolean> added = new Result<Boolean>();
		run(builder().buildAlbumNewPictureRequest(albumId, upload.value, "Sunset", album.getPoststarttime(),
				album.getPosthash(), added), added);
		assertEquals(Boolean.TRUE, added.value);
		Picture picture = album(albumId).getPictures().get(1);
		assertEquals(upload.value.intValue(), picture.getAttachmentId());
		InputStream in = new URL(picture.getThumbnailurl()).openStream();
		assertArrayEquals(ProfileApi.TINY_PNG, in.readAllBytes());
		in.close();
	}

	@Test
	public void pictureCommentIsReadBack() throws Exception {
		login(ForumServer.MEMBER_NAME, ForumServer.MEMBER_PASSWORD);
		AlbumInfo garden = albums(1).getAlbums().get(0);
		Picture picture = album(garden.getAlbumid()).getPictures().get(0);
		Result<Boolean> sent = new Result<Boolean>();
		run(builder().buildAlbumPictureNewCommentServerRequest("Nice colour", picture.getAlbumId(),
				picture.getAttachmentId(), sent), sent);
		assertEquals(Boolean.TRUE, sent.value);
		AlbumPictureResponse read = picture(garden.getAlbumid(), picture.getAttachmentId());
		assertTrue(read.hasComments());
		assertEquals("Nice colour", read.getComments().get(0).getMessage());
		assertEquals(String.valueOf(picture.getAttachmentId()), read.getPictureId());
		assertNotNull(read.getPictureUrl());
	}
}
