/*
 * Holds profiles, visitor messages, albums, pictures and picture comments in memory and serves
 * them under eleven method names, all of which route into one dispatcher that switches on the
 * name; friendships are kept on User.friends and User.friendRequests themselves. A picture is
 * first created by upload into the uploads map and joins an album only when album_newpicture, or
 * seeding, takes it out of that map. Its URL comes from server.serveFile on first use and is then
 * kept. Reading has side effects: the owner viewing their own wall marks its visitor messages
 * read, and an album's owner viewing a picture marks that picture's comments read. These read
 * flags are what the three registered notification counters count. Albums of type "private" are
 * visible to their owner only.
 */
package com.ixvetec.forumserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the forum server stand-in: member profiles with their About categories, friendships
 * (kept in User.friends and User.friendRequests), visitor messages on each member's wall, albums
 * with their pictures and the pictures' comments, and the notification counts of unread visitor
 * messages, pending friend requests and unread picture comments.
 */
public class ProfileApi {

	/**
	 * A PNG of one pixel, the first picture of the seeded album.
	 */
	private static final byte[] TINY_PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPwWR8AAAKWAUz5yDqGAAAAAElFTkSuQmCC");

	/**
	 * A PNG of two by two pixels, the second picture of the seeded album.
	 */
	private static final byte[] ROSES_PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");

	private static final int PER_PAGE = 10;

	private static class Message {
		User owner;
		User author;
		String text;
		long dateline = now();
		boolean read;
	}

	private static class Comment {
		int id;
		User author;
		String text;
		long dateline = now();
		boolean read;
	}

	private static class Album {
		int id;
		User owner;
		String title;
		String description;
		/**
		 * public, private (shown to its owner only) or profile.
		 */
		String type;
		final List<Picture> pictures = new ArrayList<Picture>();
	}

	private class Picture {
		int id;
		User owner;
		String name;
		byte[] data;
		String caption;
		String url;
		final List<Comment> comments = new ArrayList<Comment>();

		/**
		 * Where the picture is served; also its thumbnail.
		 */
		String url() {
			if (url == null) {
				url = server.serveFile(name, data);
			}
			return url;
		}
	}

	private final ForumServer server;
	private final Map<Integer, JSONArray> profileCategories = new HashMap<Integer, JSONArray>();
	private final List<Message> messages = new ArrayList<Message>();
	private final List<Album> albums = new ArrayList<Album>();
	/**
	 * Uploaded pictures not yet added to an album, by id.
	 */
	private final Map<Integer, Picture> uploads = new HashMap<Integer, Picture>();
	private int lastAlbumId;
	private int lastPictureId;
	private int lastCommentId;

	ProfileApi(ForumServer server) {
		this.server = server;
		for (final String name : new String[] { "member", "profile_doaddlist", "visitormessage_message", "album_user",
				"album_album", "album_picture", "album_updatealbum", "attachment_typeinfo", "album_uploadpicture",
				"album_newpicture", "album_picturenewcomment" }) {
			server.register(name, new ForumServer.Method() {
				public JSONObject call(Call call) throws ApiError, JSONException {
					return ProfileApi.this.call(name, call);
				}
			});
		}
		server.registerNotification("vmunreadcount", new ForumServer.Counter() {
			public int count(User user) {
				int count = 0;
				for (Message message : messages) {
					count += message.owner == user && !message.read ? 1 : 0;
				}
				return count;
			}
		});
		server.registerNotification("friendreqcount", new ForumServer.Counter() {
			public int count(User user) {
				return user.friendRequests.size();
			}
		});
		server.registerNotification("pcunreadcount", new ForumServer.Counter() {
			public int count(User user) {
				int count = 0;
				for (Album album : albums) {
					for (int i = 0; album.owner == user && i < album.pictures.size(); i++) {
						for (Comment comment : album.pictures.get(i).comments) {
							count += comment.read ? 0 : 1;
						}
					}
				}
				return count;
			}
		});
		seed();
	}

	private void seed() {
		User alice = server.findUser(ForumServer.MODERATOR_NAME);
		User bob = server.findUser(ForumServer.MEMBER_NAME);
		try {
			profileCategories.put(alice.id, new JSONArray().put(category("Basic Information", "Location", "Lisbon",
					"Interests", "Gardening")));
			profileCategories.put(bob.id, new JSONArray().put(category("Basic Information", "Location", "Oslo",
					"Occupation", "Baker")));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Album album = addAlbum(alice, "Garden", "What grows this summer", "public");
		for (Picture picture : new Picture[] { upload(alice, "tomatoes.png", TINY_PNG), upload(alice, "roses.png", ROSES_PNG) }) {
			uploads.remove(picture.id);
			album.pictures.add(picture);
		}
		addMessage(alice, bob, "Lovely <b>tomatoes</b>!");
	}

	private static JSONObject category(String title, String... fieldsAndValues) throws JSONException {
		JSONArray fields = new JSONArray();
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			fields.put(new JSONObject().put("title", fieldsAndValues[i]).put("value", fieldsAndValues[i + 1]));
		}
		return new JSONObject().put("title", title).put("fields", fields);
	}

	private JSONObject call(String method, Call call) throws ApiError, JSONException {
		if (method.equals("member")) {
			return member(call);
		} else if (method.equals("profile_doaddlist")) {
			addFriend(call);
		} else if (method.equals("visitormessage_message")) {
			User author = call.requireUser();
			addMessage(member(call.intParam("userid", 0)), author, call.required("message", "tooshort"));
		} else if (method.equals("album_user")) {
			return albums(call);
		} else if (method.equals("album_album")) {
			return album(call);
		} else if (method.equals("album_picture")) {
			return picture(call);
		} else if (method.equals("album_updatealbum")) {
			addAlbum(call.requireUser(), call.required("title", "nosubject"), call.param("description", ""),
					call.param("albumtype", "public"));
		} else if (method.equals("attachment_typeinfo")) {
			ownAlbum(call);
			return new JSONObject().put("attachmenttypeinfos", new JSONArray().put(new JSONObject()
					.put("extension", "png").put("width", 1920).put("height", 1200).put("size", 500000)));
		} else if (method.equals("album_uploadpicture")) {
			Album album = ownAlbum(call);
			if (call.file("picture") == null) {
				throw new ApiError("noselect_pictures");
			}
			return new JSONObject().put("attachmentid",
					upload(album.owner, call.fileName("picture"), call.file("picture")).id);
		} else if (method.equals("album_newpicture")) {
			Album album = ownAlbum(call);
			Picture picture = uploads.get(call.intParam("attachmentid", 0));
			if (picture == null || picture.owner != album.owner) {
				throw new ApiError("invalidid");
			}
			uploads.remove(picture.id);
			picture.caption = call.param("caption", "");
			album.pictures.add(picture);
		} else { // album_picturenewcomment
			User author = call.requireUser();
			Album album = findAlbum(call);
			Comment comment = new Comment();
			comment.id = ++lastCommentId;
			comment.author = author;
			comment.text = call.required("message", "tooshort");
			comment.read = author == album.owner;
			findPicture(album, call).comments.add(comment);
		}
		return new JSONObject();
	}

	private User member(int id) throws ApiError {
		User user = server.findUser(id);
		if (user == null) {
			throw new ApiError("invalidid");
		}
		return user;
	}

	/**
	 * The member's profile and one page of the tab asked for: "friends" or else the wall. The owner
	 * reading the wall reads its messages.
	 */
	private JSONObject member(Call call) throws ApiError, JSONException {
		final User member = member(call.intParam("userid", 0));
		User viewer = call.user();
		String tab = "friends".equals(call.param("tab")) ? "friends" : "visitor_messaging";
		JSONObject blockData = new JSONObject();
		if (tab.equals("friends")) {
			List<User> friends = new ArrayList<User>();
			for (int id : member.friends) {
				friends.add(server.findUser(id));
			}
			ForumServer.page(blockData, "friends", friends, call.page(), PER_PAGE, new ForumServer.Json<User>() {
				public JSONObject toJson(User friend) throws JSONException {
					return userJson(friend, new JSONObject());
				}
			});
		} else {
			List<Message> wall = new ArrayList<Message>();
			for (int i = messages.size() - 1; i >= 0; i--) {
				if (messages.get(i).owner == member) {
					wall.add(messages.get(i));
					messages.get(i).read |= viewer == member;
				}
			}
			ForumServer.page(blockData, "messages", wall, call.page(), PER_PAGE, new ForumServer.Json<Message>() {
				public JSONObject toJson(Message message) throws JSONException {
					return userJson(message.author, new JSONObject()).put("message", message.text)
							.put("dateline", message.dateline);
				}
			});
		}
		JSONArray categories = profileCategories.get(member.id);
		return new JSONObject()
				.put("memberinfo", userJson(member, new JSONObject()).put("usertitle", member.title).put("canbefriend",
						viewer != null && viewer != member && !viewer.friends.contains(member.id)))
				.put("profilecategories", categories != null ? categories : new JSONArray())
				.put("showvisitormessages", true).put("showaddfriend", viewer != null)
				.put("cansendvisitormessage", viewer != null)
				.put("blocks", new JSONObject().put(tab, new JSONObject().put("block_data", blockData)));
	}

	private static JSONObject userJson(User user, JSONObject json) throws JSONException {
		return json.put("userid", String.valueOf(user.id)).put("username", user.name).put("avatarurl", user.avatarUrl);
	}

	/**
	 * Asks the member for friendship, or accepts the member's own pending request.
	 */
	private void addFriend(Call call) throws ApiError {
		User me = call.requireUser();
		User other = member(call.intParam("userid", 0));
		if (other == me || !"friend".equals(call.param("userlist"))) {
			throw new ApiError("invalidid");
		}
		if (me.friendRequests.remove(other.id)) {
			me.friends.add(other.id);
			other.friends.add(me.id);
		} else if (other.friendRequests.contains(me.id)) {
			throw new ApiError("redirect_friendspending");
		} else if (!me.friends.contains(other.id)) {
			other.friendRequests.add(me.id);
		}
	}

	private void addMessage(User owner, User author, String text) {
		Message message = new Message();
		message.owner = owner;
		message.author = author;
		message.text = text;
		message.read = owner == author;
		messages.add(message);
	}

	private Album addAlbum(User owner, String title, String description, String type) {
		Album album = new Album();
		album.id = ++lastAlbumId;
		album.owner = owner;
		album.title = title;
		album.description = description;
		album.type = type;
		albums.add(album);
		return album;
	}

	private Picture upload(User owner, String name, byte[] data) {
		Picture picture = new Picture();
		picture.id = ++lastPictureId;
		picture.owner = owner;
		picture.name = name;
		picture.data = data;
		uploads.put(picture.id, picture);
		return picture;
	}

	private static boolean visible(Album album, User viewer) {
		return album.owner == viewer || !"private".equals(album.type);
	}

	/**
	 * The albums of the given member, or of the logged-in member for 0.
	 */
	private JSONObject albums(Call call) throws ApiError, JSONException {
		int userId = call.intParam("userid", 0);
		User owner = userId == 0 ? call.requireUser() : member(userId);
		List<Album> list = new ArrayList<Album>();
		for (Album album : albums) {
			if (album.owner == owner && visible(album, call.user())) {
				list.add(album);
			}
		}
		// A member may make new albums from his own list.
		return ForumServer.page(new JSONObject().put("canmakenewalbum", owner == call.user()), "albums", list,
				call.page(), PER_PAGE, new ForumServer.Json<Album>() {
					public JSONObject toJson(Album album) throws JSONException {
						return new JSONObject().put("albumid", album.id).put("title", album.title)
								.put("description", album.description)
								.put("coverurl", album.pictures.isEmpty() ? "" : album.pictures.get(0).url());
					}
				});
	}

	private Album findAlbum(Call call) throws ApiError {
		int id = call.intParam("albumid", 0);
		for (Album album : albums) {
			if (album.id == id && visible(album, call.user())) {
				return album;
			}
		}
		throw new ApiError("invalidid");
	}

	private Album ownAlbum(Call call) throws ApiError {
		User user = call.requireUser();
		Album album = findAlbum(call);
		if (album.owner != user) {
			throw new ApiError("nopermission_loggedin");
		}
		return album;
	}

	private Picture findPicture(Album album, Call call) throws ApiError {
		int id = call.intParam("attachmentid", 0);
		for (Picture picture : album.pictures) {
			if (picture.id == id) {
				return picture;
			}
		}
		throw new ApiError("invalidid");
	}

	/**
	 * A page of the album's pictures; its owner also gets what an upload needs.
	 */
	private JSONObject album(Call call) throws ApiError, JSONException {
		final Album album = findAlbum(call);
		JSONObject response = new JSONObject().put("canaddpicture", album.owner == call.user());
		if (album.owner == call.user()) {
			String start = String.valueOf(now());
			response.put("poststarttime", start).put("posthash", ForumServer.md5(album.id + ":" + start));
		}
		return ForumServer.page(response, "pictures", album.pictures, call.page(), PER_PAGE,
				new ForumServer.Json<Picture>() {
					public JSONObject toJson(Picture picture) throws JSONException {
						return new JSONObject().put("attachmentid", picture.id).put("albumid", album.id)
								.put("thumbnailurl", picture.url());
					}
				});
	}

	/**
	 * One picture with its neighbours (the album wraps round) and a page of its comments. The
	 * album's owner reading it reads its comments.
	 */
	private JSONObject picture(Call call) throws ApiError, JSONException {
		Album album = findAlbum(call);
		Picture picture = findPicture(album, call);
		int index = album.pictures.indexOf(picture);
		int count = album.pictures.size();
		for (Comment comment : picture.comments) {
			comment.read |= album.owner == call.user();
		}
		JSONObject response = new JSONObject().put("albumid", String.valueOf(album.id))
				.put("pictureid", String.valueOf(picture.id)).put("pictureurl", picture.url())
				.put("prevpictureid", album.pictures.get((index + count - 1) % count).id)
				.put("nextpictureid", album.pictures.get((index + 1) % count).id);
		return ForumServer.page(response, "comments", picture.comments, call.page(), PER_PAGE,
				new ForumServer.Json<Comment>() {
					public JSONObject toJson(Comment comment) throws JSONException {
						return userJson(comment.author, new JSONObject()).put("commentid", String.valueOf(comment.id))
								.put("message", comment.text).put("dateline", comment.dateline);
					}
				});
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
