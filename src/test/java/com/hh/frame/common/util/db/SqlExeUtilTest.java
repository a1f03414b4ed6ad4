/*
 * Tests SqlExeUtil's update, batch, prepared-statement and insert helpers on the local PostgreSQL
 * database, reading results back through SqlQueryUtil. One connection is opened before all tests
 * and closed after them. exe_t is dropped and recreated before each test, so no rows carry over
 * and its serial ids start again at 1.
 */
package com.hh.frame.common.util.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SqlExeUtilTest {
    private static Connection conn;

    @BeforeClass
    public static void open() throws Exception {
        conn = ConnUtil.getPgConn("localhost", 5432, "hhtest", "hhtest", "hhtest");
    }

    @AfterClass
    public static void close() throws SQLException {
        conn.close();
    }

    @Before
    public void table() throws SQLException {
        SqlExeUtil.executeUpdate(conn, "drop table if exists exe_t");
        SqlExeUtil.executeUpdate(conn, "create table exe_t(id serial primary key, name varchar(20), data bytea)");
    }

    @Test
    public void statements() throws SQLException {
        // The SQL is a format string: '%s' filled with "a" inserts one row, so 1 is expected.
        assertEquals(1, SqlExeUtil.executeUpdate(conn, "insert into exe_t(name) values('%s')", "a"));
        // Counts come back in list order: the insert of b adds one row, and the update turns a
        // into c.
        int[] batch = SqlExeUtil.batchExecute(conn,
                Arrays.asList("insert into exe_t(name) values('b')", "update exe_t set name = 'c' where name = 'a'"));
        assertArrayEquals(new int[] { 1, 1 }, batch);
        // Each inner list fills the ? marks in order. The first set renames b to d and the second
        // renames c to e, leaving d and e.
        List<List<Object>> args = new ArrayList<List<Object>>();
        args.add(Arrays.<Object>asList("d", "b"));
        args.add(Arrays.<Object>asList("e", "c"));
        assertArrayEquals(new int[] { 1, 1 },
                SqlExeUtil.executePsUpdate(conn, "update exe_t set name = ? where name = ?", args));
        assertEquals(Arrays.asList("d", "e"), SqlQueryUtil.selectOneColumn(conn, "select name from exe_t order by name"));
    }

    @Test
    public void inserts() throws SQLException {
        // The generated serial key is returned; 1 and then 2 depend on the table being recreated
        // before this test.
        assertEquals(1, SqlExeUtil.intsertRetIntKey(conn, "insert into exe_t(name) values('%s')", "k1"));
        assertEquals(2, SqlExeUtil.intsertRetIntKey(conn, "insert into exe_t(name) values('%s')", "k2"));

        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("name", "m1");
        // A stream value for the bytea column is expected to be stored and read back as the bytes
        // 1, 2, 3.
        row.put("data", new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
        assertEquals(1, SqlExeUtil.insertOne(conn, "exe_t", row));
        // A list gives values for every column in table order, id, name and data. The explicit ids
        // 10, 20 and 21 stay clear of the sequence values 1 to 5 drawn by k1, k2, m1, r1 and r2.
        assertEquals(1, SqlExeUtil.insertOne(conn, "exe_t", Arrays.<Object>asList(10, "v1", null)));

        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String name : new String[] { "r1", "r2" }) {
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("name", name);
            rows.add(r);
        }
        assertArrayEquals(new int[] { 1, 1 }, SqlExeUtil.insertRows(conn, "exe_t", rows));
        List<List<Object>> vals = new ArrayList<List<Object>>();
        vals.add(Arrays.<Object>asList(20, "w1", null));
        vals.add(Arrays.<Object>asList(21, "w2", null));
        assertArrayEquals(new int[] { 1, 1 }, SqlExeUtil.insertRowsVals(conn, "exe_t", vals));
        // An empty list is expected to give an empty array for both helpers.
        assertArrayEquals(new int[0], SqlExeUtil.insertRowsVals(conn, "exe_t", new ArrayList<List<Object>>()));
        assertArrayEquals(new int[0], SqlExeUtil.insertRows(conn, "exe_t", new ArrayList<Map<String, Object>>()));

        assertEquals(Arrays.asList("k1", "k2", "m1", "r1", "r2", "v1", "w1", "w2"),
                SqlQueryUtil.selectOneColumn(conn, "select name from exe_t order by name"));
        Map<String, Object> bin = SqlQueryUtil.selectOne(conn, "select data from exe_t where name = 'm1'");
        assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) bin.get("data"));
    }

    @Test
    public void failingSqlCarriesItsText() {
        // Logging is turned off only for the failing call and turned back on in finally, so other
        // tests keep it.
        SqlUtil.setLog(false);
        try {
            SqlExeUtil.executeUpdate(conn, "update no_such_table set x = %d", 1);
            fail();
        } catch (SQLException e) {
            // The thrown exception is expected to carry a suppressed exception whose message holds
            // the formatted SQL, with %d already replaced by 1.
            assertTrue(e.getSuppressed()[0].getMessage().contains("update no_such_table set x = 1"));
        } finally {
            SqlUtil.setLog(true);
        }
    }
}
