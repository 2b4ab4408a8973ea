/*
 * Drives user.UserAction and DeptSetSortAction through Front.call, which takes an action path and
 * then name/value pairs. Results are checked in the JSON answer and directly in the tables with
 * Front.value. Each test adds its own users through add(), with distinct login names and order
 * numbers, so no test reads another's rows. Refusals are read from failReason.
 */
package com.evtetec.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtetec.util.encrypt.PasswordEncryptWrap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/**
 * The BaseAction jobs of 002 (user.UserAction) and DeptSetSortAction, through the front.
 */
public class BaseActionJobsTest {

	/**
	 * Each call appends the method name to this prefix.
	 */
	private static final String USER = "user.UserAction/";

	/** adds a user through user.UserAction/add and answers its id */
	private static String add(String login, long orderNo) throws Exception {
		// Every value is sent as a string, order number included; the id is then read back by
		// login name, so login names must differ across tests.
		JSONObject added = Front.call(USER + "add", "name", "bz" + login, "loginName", login, "email", login + "@bz.example",
				"active", "1", "orderNo", String.valueOf(orderNo), "userStyle", "default", "password", "bzpwd", "sex", "1",
				"telephone", "010-6", "comments", "bz");
		assertEquals(true, added.get("result"));
		return Front.value("select id from TO_HORIZON_USER where login_name=?", login);
	}

	@Test
	public void addsEditsListsAndViewsUsers() throws Exception {
		String id = add("bzadd", 96001);
		// The stored password must equal PasswordEncryptWrap's encryption of the plain bzpwd,
		// while the telephone is kept in the separate TO_HORIZON_USER_INFO table.
		assertEquals(new PasswordEncryptWrap().getEncrypt("bzpwd"), Front.value("select password from TO_HORIZON_USER where id=?", id));
		assertEquals("010-6", Front.value("select telephone from TO_HORIZON_USER_INFO where user_id=?", id));

		// A second add with the taken login name bzadd is refused.
		JSONObject taken = Front.call(USER + "add", "name", "bzother", "loginName", "bzadd");
		assertEquals(false, taken.get("result"));
		assertEquals("登录账号重复，禁止保存。", taken.getString("failReason"));

		// updateAdmin identifies the user by id, while update below identifies it by userId.
		assertEquals(true, Front.call(USER + "updateAdmin", "id", id, "name", "bz改名", "orderNo", "96002", "sex", "0",
				"telephone", "010-66").get("result"));
		assertEquals("bz改名", Front.value("select name from TO_HORIZON_USER where id=?", id));
		assertEquals(true, Front.call(USER + "update", "userId", id, "sex", "1", "address", "bz路").get("result"));
		assertEquals("bz路", Front.value("select address from TO_HORIZON_USER_INFO where user_id=?", id));

		// Filtering the paging query by login name leaves one row, which carries the order number
		// 96002 set by updateAdmin.
		JSONArray page = Front.call(USER + "getPagingObject", "loginName", "bzadd", "page", "1", "pageSize", "5").getJSONArray("result");
		assertEquals(1, page.size());
		assertEquals(96002, page.getJSONObject(0).getLong("orderNo"));

		JSONObject user = Front.call(USER + "findObject", "id", id).getJSONObject("result");
		assertEquals("bz改名", user.getString("name"));
		assertEquals("bz路", user.getString("address"));
		// With no parameters, findObjects lists users; the check only looks for the new id in the
		// answer.
		JSONArray all = Front.call(USER + "findObjects").getJSONArray("result");
		assertTrue(all.toString().contains(id));
	}

	@Test
	public void deletesActivatesAndDeactivatesUsers() throws Exception {
		String id = add("bzdel", 96011);
		// Without any id, nothing is deleted.
		JSONObject noId = Front.call(USER + "delete");
		assertEquals(false, noId.get("result"));
		assertEquals("未获得参数值：id数组", noId.getString("failReason"));
		// When the ids include admin, the whole request is refused, so the other user stays
		// active.
		JSONObject admin = Front.call(USER + "delete", "id", id, "id", "admin");
		assertEquals("不允许删除系统管理员。", admin.getString("failReason"));
		assertEquals("1", Front.value("select active from TO_HORIZON_USER where id=?", id));

		// delete deactivates rather than removes: active becomes 0 and delete_time is set; active
		// and inactive then switch the flag back and forth.
		assertEquals(true, Front.call(USER + "delete", "id", id).get("result"));
		assertEquals("0", Front.value("select active from TO_HORIZON_USER where id=?", id));
		assertTrue(Front.value("select delete_time from TO_HORIZON_USER where id=?", id) != null);
		assertEquals(true, Front.call(USER + "active", "id", id).get("result"));
		assertEquals("1", Front.value("select active from TO_HORIZON_USER where id=?", id));
		assertEquals(true, Front.call(USER + "inactive", "id", id).get("result"));
		assertEquals("0", Front.value("select active from TO_HORIZON_USER where id=?", id));
	}

	@Test
	public void getsAndSetsTheUserStyle() throws Exception {
		// The signed-in user here is admin, whose row the next checks read, and it starts with the
		// style default.
		assertEquals("default", Front.call(USER + "getUserStyle").getString("result"));
		JSONObject none = Front.call(USER + "updateUserStyle");
		assertEquals("不能获得用户样式，请重试。", none.getString("failReason"));
		try {
			assertEquals(true, Front.call(USER + "updateUserStyle", "userStyle", "bzblue").get("result"));
			assertEquals("bzblue", Front.value("select user_style from TO_HORIZON_USER where id='admin'"));
			assertEquals("bzblue", Front.call(USER + "getUserStyle").getString("result"));
		} finally {
			// Puts default back even when an assertion fails, so later tests and runs start from
			// the same style.
			Front.call(USER + "updateUserStyle", "userStyle", "default");
		}
	}

	@Test
	public void changesTheOwnPassword() throws Exception {
		String id = add("bzpwd", 96021);
		// signed in as the user just added (the stand-in's sign-in reads the setting user.id)
		String signedIn = System.setProperty("user.id", id);
		try {
			JSONObject wrong = Front.call(USER + "updatePassword", "oldPassword", "bzbad", "newPassword", "bznew");
			assertEquals("您输入的旧密码不正确。", wrong.getString("failReason"));
			assertEquals(true, Front.call(USER + "updatePassword", "oldPassword", "bzpwd", "newPassword", "bznew").get("result"));
		} finally {
			if (signedIn == null) {
				System.clearProperty("user.id");
			} else {
				System.setProperty("user.id", signedIn);
			}
		}
		// Checked after the sign-in is restored: the new password is stored with the same
		// encryption as at add time.
		assertEquals(new PasswordEncryptWrap().getEncrypt("bznew"), Front.value("select password from TO_HORIZON_USER where id=?", id));
	}

	@Test
	public void dragsAUserToAnotherUsersPlace() throws Exception {
		String a = add("bzsorta", 96101);
		String b = add("bzsortb", 96102);
		String c = add("bzsortc", 96103);
		// Parameter names carry the FORMID prefix bzf, and the target is sent as x_<id>. c, at
		// 96103, moves right after a: a keeps 96101, c takes 96102 and b moves down to 96103.
		JSONObject sorted = Front.call("action.DeptSetSortAction/setOrderOn", "FORMID", "bzf", "bzf_SELUSERID", c,
				"bzf_TARGETUSER", "x_" + a);
		assertEquals("success", sorted.getString("result"));
		// On success the answer also carries script to refresh the opener and close the window.
		assertEquals("parent.opener.refreshAfterSave();parent.close();", sorted.getJSONObject("attributes").getString("jsCodes"));
		assertEquals("96101", Front.value("select order_no from TO_HORIZON_USER where id=?", a));
		assertEquals("96102", Front.value("select order_no from TO_HORIZON_USER where id=?", c));
		assertEquals("96103", Front.value("select order_no from TO_HORIZON_USER where id=?", b));
	}
}
