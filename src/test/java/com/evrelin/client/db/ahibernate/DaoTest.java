/*
 * Runs the two SQLite DAOs against a real database: search history ordered by insertion id, and
 * the local favourites list. A new DAO instance reads the same stored rows, so data one instance
 * writes is seen by the next.
 */
package com.evrelin.client.db.ahibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.evrelin.base.vo.CollectAcVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoTest {

	/**
	 * Newest ten keys first: with k1..k12 inserted, ids descend from k12 and the limit stops at
	 * k3.
	 */
	private static final String HISTORY = "select key from key_table order by id desc limit 10";

	private final Context context = RuntimeEnvironment.getApplication();

	/** SearchActivity / KeyAdapter: 搜索历史 */
	@Test
	public void searchHistory() {
		KeyTableDaoImpl dao = new KeyTableDaoImpl(context);
		for (int i = 1; i <= 12; i++) {
			dao.insert(key("k" + i));
		}
		assertTrue(dao.isExist("select * from key_table where key = ?", new String[] { "k3" }));
		// The key is bound as a parameter, so its quotes and SQL text are matched as a literal
		// value that no row has, and the table still answers the queries below.
		assertFalse(dao.isExist("select * from key_table where key = ?", new String[] { "k'); drop table key_table;--" }));
		List<SearchKey> list = dao.rawQuery(HISTORY, null);
		assertEquals(10, list.size());
		assertEquals("k12", list.get(0).getKey());
		assertEquals("k3", list.get(9).getKey());

		// insertKey: 删除后重新插入, 排到最前
		dao.delete("key = ?", new String[] { "k5" });
		// The check below relies on the reinserted row getting a higher id than every other row,
		// which puts it first in HISTORY.
		dao.insert(key("k5"));
		assertEquals("k5", new KeyTableDaoImpl(context).rawQuery(HISTORY, null).get(0).getKey());

		dao.execSql("delete from key_table where key = ?", new String[] { "k5" });
		assertFalse(dao.isExist("select * from key_table where key = ?", new String[] { "k5" }));
		// A null argument array runs the statement with no bindings; emptying the table leaves
		// HISTORY with no rows.
		dao.execSql("delete from key_table", null);
		assertEquals(0, dao.rawQuery(HISTORY, null).size());
	}

	/** AcDetailsActivity / CollectActivity / DeleteDialog: 未登录时的本地收藏 */
	@Test
	public void localCollect() {
		AcTableDaoImpl dao = new AcTableDaoImpl(context);
		dao.insert(collect("12", "1", "亲子游"));
		dao.insert(collect("34", "0", "育儿文章"));

		// find returns the rows in insertion order here, and the lat set by collect survives the
		// round trip.
		List<CollectAcVO> list = new AcTableDaoImpl(context).find();
		assertEquals(2, list.size());
		assertEquals("12", list.get(0).getId());
		assertEquals("1", list.get(0).getType());
		assertEquals("亲子游", list.get(0).getTitle());
		assertEquals("39.9", list.get(0).getLat());

		dao.delete("id = ?", new String[] { "12" });
		list = dao.find();
		assertEquals(1, list.size());
		assertEquals("34", list.get(0).getId());
	}

	private static SearchKey key(String k) {
		SearchKey key = new SearchKey();
		key.setKey(k);
		return key;
	}

	private static CollectAcVO collect(String id, String type, String title) {
		CollectAcVO vo = new CollectAcVO();
		vo.setId(id);
		vo.setType(type);
		vo.setTitle(title);
		vo.setLat("39.9");
		return vo;
	}
}
