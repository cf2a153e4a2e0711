package com.evrotia.gopim.util;

import static org.junit.Assert.assertEquals;

import com.evrotia.gopim.facebook.FacebookFriend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {

	private static FacebookFriend friend(String title) {
		FacebookFriend f = new FacebookFriend();
		f.setTitle(title);
		f.setName(CharIndexTable.getIndexKey(f));
		return f;
	}

	/**
	 * Latin keys match the pinyin index key (letters in order), other keys the title; the
	 * pinyin table comes from the pinyin4j data.
	 */
	@Test
	public void friendsMatchByPinyinOrTitle() {
		List friends = new ArrayList();
		FacebookFriend zhang = friend("张三");
		FacebookFriend li = friend("李四");
		FacebookFriend bob = friend("Bob");
		friends.add(zhang);
		friends.add(li);
		friends.add(bob);

		assertEquals("zhangsan", zhang.getName());
		List byPinyin = SearchFilter.filter(friends, "zs");
		assertEquals(1, byPinyin.size());
		assertEquals(zhang, byPinyin.get(0));
		assertEquals(bob, SearchFilter.filter(friends, "bo").get(0));
		List byTitle = SearchFilter.filter(friends, "李");
		assertEquals(1, byTitle.size());
		assertEquals(li, byTitle.get(0));
		assertEquals(friends, SearchFilter.filter(friends, ""));
	}
}
