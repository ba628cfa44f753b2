package org.velmenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.dramevik.LinesBean;
import org.dramevik.ShouCangBean;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obrarix.DatabaseHelper;
import org.robolectric.RuntimeEnvironment;

/** The rules that the favourites and the line list rest on, over DatabaseHelper's schema. */
@RunWith(AppTestRunner.class)
public class UserSessionApplicationTest {
	private DatabaseHelper dbHelper;
	private UserSessionApplication session;

	@Before
	public void setUp() {
		dbHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
		session = new UserSessionApplication();
	}

	@Test
	public void linesAreReadInTheirColumnOrderAndTheTableIsEmptiedByName() {
		assertEquals("1", session.insertItem("insert into GJ_MT_Lines (LineName,Company,StartStationName,EndStationName,"
				+ "StartStationTime,EndStationTime,Meme) values ('12','c','火车站','医院','6:00','21:00','')", dbHelper));
		assertEquals("0", session.insertItem("insert into no_such_table values (1)", dbHelper));
		ArrayList<LinesBean> lines = session.LinesBeanshowItems("SELECT * FROM GJ_MT_Lines WHERE LineName=?",
				new String[] { "12" }, 7, dbHelper);
		assertEquals(1, lines.size());
		LinesBean line = lines.get(0);
		assertEquals("12", line.getLineName());
		assertEquals("火车站", line.getStartStationName());
		assertEquals("医院", line.getEndStationName());
		assertEquals("6:00", line.getStartStationTime());
		assertEquals("21:00", line.getEndStationTime());

		assertEquals("1", session.deleteItem("GJ_MT_Lines", dbHelper));
		assertTrue(session.LinesBeanshowItems("SELECT * FROM GJ_MT_Lines", null, 7, dbHelper).isEmpty());
		assertEquals("0", session.deleteItem("no_such_table", dbHelper));
	}

	@Test
	public void favouritesAreReadPerUserAndDeletedWithTheirArguments() {
		session.insertItem("insert into lineSiteCollect_tb (LineId,LineName,StationId,StationName,Direction,Accoutid,"
				+ "startstation,endstation) values ('3','12','7','百货大楼','1','u1','火车站','医院')", dbHelper);
		session.insertItem("insert into lineSiteCollect_tb (LineId,LineName,StationId,StationName,Direction,Accoutid,"
				+ "startstation,endstation) values ('3','12','8','人民广场','0','u2','火车站','医院')", dbHelper);
		String sql = "SELECT * FROM lineSiteCollect_tb WHERE Accoutid=?";
		ArrayList<ShouCangBean> mine = session.shouCangBeanshowItems(sql, new String[] { "u1" }, 9, dbHelper);
		assertEquals(1, mine.size());
		ShouCangBean stop = mine.get(0);
		assertTrue(stop.getLscId() > 0);
		assertEquals("3", stop.getLineId());
		assertEquals("12", stop.getLineName());
		assertEquals("7", stop.getStationId());
		assertEquals("百货大楼", stop.getStationName());
		assertEquals("1", stop.getDirection());
		assertEquals("火车站", stop.getStartStationName());
		assertEquals("医院", stop.getEndStationName());

		assertEquals("1", session.deleteItem("delete from lineSiteCollect_tb where lSCID=?",
				new String[] { String.valueOf(stop.getLscId()) }, dbHelper));
		assertTrue(session.shouCangBeanshowItems(sql, new String[] { "u1" }, 9, dbHelper).isEmpty());
		assertEquals(1, session.shouCangBeanshowItems(sql, new String[] { "u2" }, 9, dbHelper).size());
		assertEquals("0", session.deleteItem("delete from no_such_table where id=?", new String[] { "1" }, dbHelper));
	}

	@Test
	public void showItemsCopiesTheFirstLenColumnsOfEachRow() {
		session.insertItem("insert into chuxingguihuaCollect_tb (startName,endName,userId,Memo) values ('a','b','u1','')",
				dbHelper);
		session.insertItem("insert into chuxingguihuaCollect_tb (startName,endName,userId,Memo) values ('c','d','u1','')",
				dbHelper);
		ArrayList<String[]> rows = session.showItems("select * from chuxingguihuaCollect_tb where userId=? order by id",
				new String[] { "u1" }, 3, dbHelper);
		assertEquals(2, rows.size());
		assertEquals(3, rows.get(0).length);
		assertEquals("a", rows.get(0)[1]);
		assertEquals("d", rows.get(1)[2]);
		assertTrue(session.showItems("select * from chuxingguihuaCollect_tb where userId=?", new String[] { "u2" }, 3,
				dbHelper).isEmpty());
	}
}
