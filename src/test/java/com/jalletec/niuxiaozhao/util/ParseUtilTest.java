/*
 * Checks ParseUtil's conversions against live answers from the test server and against literal
 * JSON. data() sends a request, parses the envelope with getResult, asserts status "1" and returns
 * the payload, which each test hands to a specific parser. Server state is built up as the tests
 * run: a new phone is registered and logged in, and a signed-in user likes talk 1. The last test
 * fixes the rule that every list parser answers null, not a list, for null, a JSON object or text
 * that is not JSON.
 */
package com.jalletec.niuxiaozhao.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalletec.niuxiaozhao.Model.BaseResult;
import com.jalletec.niuxiaozhao.Model.DateModel;
import com.jalletec.niuxiaozhao.Model.Recruit;
import com.jalletec.niuxiaozhao.Model.UserInfo;
import com.jalletec.niuxiaozhao.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ParseUtil reading what the stub server sends, and its null answers for input that is no list. */
@RunWith(RobolectricTestRunner.class)
public class ParseUtilTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/**
	 * Fails the test unless status is "1", so the parsers are only fed payloads of successful
	 * answers.
	 */
	private static Object data(String path, String form) {
		BaseResult result = ParseUtil.getResult(TestSupport.request(path, form));
		assertEquals("1", result.getStatus());
		return result.getData();
	}

	@Test
	public void resultAndUserInfoFromLogin() {
		// A literal envelope covers a failure status, its info text and the total field without
		// the server.
		BaseResult parsed = ParseUtil.getResult("{\"status\":\"0\",\"info\":\"密码错误\",\"data\":[],\"total\":3}");
		assertEquals("0", parsed.getStatus());
		assertEquals("密码错误", parsed.getInfo());
		assertEquals(3, parsed.getTotal());

		String phone = TestSupport.newPhone();
		String form = "username=" + phone + "&password=" + MD5.getMD5("pw") + "&";
		// Registering first lets the login with the same form succeed.
		data("user/register", form);
		UserInfo user = ParseUtil.getUserInfo(data("user/login", form));
		assertEquals(phone, user.getUsername());
		assertTrue(user.getId() > 0);
		assertFalse(user.getToken().isEmpty());
	}

	@Test
	public void talkFromServerKeepsLikedCanceledCompanySchoolAndPositions() {
		UserInfo user = TestSupport.signIn("pw");
		// Liking talk 1 first makes the detail request for this user report it as liked.
		data("like/add", "userId=" + user.getId() + "&recruitId=1&token=" + user.getToken() + "&");

		ArrayList<Recruit> liked = ParseUtil.getRecruits(data("recruits/detail?recruitId=1&userId=" + user.getId(), null));
		Recruit talk = liked.get(0);
		assertTrue(talk.isLiked());
		assertFalse(talk.isCanceled());
		assertEquals(1, talk.getId());
		assertEquals("山城软件科技有限公司", talk.getCompany().getCompanyName());
		assertEquals("重庆大学", talk.getSchool().getSchoolName());
		assertEquals(4, talk.getPositions().size());
		assertEquals("Java开发工程师", talk.getPositions().get(0).getPositionName());
		// Only the form is fixed here: a date followed by the time 09:00:00.
		assertTrue(talk.getRecruitDate().matches("\\d{4}-\\d\\d-\\d\\d 09:00:00"));

		// One object, as getRecruit reads it: a guest sees the canceled talk 10 as not liked.
		Object guest = data("recruits/detail?recruitId=10&userId=0", null);
		// The payload is a fastjson JSONArray; its first element goes to getRecruit on its own.
		Recruit canceled = ParseUtil.getRecruit(((com.alibaba.fastjson.JSONArray) guest).get(0));
		assertFalse(canceled.isLiked());
		assertTrue(canceled.isCanceled());
		assertEquals("重庆大学", canceled.getSchool().getSchoolName());
	}

	@Test
	public void countsByDateAndSchoolMapsFromServer() {
		String today = DateModel.getStrDate(new Date());
		ArrayList<Integer> nums = ParseUtil.getRecruitNum(data("recruits/getNumByDate?provinceId=1&recruitDate=" + today, null));
		assertEquals(50, nums.size());
		ArrayList<Recruit> shown = ParseUtil.getRecruits(
				data("recruits/show?recruitDate=" + today + "&provinceId=1&perPage=100&pageNum=0", null));
		// The first count is expected to equal the talks shown for today in province 1, all
		// fitting in one page of 100.
		assertEquals(shown.size(), (int) nums.get(0));
		// getRecruitNum also accepts plain JSON text.
		assertEquals(Arrays.asList(3, 5), ParseUtil.getRecruitNum("[3,5]"));

		String url = ParseUtil.getSchoolMaps(data("school/map?schoolId=2", null)).get(0).getMap().getUrl();
		// The URL is the failure message, so a mismatch shows it.
		assertTrue(url, url.endsWith("maps/2.png"));
	}

	@Test
	public void listParsersAnswerNullForNullOrNonArray() {
		// Each bad input is tried on all seven list parsers.
		for (Object bad : new Object[] { null, "{\"id\":1}", "not json" }) {
			assertNull(ParseUtil.getRecruits(bad));
			assertNull(ParseUtil.getProcinces(bad));
			assertNull(ParseUtil.getSchools(bad));
			assertNull(ParseUtil.getSchoolMaps(bad));
			assertNull(ParseUtil.getPositions(bad));
			assertNull(ParseUtil.getRecruitNum(bad));
			assertNull(ParseUtil.getQuickFeedbacks(bad));
		}
		// An empty array is not null: it yields an empty list.
		assertTrue(ParseUtil.getRecruits("[]").isEmpty());
	}
}
