/*
 * Turns server response text into app beans. Every response is read as an envelope with "isError",
 * optional "errorMsg" and "data", and "isError" must be the string "0" before "data" is used. Each
 * method picks either "data" itself, an object or array nested under a fixed key inside it, or
 * (for two methods) "data" as a top-level array. That part is handed to the shared Gson, or in a
 * few methods copied field by field into a bean. Methods returning Object yield the bean on
 * success, the errorMsg String on a server error, and null on empty or unparsable text, so callers
 * must test the result with instanceof. The other methods return null for every kind of failure.
 */
package com.lantania.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lantania.bean.AskCategory;
import com.lantania.bean.AskDetailItem;
import com.lantania.bean.AskItem;
import com.lantania.bean.AskListItem;
import com.lantania.bean.AskListItem1;
import com.lantania.bean.Ask_answers;
import com.lantania.bean.BaikeItem;
import com.lantania.bean.Categoryitem;
import com.lantania.bean.CheckVerifyCode;
import com.lantania.bean.CommendFocusItem;
import com.lantania.bean.CommendNewPostsItem;
import com.lantania.bean.DetailItem;
import com.lantania.bean.FansItem;
import com.lantania.bean.FavoritesListItem;
import com.lantania.bean.FavoritesNum;
import com.lantania.bean.HotkeysItem;
import com.lantania.bean.LoginItem;
import com.lantania.bean.MsgListitem;
import com.lantania.bean.Msgitem;
import com.lantania.bean.My_questions;
import com.lantania.bean.NavigationItem;
import com.lantania.bean.PinglunItem;
import com.lantania.bean.PublishedItem;
import com.lantania.bean.ReplysItem;
import com.lantania.bean.ResetPasswordItem;
import com.lantania.bean.SearchItem;
import com.lantania.bean.SearchPosts;
import com.lantania.bean.SendVerifyCodeItem;
import com.lantania.bean.UserInfoItem;
import com.lantania.bean.WikiDetailItem;
import com.lantania.bean.YIyanItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJson {

	/**
	 * Created eagerly when the class loads. With the constructor private, getInstance is the only
	 * way to reach the parse methods, so gson is always set before any of them runs.
	 */
	private static ParserJson json = new ParserJson();
	/**
	 * Static and shared by all parse methods. It is replaced on every getInstance call, and its
	 * date pattern decides how date-typed bean fields are read from strings.
	 */
	private static Gson gson;

	private ParserJson() {

	}

	/**
	 * 定义单例
	 */

	public static ParserJson getInstance() {
		// A new Gson is built on each call rather than once, so the instance a caller parses with
		// is whichever one the latest getInstance call installed.
		gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		return json;
	}

	/**
	 * Returns the "data" value as a String when isError is "0", and the errorMsg text for any
	 * other status. It returns null for empty input, malformed JSON, or a missing key. "errorMsg"
	 * is read before the status is checked, so a success response without errorMsg still gives
	 * null.
	 */
	public String getFeedBack(String results) {
		String feedback = null;
		if (TextUtils.isEmpty(results)) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(results);
			// getString throws JSONException for a missing key, and the catch below turns that
			// into a null result.
			String errorStatus = jo.getString("isError");
			String errorMsg = jo.getString("errorMsg");
			feedback = errorMsg;
			if (errorStatus.equals("0")) {
				feedback = jo.getString("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			feedback = null;
		}
		return feedback;
	}
	/**
	 * Like getFeedBack, but on success "data" must be an object with a "status" key, and that
	 * key's value is returned. On error the errorMsg text is returned, so a caller cannot tell a
	 * status string from an error message by type alone.
	 */
	public String getunbind(String results) {
		String feedback = null;
		if (TextUtils.isEmpty(results)) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(results);
			String errorStatus = jo.getString("isError");
			String errorMsg = jo.getString("errorMsg");
			feedback = errorMsg;
			if (errorStatus.equals("0")) {
				JSONObject data = jo.getJSONObject("data");
				feedback = data.getString("status");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			feedback = null;
		}
		return feedback;
	}
	/**
	 * Returns a LoginItem built from "data" when isError is "0", otherwise the errorMsg String.
	 * Empty or malformed input gives null. Only JSONException is caught here, so an exception
	 * thrown by Gson while mapping "data" is not turned into null and reaches the caller.
	 */
	public Object getLogin(String json) {
		Object result = null;
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		try {
			JSONObject jo = new JSONObject(json);
			String errorCode = jo.getString("isError");
			String errorMsg = jo.getString("errorMsg");
			// The error message is stored first, so any status other than "0" falls through and
			// returns it unchanged.
			result = errorMsg;
			if (errorCode.equals("0")) {

				JSONObject data = jo.getJSONObject("data");
				result = gson.fromJson(data.toString(), LoginItem.class);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Same contract as getLogin: a ResetPasswordItem on success, the errorMsg String otherwise,
	 * null on bad input.
	 */
	public Object getreset_password(String json) {
		Object result = null;
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		try {
			JSONObject jo = new JSONObject(json);
			String errorCode = jo.getString("isError");
			String errorMsg = jo.getString("errorMsg");
			result = errorMsg;
			if (errorCode.equals("0")) {

				JSONObject data = jo.getJSONObject("data");
				// As in getLogin, only JSONException is caught, so a mapping failure from Gson is
				// not converted to null.
				result = gson.fromJson(data.toString(),
						ResetPasswordItem.class);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Same contract as getLogin, with SendVerifyCodeItem as the success type.
	 */
	public Object getSendVerifyCode(String json) {

		Object result = null;
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		try {
			JSONObject jo = new JSONObject(json);
			String errorCode = jo.getString("isError");
			String errorMsg = jo.getString("errorMsg");
			result = errorMsg;
			if (errorCode.equals("0")) {

				// The original text is parsed a second time, so "data" comes from an object equal
				// to jo.
				JSONObject jsonobj = new JSONObject(json);
				JSONObject data = jsonobj.getJSONObject("data");
				result = gson.fromJson(data.toString(), SendVerifyCodeItem.class);

			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Returns the "data" object mapped to DetailItem. The result is null for empty input, a status
	 * other than "0", or any exception, including mapping errors from Gson, because the catch
	 * takes Exception. The errorMsg text is never read, so callers get no reason for the failure.
	 */
	public DetailItem get_detail(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		DetailItem detail = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				detail = gson.fromJson(thePost.toString(), DetailItem.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * Same pattern as get_detail, mapping "data" to AskDetailItem.
	 */
	public AskDetailItem getAsk_detail(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		AskDetailItem detail = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				detail = gson
						.fromJson(thePost.toString(), AskDetailItem.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * Same pattern as get_detail, mapping "data" to UserInfoItem.
	 */
	public UserInfoItem getuser_info(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		UserInfoItem detail = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				detail = gson.fromJson(thePost.toString(), UserInfoItem.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * Returns a CheckVerifyCode or a LoginItem on success, the errorMsg String on a server error,
	 * and null on bad input. The outer catch takes every Exception, so a failure in the fallback
	 * LoginItem mapping also ends as null.
	 */
	public Object getCheckVerifyCode(String json) {

		Object result = null;
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		try {

			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			String errorMsg = object.getString("errorMsg");
			result = errorMsg;
			if (state.equals("0")) {

				JSONObject thePost = object.getJSONObject("data");
				// "is_bound" present means a verify-code result, otherwise a login result
				try {
					// The value read here is discarded. Only whether getString throws for a
					// missing "is_bound" matters, and that exception is what selects the LoginItem
					// branch.
					thePost.getString("is_bound");
					result = gson.fromJson(thePost.toString(),
							CheckVerifyCode.class);
				} catch (Exception e) {
					result = gson.fromJson(thePost.toString(), LoginItem.class);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Same envelope as getCheckVerifyCode, but "data" is always mapped to CheckVerifyCode with no
	 * key probe. Any exception, including one from Gson, yields null.
	 */
	public Object getCheckVerifyCode2(String json) {

		Object result = null;
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			String errorMsg = object.getString("errorMsg");
			result = errorMsg;
			if (state.equals("0")) {

				JSONObject thePost = object.getJSONObject("data");
				result = gson
						.fromJson(thePost.toString(), CheckVerifyCode.class);
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Maps "data" to BaikeItem. It returns null on empty input, a non-"0" status, or any
	 * exception.
	 */
	public BaikeItem getCommend_baike(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		BaikeItem baike = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				baike = gson.fromJson(thePost.toString(), BaikeItem.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baike;
	}

	/**
	 * Maps "data" to AskItem, with the same null rules as getCommend_baike.
	 */
	public AskItem getCommend_Ask(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		AskItem Ask = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				Ask = gson.fromJson(thePost.toString(), AskItem.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Ask;
	}

	/**
	 * Maps "data" to AskListItem, with the same null rules.
	 */
	public AskListItem getCommend_Ask_list(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		AskListItem Ask = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				Ask = gson.fromJson(thePost.toString(), AskListItem.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Ask;
	}

	/**
	 * Identical to getCommend_Ask_list except that the target bean is AskListItem1.
	 */
	public AskListItem1 getCommend_Ask_list1(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		AskListItem1 Ask = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				Ask = gson.fromJson(thePost.toString(), AskListItem1.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Ask;
	}

	/**
	 * Reads the "thumbnails" array inside "data" as a list. The catch is empty, so every failure
	 * returns null with nothing logged.
	 */
	public List<CommendFocusItem> getCommend_focus(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<CommendFocusItem> focus = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray thumb = thePost.getJSONArray("thumbnails");
				// The anonymous TypeToken subclass keeps the generic element type at runtime, so
				// Gson builds CommendFocusItem elements. Passing List.class would give it no
				// element type to map to.
				Type type = new TypeToken<List<CommendFocusItem>>() {
				}.getType();
				focus = gson.fromJson(thumb.toString(), type);
			}
		} catch (Exception e) {

		}
		return focus;
	}

	/**
	 * Reads "data.yiyan_list" into a list. Failures, including the cast below, are swallowed by
	 * the empty catch and give null.
	 */
	public ArrayList<YIyanItem> getCommend_yiyan(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ArrayList<YIyanItem> focus = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray thumb = thePost.getJSONArray("yiyan_list");
				Type type = new TypeToken<List<YIyanItem>>() {
				}.getType();
				// The cast depends on Gson creating an ArrayList when asked for a List type, which
				// is its default for that interface.
				focus = (ArrayList<YIyanItem>) gson.fromJson(thumb.toString(),
						type);
			}
		} catch (Exception e) {

		}
		return focus;
	}

	/**
	 * Reads "data.post_list" into CommendNewPostsItem elements. Failures give null silently.
	 */
	public List<CommendNewPostsItem> getCommend_newposts(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<CommendNewPostsItem> newposts = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray thumb = thePost.getJSONArray("post_list");
				Type type = new TypeToken<List<CommendNewPostsItem>>() {
				}.getType();
				newposts = gson.fromJson(thumb.toString(), type);
			}
		} catch (Exception e) {

		}
		return newposts;
	}

	/**
	 * Maps "data" to Categoryitem. Failures give null without logging.
	 */
	public Categoryitem getCommend_category(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		Categoryitem category = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				category = gson.fromJson(thePost.toString(), Categoryitem.class);
			}
		} catch (Exception e) {

		}
		return category;
	}

	/**
	 * The bean is taken one level deeper, from the "favorites_num" object inside "data". If that
	 * key is missing, getJSONObject throws and null is returned.
	 */
	public FavoritesNum getmy_favorites_num(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		FavoritesNum num = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONObject number = thePost.getJSONObject("favorites_num");
				num = gson.fromJson(number.toString(), FavoritesNum.class);
			}
		} catch (Exception e) {

		}
		return num;
	}

	/**
	 * Reads "data.navigations" into NavigationItem elements, and logs any failure before returning
	 * null.
	 */
	public List<NavigationItem> getNavigation(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<NavigationItem> focus = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray thumb = thePost.getJSONArray("navigations");
				Type type = new TypeToken<List<NavigationItem>>() {
				}.getType();
				focus = gson.fromJson(thumb.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return focus;
	}

	/**
	 * Reads the "new_comments" array. get_detail_my_com below yields the same element type from
	 * "comment_list".
	 */
	public List<PinglunItem> get_detail_com(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<PinglunItem> pinglunlist = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray pinglun = thePost.getJSONArray("new_comments");
				Type type = new TypeToken<List<PinglunItem>>() {
				}.getType();
				pinglunlist = gson.fromJson(pinglun.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pinglunlist;
	}

	/**
	 * Same as get_detail_com, but the comments come from "data.comment_list".
	 */
	public List<PinglunItem> get_detail_my_com(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<PinglunItem> pinglunlist = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray pinglun = thePost.getJSONArray("comment_list");
				Type type = new TypeToken<List<PinglunItem>>() {
				}.getType();
				pinglunlist = gson.fromJson(pinglun.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pinglunlist;
	}

	/**
	 * This method and the next two all build My_questions elements. They differ only in the array
	 * key read from "data": "my_questions", "my_answers" or "follow_questions".
	 */
	public List<My_questions> getMy_questionsList(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<My_questions> pinglunlist = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray pinglun = thePost.getJSONArray("my_questions");
				Type type = new TypeToken<List<My_questions>>() {
				}.getType();
				pinglunlist = gson.fromJson(pinglun.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pinglunlist;
	}

	/**
	 * Reads "data.my_answers" as My_questions elements.
	 */
	public List<My_questions> getMy_AnswerList(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<My_questions> pinglunlist = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray pinglun = thePost.getJSONArray("my_answers");
				Type type = new TypeToken<List<My_questions>>() {
				}.getType();
				pinglunlist = gson.fromJson(pinglun.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pinglunlist;
	}

	/**
	 * Reads "data.follow_questions" as My_questions elements.
	 */
	public List<My_questions> getanswer_fav_List(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<My_questions> pinglunlist = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray pinglun = thePost.getJSONArray("follow_questions");
				Type type = new TypeToken<List<My_questions>>() {
				}.getType();
				pinglunlist = gson.fromJson(pinglun.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pinglunlist;
	}

	/**
	 * Reads "data.favorite_list" into FavoritesListItem elements. It returns null on a non-"0"
	 * status or any failure.
	 */
	public List<FavoritesListItem> getmy_favorites_list(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<FavoritesListItem> pinglunlist = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray pinglun = thePost.getJSONArray("favorite_list");
				Type type = new TypeToken<List<FavoritesListItem>>() {
				}.getType();
				pinglunlist = gson.fromJson(pinglun.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pinglunlist;
	}

	/**
	 * getMy_fans and getMy_follow share the FansItem element type and read "my_fans" and
	 * "my_follows" respectively.
	 */
	public List<FansItem> getMy_fans(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<FansItem> fans = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray fan = thePost.getJSONArray("my_fans");
				Type type = new TypeToken<List<FansItem>>() {
				}.getType();
				fans = gson.fromJson(fan.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fans;
	}

	/**
	 * Reads "data.my_follows" into FansItem elements.
	 */
	public List<FansItem> getMy_follow(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<FansItem> fans = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray fan = thePost.getJSONArray("my_follows");
				Type type = new TypeToken<List<FansItem>>() {
				}.getType();
				fans = gson.fromJson(fan.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fans;
	}

	/**
	 * getMy_posts and getMy_baikes both yield PublishedItem elements, from "my_posts" and
	 * "my_baikes" respectively.
	 */
	public List<PublishedItem> getMy_posts(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<PublishedItem> posts = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray post = thePost.getJSONArray("my_posts");
				Type type = new TypeToken<List<PublishedItem>>() {
				}.getType();
				posts = gson.fromJson(post.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return posts;
	}

	/**
	 * Reads "data.my_baikes" into PublishedItem elements.
	 */
	public List<PublishedItem> getMy_baikes(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<PublishedItem> baikes = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray baike = thePost.getJSONArray("my_baikes");
				Type type = new TypeToken<List<PublishedItem>>() {
				}.getType();
				baikes = gson.fromJson(baike.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baikes;
	}

	/**
	 * Reads "data.msg_list" as MsgListitem elements. getuser_msg reads the same key but maps it to
	 * Msgitem, so the bean chosen depends on which method the caller uses.
	 */
	public List<MsgListitem> getuser_msg_hub(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<MsgListitem> msgss = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray msg = thePost.getJSONArray("msg_list");
				Type type = new TypeToken<List<MsgListitem>>() {
				}.getType();
				msgss = gson.fromJson(msg.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msgss;
	}

	/**
	 * Maps "data" to a single PinglunItem. It returns null on a non-"0" status or any exception.
	 */
	public PinglunItem getpub_comment(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		PinglunItem pinglun = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				pinglun = gson.fromJson(thePost.toString(), PinglunItem.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pinglun;
	}

	/**
	 * Maps "data" to WikiDetailItem, with the same null rules as get_detail.
	 */
	public WikiDetailItem get_wiki_detail(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		WikiDetailItem detail = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				detail = gson.fromJson(thePost.toString(), WikiDetailItem.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * The bean comes from the "answer" object nested inside "data". If that key is missing,
	 * getJSONObject throws and null is returned.
	 */
	public Ask_answers getAsk_answers_detail(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		Ask_answers detail = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONObject answers = thePost.getJSONObject("answer");
				detail = gson.fromJson(answers.toString(), Ask_answers.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * Builds the ReplysItem by hand, so the server keys can differ from the bean's names, for
	 * example "user_avatar" is stored through setAvatar. isDig and dig_count are both set to "0"
	 * rather than read from the response.
	 */
	public ReplysItem getReply_item(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ReplysItem detail = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				// The item is created before any key is read. A missing key makes getString throw
				// partway through filling it.
				detail = new ReplysItem();
				JSONObject thePost = object.getJSONObject("data");
				detail.setComment_content(thePost.getString("comment_content"));
				detail.setDisplay_name(thePost.getString("display_name"));
				detail.setComment_ID(thePost.getString("comment_ID"));
				detail.setComment_date(thePost.getString("comment_date"));
				detail.setUser_id(thePost.getString("user_id"));
				detail.setAvatar(thePost.getString("user_avatar"));
				detail.setIsDig("0");
				detail.setDig_count("0");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Resetting to null here keeps a half-filled item from being returned when a key is
			// missing.
			detail = null;
		}
		return detail;
	}

	/**
	 * Same as getReply_item, but reads the keys "content", "id" and "reply_time" in place of
	 * "comment_content", "comment_ID" and "comment_date".
	 */
	public ReplysItem getReply_item2(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		ReplysItem detail = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				detail = new ReplysItem();
				JSONObject thePost = object.getJSONObject("data");
				detail.setComment_content(thePost.getString("content"));
				detail.setDisplay_name(thePost.getString("display_name"));
				detail.setComment_ID(thePost.getString("id"));
				detail.setComment_date(thePost.getString("reply_time"));
				detail.setUser_id(thePost.getString("user_id"));
				detail.setAvatar(thePost.getString("user_avatar"));
				detail.setIsDig("0");
				detail.setDig_count("0");

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Discards the partly filled item, for the same reason as in getReply_item.
			detail = null;
		}
		return detail;
	}

	/**
	 * Reads the same keys as getReply_item2, but fills a PinglunItem, using setUser_avatar for the
	 * avatar. Dig fields default to "0", and a missing key returns null.
	 */
	public PinglunItem getreply_answer(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		PinglunItem detail = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				detail = new PinglunItem();
				JSONObject data = object.getJSONObject("data");
				detail.setComment_content(data.getString("content"));
				detail.setDisplay_name(data.getString("display_name"));
				detail.setComment_ID(data.getString("id"));
				detail.setComment_date(data.getString("reply_time"));
				detail.setUser_id(data.getString("user_id"));
				detail.setUser_avatar(data.getString("user_avatar"));
				detail.setIsDig("0");
				detail.setDig_count("0");
			}
		} catch (Exception e) {
			e.printStackTrace();
			detail = null;
		}
		return detail;
	}

	/**
	 * Returns a fixed success string when isError is "0", and the errorMsg text otherwise. It
	 * never reads "data". Any exception gives null without logging, and a missing errorMsg fails
	 * even on success.
	 */
	public Object getEditorName(String json) {
		String name = null;

		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(json);
			String errorCode = jo.getString("isError");
			String errorMsg = jo.getString("errorMsg");
			name = errorMsg;
			if (errorCode.equals("0")) {
				name = "成功";
			}
		} catch (Exception e) {
			name = null;
		}
		return name;
	}

	/**
	 * Reads "data.msg_list" as Msgitem elements. getuser_msg_hub maps the same key to MsgListitem.
	 */
	public List<Msgitem> getuser_msg(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<Msgitem> category = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray thumb = thePost.getJSONArray("msg_list");
				Type type = new TypeToken<List<Msgitem>>() {
				}.getType();
				category = gson.fromJson(thumb.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return category;
	}

	/**
	 * Here "data" is itself the array, so it is read with getJSONArray. If the server sends an
	 * object instead, an exception is thrown and null is returned.
	 */
	public List<AskCategory> get_ask_cate(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<AskCategory> category = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONArray thePost = object.getJSONArray("data");
				Type type = new TypeToken<List<AskCategory>>() {
				}.getType();
				category = gson.fromJson(thePost.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return category;
	}

	/**
	 * Like get_ask_cate, this expects "data" to be a top-level array, read here as HotkeysItem
	 * elements.
	 */
	public List<HotkeysItem> get_hotkeys(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<HotkeysItem> category = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONArray thumb = object.getJSONArray("data");
				Type type = new TypeToken<List<HotkeysItem>>() {
				}.getType();
				category = gson.fromJson(thumb.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return category;
	}

	/**
	 * Here Gson fills ReplysItem directly from "data.comment_list". getReply_item and
	 * getReply_item2, by contrast, copy keys by hand and default the dig fields.
	 */
	public List<ReplysItem> get_answer_comment(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<ReplysItem> pinglunlist = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				JSONArray pinglun = thePost.getJSONArray("comment_list");
				Type type = new TypeToken<List<ReplysItem>>() {
				}.getType();
				pinglunlist = gson.fromJson(pinglun.toString(), type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pinglunlist;
	}

	/**
	 * Maps "data" to SearchItem. It returns null on a non-"0" status or any exception.
	 */
	public SearchItem get_search(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		SearchItem category = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				category = gson.fromJson(thePost.toString(), SearchItem.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return category;
	}

	/**
	 * Same body as getpub_comment, mapping "data" to a single PinglunItem.
	 */
	public PinglunItem getcomment_view(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		PinglunItem detail = null;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				detail = gson.fromJson(thePost.toString(), PinglunItem.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}

	/**
	 * The int argument picks the array to read from "data": 1 for "posts", 2 for "words", 3 for
	 * "questions". All three map to SearchPosts elements. Any other value leaves the result null
	 * even on a successful response.
	 */
	public List<SearchPosts> get_search_more(String json, int type) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<SearchPosts> search = null;
		
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				if (type == 1) {
					JSONArray postsarray = thePost.getJSONArray("posts");
					// The local is named type1 because the int parameter already uses the name
					// type.
					Type type1 = new TypeToken<List<SearchPosts>>() {
					}.getType();
					search = gson.fromJson(postsarray.toString(), type1);
				}else if (type == 2) {
					JSONArray postsarray = thePost.getJSONArray("words");
					Type type1 = new TypeToken<List<SearchPosts>>() {
					}.getType();
					search = gson.fromJson(postsarray.toString(), type1);
				}else if (type == 3) {
					JSONArray postsarray = thePost.getJSONArray("questions");
					Type type1 = new TypeToken<List<SearchPosts>>() {
					}.getType();
					search = gson.fromJson(postsarray.toString(), type1);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return search;
	}
	
	/**
	 * Returns an ArrayList on a successful status, possibly empty, and null for a non-"0" status
	 * or malformed text. Each section has its own try, so a missing or short array only cuts short
	 * that section. For example, with 5 hot posts, an empty hot_words array and 2 flagged
	 * questions, the result holds 3 posts, then get(0) on the empty words list throws and adds
	 * nothing, then 1 question is added: 4 items.
	 */
	public List<SearchPosts> getSearchnull(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		List<SearchPosts> search = new ArrayList<SearchPosts>();
		SearchPosts s ;
		try {
			JSONObject object = new JSONObject(json);
			String state = object.getString("isError");
			if (state.equals("0")) {
				JSONObject thePost = object.getJSONObject("data");
				List<SearchPosts> search1 = null;
				List<SearchPosts> search2 = null;
				List<SearchPosts> search3 = null;
				Type type = new TypeToken<List<SearchPosts>>() {
				}.getType();
				// take the first 3 hot posts, 1 hot word and 1 flagged question
				try {
					JSONArray postsarray = thePost.getJSONArray("hot_posts");
					search1 = gson.fromJson(postsarray.toString(), type);
					// The loop indexes from 0 without checking the size. With only 2 hot posts,
					// both are added before get(2) throws, and the remaining sections still run.
					for (int i = 0; i < 3; i++) {
						s = search1.get(i);
						// The tag records which source array each item came from, since all three
						// sections share the SearchPosts type in one list.
						s.setSearchType("posts");
						search.add(s);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					JSONArray wordsarray = thePost.getJSONArray("hot_words");
					search2 = gson.fromJson(wordsarray.toString(), type);
					for (int i = 0; i < 1; i++) {
						s = search2.get(i);
						s.setSearchType("words");
						search.add(s);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					JSONArray questionsarray = thePost
							.getJSONArray("flag_questions");
					search3 = gson.fromJson(questionsarray.toString(), type);
					for (int i = 0; i < 1; i++) {
						s = search3.get(i);
						s.setSearchType("questions");
						search.add(s);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This return sits inside the success branch, so the null after the outer try is
				// reached only for a non-"0" status or a parse failure.
				return search;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
}
